/*
 * Runs the app's main menu screen and a left-side settings drawer. On creation it loads
 * preferences into fields and binds the drawer and menu views. The first time, it writes an empty
 * quiz-history file and an empty user-data file, then opens the question database and replays
 * saved flagged and incorrect question ids into it, and finally may show a first-launch welcome
 * screen. The agency, measurement, vibration and animation fields are shared by the welcome
 * screen, the drawer dialogs and the switch, and they are written back to default shared
 * preferences only in onPause. Menu buttons start other activities, while drawer headers swap the
 * header list for one of four sections, and closing the drawer restores that list.
 */
package com.dratalin.scubaexamlite;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratalin.scubaexamlite.helpers.DatabaseHelper;
import com.dratalin.scubaexamlite.objects.PreviousQuizzes;
import com.dratalin.scubaexamlite.objects.Quiz;
import com.dratalin.scubaexamlite.objects.UserData;
import com.dratalin.scubaexamlite.quiz.PreviousQuizzesActivity;
import com.dratalin.scubaexamlite.quiz.SetupQuiz;
import com.dratalin.scubaexamlite.stats.StatsActivity;
import com.dratalin.scubaexamlite.theory.TheoryMenu;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the click listener for the five menu buttons, the four drawer headers, the five
 * help items and the reset button, so one onClick dispatches on the view id.
 */
public class Main extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Drawer listener built in setupViews; its callbacks keep isDrawerOpen in step and reset the
	 * drawer contents each time it closes.
	 */
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Opened in onCreate, closed in onPause and reopened in onResume; the lifecycle methods
	 * null-check it because it is assigned partway through onCreate.
	 */
	DatabaseHelper mDbHelper;
	/**
	 * Loaded in getSettings and written back in saveSettings; vibration also follows the drawer
	 * switch, while animations are only carried through load and save here.
	 */
	private boolean isVibrationOn;
	private boolean isAnimationsOn;
	/**
	 * Gates every Log.e call in this class, so with false the restore counts and file-creation
	 * messages are still computed but never logged.
	 */
	private boolean isDebugging = false;
	private LinearLayout mLeftDrawer;
	private ImageButton mResetSettings;
	private TextView mEmailScubaGuru;
	private TextView mEmailDratalin;
	private TextView mCheckForUpdates;
	private LinearLayout mHelpItem1Container;
	private LinearLayout mHelpItem2Container;
	private LinearLayout mHelpItem3Container;
	private LinearLayout mUpdatesContainer;
	private LinearLayout mContactContainer;
	private LinearLayout mPreferencesContainer;
	private ScrollView mHelpContainer;
	private LinearLayout mHeadersContainer;
	/**
	 * Holds one of the three agency strings offered by the welcome buttons and the agency dialog,
	 * and is shown after the agency title in mAgencyTxt.
	 */
	private String myAgency;
	/**
	 * Either "Feet" or "Meters", set by the welcome buttons or the measurement dialog and shown
	 * after the measurement title in mMeasurementTxt.
	 */
	private String myMeasurementSystem;
	private TextView mWebScubaGuru;
	private TextView mWebDratalin;
	private TextView mAgencyTxt;
	private TextView mMeasurementTxt;
	private TextView mHelpHeader;
	private TextView mPreferencesHeader;
	private TextView mUpdatesHeader;
	private TextView mContactHeader;
	/**
	 * Set only by the toggle's opened and closed callbacks, which fire once the drawer settles,
	 * and read by onOptionsItemSelected to choose between opening and closing.
	 */
	private boolean isDrawerOpen;
	private TextView mSettingsTitle;
	private SwitchCompat mAnimationsSwitch;
	private SwitchCompat mVibrationSwitch;
	private TextView mHelpItem1Description;
	private TextView mHelpItem2Description;
	private TextView mHelpItem3Description;
	private LinearLayout mHelpItem4Container;
	private LinearLayout mHelpItem5Container;
	private TextView mHelpItem4Description;
	private TextView mHelpItem5Description;
	Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;

	private static final int ANIMATION_DELAY = 500;
	/**
	 * Log tag used by every debug message below.
	 */
	private static final String TAG = "Scuba_Exam";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.main);

		// getSettings must run before setupViews, because setupViews writes myAgency and
		// myMeasurementSystem into the drawer texts and sets the vibration switch from
		// isVibrationOn.
		getSettings();
		setupViews();
		// Creating the user files comes before restoreUserData, so on a first launch the userData
		// file it reads has already been written, with an empty flagged list.
		createUserFilesIfNeeded();
		mDbHelper = new DatabaseHelper(this);
        // The database has to be open before restoreUserData, which queries it and writes marks
        // and incorrect flags into it.
        mDbHelper.openDatabase();
		restoreUserData();
		// setupToolbar runs after setupViews because it reads the drawer layout, and the home
		// button it enables drives mDrawerLayout in onOptionsItemSelected.
		setupToolbar();

		findViewById(R.id.menu_button_test).setOnClickListener(this);
		findViewById(R.id.menu_button_prev_tests).setOnClickListener(this);
		findViewById(R.id.menu_button_stats).setOnClickListener(this);
		findViewById(R.id.menu_button_theory).setOnClickListener(this);
		findViewById(R.id.menu_button_upgrade).setOnClickListener(this);

		// Runs last so the welcome overlay is made visible only after every other view is bound.
		checkStartupCount();
	}

	/**
	 * Makes the welcome overlay visible and wires its buttons. Agency and measurement choices only
	 * change the in-memory fields, which saveSettings persists in onPause, and "go" simply hides
	 * the overlay again.
	 */
	private void showWelcomeScreen() {
		final RelativeLayout welcomeContainer = (RelativeLayout) findViewById(R.id.welcome_container);
		welcomeContainer.setVisibility(View.VISIBLE);
		Button go = (Button) this.findViewById(R.id.go);
		// Clearing the transformation method drops any text transformation such as all-caps, so
		// button labels show exactly as written.
		go.setTransformationMethod(null);
		go.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				welcomeContainer.setVisibility(View.GONE);
			}
		});

		// These three buttons act as one segmented control: each click stores its agency and gives
		// itself the active drawable and primary-colour text, while the other two get inactive
		// drawables and white text.
		final Button padi = (Button) this.findViewById(R.id.padi);
		final Button naui = (Button) this.findViewById(R.id.naui);
		final Button ssi = (Button) this.findViewById(R.id.ssi);
		padi.setTransformationMethod(null);
		padi.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				myAgency = "PADI";
				padi.setBackgroundResource(R.drawable.selector_box_3part_left_active);
				padi.setTextColor(ContextCompat.getColor(getApplicationContext(),
						R.color.color_primary));
				naui.setBackgroundResource(R.drawable.selector_box_3part_middle_inactive);
				naui.setTextColor(Color.WHITE);
				ssi.setBackgroundResource(R.drawable.selector_box_3part_right_inactive);
				ssi.setTextColor(Color.WHITE);
			}
		});

		naui.setTransformationMethod(null);
		naui.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				myAgency = "NAUI";
				padi.setBackgroundResource(R.drawable.selector_box_3part_left_inactive);
				padi.setTextColor(Color.WHITE);
				naui.setBackgroundResource(R.drawable.selector_box_3part_middle_active);
				naui.setTextColor(ContextCompat.getColor(getApplicationContext(),
						R.color.color_primary));
				ssi.setBackgroundResource(R.drawable.selector_box_3part_right_inactive);
				ssi.setTextColor(Color.WHITE);
			}
		});
		ssi.setTransformationMethod(null);
		ssi.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				myAgency = "SSI";
				padi.setBackgroundResource(R.drawable.selector_box_3part_left_inactive);
				padi.setTextColor(Color.WHITE);
				naui.setBackgroundResource(R.drawable.selector_box_3part_middle_inactive);
				naui.setTextColor(Color.WHITE);
				ssi.setBackgroundResource(R.drawable.selector_box_3part_right_active);
				ssi.setTextColor(ContextCompat.getColor(getApplicationContext(),
						R.color.color_primary));
			}
		});

		// These two buttons form a two-part control in the same way: "Feet" or "Meters" is stored
		// and the pressed button alone gets the active drawable and primary-colour text.
		final Button imperial = (Button) this.findViewById(R.id.imperial);
		final Button metric = (Button) this.findViewById(R.id.metric);
		imperial.setTransformationMethod(null);
		imperial.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				myMeasurementSystem = "Feet";
				imperial.setBackgroundResource(R.drawable.selector_box_2part_left_active);
				imperial.setTextColor(ContextCompat.getColor(getApplicationContext(),
						R.color.color_primary));
				metric.setBackgroundResource(R.drawable.selector_box_2part_right_inactive);
				metric.setTextColor(Color.WHITE);
			}
		});
		metric.setTransformationMethod(null);
		metric.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				myMeasurementSystem = "Meters";
				imperial.setBackgroundResource(R.drawable.selector_box_2part_left_inactive);
				imperial.setTextColor(Color.WHITE);
				metric.setBackgroundResource(R.drawable.selector_box_2part_right_active);
				metric.setTextColor(ContextCompat.getColor(getApplicationContext(),
						R.color.color_primary));
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Settings are saved on every pause, so choices made in the welcome screen, dialogs or
		// switch survive even if the activity is later destroyed without another callback.
		saveSettings();
        if (mDbHelper != null) {
            mDbHelper.close();
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, when the database is already open, so the
        // isOpen check avoids a second open there and reopens only after onPause closed it.
        if (mDbHelper != null && !mDbHelper.isOpen()) {
            mDbHelper.openDatabase();
        }
    }
	
	/**
	 * Missing keys fall back to animations on, vibration on, the first agency string and "Feet",
	 * so a fresh install starts with those values.
	 */
	private void getSettings() {	
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	    isAnimationsOn = settings.getBoolean("isAnimationsOn", true);
	    isVibrationOn = settings.getBoolean("isVibrationOn", true);
	    myAgency = settings.getString("myAgency", "PADI");
	    myMeasurementSystem = settings.getString("myMeasurementSystem", "Feet");
	}
	
	private void saveSettings() {
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	    SharedPreferences.Editor editor = settings.edit();
	    
	    editor.putBoolean("isAnimationsOn", isAnimationsOn);
	    editor.putBoolean("isVibrationOn", isVibrationOn);
	    editor.putString("myAgency", myAgency);
	    editor.putString("myMeasurementSystem", myMeasurementSystem);
	
	    // commit writes synchronously, so the values are on disk before onPause continues to close
	    // the database.
	    editor.commit();		
	}
	
	/**
	 * Reads the serialized UserData object from the private userData file and replays each flagged
	 * id through markQuestion and each incorrect id through setQuestionIncorrect. The cursor
	 * counts before and after are used only for the debug log.
	 */
	private void restoreUserData() {
		Cursor c = mDbHelper.getMarkedQuestions();
		int markedCount = c.getCount();
		c.close();
		c = mDbHelper.getIncorrectQuestions();
		int incorrectCount = c.getCount();
		c.close();
		if (isDebugging) {
			Log.e(TAG, "restoreUserData(). According to database, BEFORE restore: Marked Questions = " + markedCount + ", Incorrect Questions = " + incorrectCount);			
		}
		UserData myData = null;
		// Any failure while opening, reading or casting is printed and leaves myData null, in
		// which case nothing is replayed and the database keeps its current marks.
		try (FileInputStream fin = openFileInput("userData")) {
			ObjectInputStream ois = new ObjectInputStream(fin);
			myData = ((UserData) ois.readObject());
			ois.close();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		if (myData != null) {
			if (myData.getFlaggedQuestions() != null) {
				for (int i = 0; i < myData.getFlaggedQuestions().size(); i++) {
					mDbHelper.markQuestion(myData.getFlaggedQuestions().get(i));
				}
			}
			// createUserFilesIfNeeded sets only the flagged list, so the incorrect list may be
			// null and is skipped rather than iterated.
			if (myData.getIncorrectQuestions() != null) {
				for (int i = 0; i < myData.getIncorrectQuestions().size(); i++) {
					mDbHelper.setQuestionIncorrect(myData.getIncorrectQuestions().get(i));
				}
			}

			// Counting again after the replay lets the debug log compare database state before and
			// after the restore.
			c = mDbHelper.getMarkedQuestions();
			markedCount = c.getCount();
			c.close();
			c = mDbHelper.getIncorrectQuestions();
			incorrectCount = c.getCount();
			c.close();
			if (isDebugging) {
				Log.e(TAG, "restoreUserData(). According to Database, AFTER restore: Marked Questions = " + markedCount + ", Incorrect Questions = " + incorrectCount);				
			}
		}
	}


	
	/**
	 * Shows the welcome screen on the first launch only. The stored count defaults to 1: the first
	 * launch reads 1, shows the welcome screen and stores 2, and the second launch reads 2, shows
	 * nothing and stores 3, and so on.
	 */
	private void checkStartupCount() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		int count = settings.getInt("startupCount", 1);
		settings.getBoolean("isRated", false);
		settings.getBoolean("isRateAppPromptDue", false);
		
		// Welcome screen
		if (count == 1) {
			showWelcomeScreen();
		}
		count++;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("startupCount", count);
		editor.commit();			
	}

	/**
	 * Installs the layout toolbar as the action bar with an empty title and uses the settings icon
	 * as the home indicator, so the home button acts as the drawer opener.
	 */
	private void setupToolbar() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
		}
		ActionBar mBar = getSupportActionBar();
		mBar.setTitle("");
		mBar.setDisplayShowTitleEnabled(true);
		mBar.setDisplayHomeAsUpEnabled(true);
		mBar.setHomeAsUpIndicator(R.drawable.ic_settings);
	    DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Colours the status bar area behind the drawer layout with the dark primary colour.
		drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(this,
				R.color.color_primary_dark));
	}

	/**
	 * The home item toggles the left drawer according to isDrawerOpen; every other item is passed
	 * to the superclass and its result returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean handled = false;
	    switch (item.getItemId()) {
	    case android.R.id.home:
			if (!isDrawerOpen) {
				mDrawerLayout.openDrawer(mLeftDrawer);
			} else {
				mDrawerLayout.closeDrawer(mLeftDrawer);
			}
			handled = true;
	    	break;
	    default:
	    	handled = super.onOptionsItemSelected(item);
	    	break;
	    }
	    return handled;
	}	
	
	
	/**
	 * Writes an empty PreviousQuizzes file and an empty UserData file to private storage, each
	 * only once. Whether a file exists is judged by a shared-preferences flag rather than by
	 * checking storage.
	 */
	private void createUserFilesIfNeeded() {
		PreviousQuizzes pq = null;        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isExistsPreviousQuizzes = settings.getBoolean("isExistsPreviousQuizzes", false);

		// When the flag is already set the file is not touched, so saved quiz history is never
		// overwritten here.
		if (isExistsPreviousQuizzes) {
			if (isDebugging) {
				Log.e(TAG, "PreviousQuizzes file already exists. No need to create.");
			}
		} else { // file does not exist. need to create
			pq = new PreviousQuizzes();
			List<Quiz> quizzes = new ArrayList<Quiz>();
			pq.setQuizzes(quizzes);
	        boolean isCreated = true;
			try (FileOutputStream fileOutputStream = openFileOutput("previousQuizzes", MODE_PRIVATE)) {
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
				objectOutputStream.writeObject(pq);
				objectOutputStream.close();

			}catch (Exception e) {
				e.printStackTrace();
				isCreated = false;
				if (isDebugging) {
					Log.e(TAG, "Error creating and saving previousQuizzes file");
				}
				
			} finally {
				// The finally block runs after a failed write too, but the flag is set only when
				// no exception occurred, so a failed write is retried on the next launch.
				if (isCreated) {
					if (isDebugging) {
						Log.e(TAG, "New previousQuizzes file created and saved");
					}
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("isExistsPreviousQuizzes", true);
					editor.commit();
				} else {
					if (isDebugging) {
						Log.e(TAG, "Error. previousQuizzes file NOT created.");
					}
				}
			}
			
		}
		
		// The same flag-guarded create step as above, applied to the userData file that
		// restoreUserData reads.
		boolean isExistsUserData = settings.getBoolean("isExistsUserData", false);

		if (isExistsUserData) {
			if (isDebugging) {
				Log.e(TAG, "User Data file already exists. No need to create.");
			}
		} else { // user data file does not exist. need to create
			UserData data = new UserData();
			// The new file starts with an empty flagged list, so a first-launch restore replays
			// nothing.
			List<Integer> flaggedQuestions = new ArrayList<Integer>();			
			data.setFlaggedQuestions(flaggedQuestions);			
        	boolean isCreated = true;
			try (FileOutputStream fileOutputStream = openFileOutput("userData", MODE_PRIVATE)) {
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
				objectOutputStream.writeObject(data);
				objectOutputStream.close();

			}catch (Exception e) {
				e.printStackTrace();
				isCreated = false;
				if (isDebugging) {
					Log.e(TAG, "Error creating and saving UserData file");
				}
				
			} finally {
				if (isCreated) {
					if (isDebugging) {
						Log.e(TAG, "New UserData file created and saved");
					}
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("isExistsUserData", true);
					editor.commit();
				} else {
					if (isDebugging) {
						Log.e(TAG, "Error. UserData file NOT created.");
					}
				}
			}		        	
		}
		
	}
	
    /**
     * Binds the drawer, its headers, its four section containers, the help items, the preference
     * controls and the contact links. The help descriptions start hidden, and the agency and
     * measurement texts take their values from the fields loaded by getSettings.
     */
    private void setupViews() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		mLeftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, 
				R.string.drawer_open, R.string.drawer_close) {
			
			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				isDrawerOpen = false;
				// Closing the drawer always returns it to the top-level header list, so it reopens
				// on the headers rather than on the last section viewed.
				resetSettingsDrawer();

			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				isDrawerOpen = true;
				
			}
		};
		
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		
		mHeadersContainer = (LinearLayout) findViewById(R.id.headers_container);
		mHelpHeader = (TextView) findViewById(R.id.help_header);
		mHelpHeader.setOnClickListener(this);
		mPreferencesHeader = (TextView) findViewById(R.id.preferences_header);
		mPreferencesHeader.setOnClickListener(this);
		mUpdatesHeader = (TextView) findViewById(R.id.updates_header);
		mUpdatesHeader.setOnClickListener(this);
		mContactHeader = (TextView) findViewById(R.id.contact_header);
		mContactHeader.setOnClickListener(this);
		mHelpContainer = (ScrollView) findViewById(R.id.help_container);
		mPreferencesContainer = (LinearLayout) findViewById(R.id.preferences_container);
		mUpdatesContainer = (LinearLayout) findViewById(R.id.updates_container);
		mContactContainer = (LinearLayout) findViewById(R.id.contact_container);
		mResetSettings = (ImageButton) findViewById(R.id.reset_settings);
		mResetSettings.setOnClickListener(this);
		mSettingsTitle = (TextView) findViewById(R.id.settings_title);

		mHelpItem1Container = (LinearLayout) findViewById(R.id.help_item1_container);
		mHelpItem1Container.setOnClickListener(this);
		mHelpItem2Container = (LinearLayout) findViewById(R.id.help_item2_container);
		mHelpItem2Container.setOnClickListener(this);
		mHelpItem3Container = (LinearLayout) findViewById(R.id.help_item3_container);
		mHelpItem3Container.setOnClickListener(this);
		mHelpItem4Container = (LinearLayout) findViewById(R.id.help_item4_container);
		mHelpItem4Container.setOnClickListener(this);
		mHelpItem5Container = (LinearLayout) findViewById(R.id.help_item5_container);
		mHelpItem5Container.setOnClickListener(this);
		mHelpItem1Description = (TextView) findViewById(R.id.help_item1_description);
		// Each help description starts collapsed; onClick toggles it, and resetSettingsDrawer
		// collapses it again.
		mHelpItem1Description.setVisibility(View.GONE);
		mHelpItem2Description = (TextView) findViewById(R.id.help_item2_description);
		mHelpItem2Description.setVisibility(View.GONE);
		mHelpItem3Description = (TextView) findViewById(R.id.help_item3_description);
		mHelpItem3Description.setVisibility(View.GONE);
		mHelpItem4Description = (TextView) findViewById(R.id.help_item4_description);
		mHelpItem4Description.setVisibility(View.GONE);
		mHelpItem5Description = (TextView) findViewById(R.id.help_item5_description);
		mHelpItem5Description.setVisibility(View.GONE);
		
		mAgencyTxt = (TextView) findViewById(R.id.certification_agency);
		// The label is the agency title resource, a space, and the current agency, so the first
		// agency string gives the title followed by that string.
		mAgencyTxt.setText(getResources().getString(R.string.preferences_agency_title)
				+ " " + myAgency);
		mAgencyTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAgencyDialog();
			}
		});
		
		mMeasurementTxt = (TextView) findViewById(R.id.measurement_system);
		mMeasurementTxt.setText(getResources().getString(R.string.preferences_measurement_title) 
				+ " " + myMeasurementSystem);
		mMeasurementTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMeasurementDialog();	
			}
		});

		mVibrationSwitch = (SwitchCompat) findViewById(R.id.vibration_switch);
		// The switch state is set before its listener is attached, so this initial setChecked
		// cannot fire the listener.
		if (isVibrationOn) {
			mVibrationSwitch.setChecked(true);	
		} else {
			mVibrationSwitch.setChecked(false);
		}

		mVibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isVibrationOn = isChecked;	
			}
		});
		
		mCheckForUpdates = (TextView) findViewById(R.id.check_for_updates);
		mCheckForUpdates.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the store listing for this app's package through the market URI scheme.
				intent.setData(Uri.parse("market://details?id=com.dratalin.scubaexamlite"));
				startActivity(intent);
			}
		});
		
		mEmailScubaGuru = (TextView) findViewById(R.id.email_scuba_guru);
		mEmailScubaGuru.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The recipient keys are matched case-insensitively in sendFeedback, so they must
				// stay in step with the keys compared there.
				sendFeedback("scubaGuru");	
			}
		});
		
		mEmailDratalin = (TextView) findViewById(R.id.email_dratalin);
		mEmailDratalin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendFeedback("dratalin");	
			}
		});
		
		mWebScubaGuru = (TextView) findViewById(R.id.web_scuba_guru);
		mWebScubaGuru.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = "http://partner.example/";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		
		mWebDratalin = (TextView) findViewById(R.id.web_dratalin);
		mWebDratalin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = "http://www.developer.example/";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
	}
	
	/**
	 * Builds an email intent for one of two addresses chosen by key, with a fixed subject and an
	 * HTML body holding the version string, Android release, manufacturer and model, then lets the
	 * user pick a sending app through a chooser.
	 */
	protected void sendFeedback(String recipient) {
		String email = null;
		if (recipient.equalsIgnoreCase("scubaGuru")) {
			email = "feedback@partner.example";
		} else if (recipient.equalsIgnoreCase("dratalin")) {
			email = "contact@developer.example";
		}
		
		String subject = "Scuba Exam Feedback";
		String myDeviceManufacturer = Build.MANUFACTURER;
		String myDeviceModel = Build.MODEL;
		String myAndroidVersion = Build.VERSION.RELEASE;
		// The result looks like "(version text / Android release, manufacturer model)" and becomes
		// the first paragraph of the body.
		String deviceInfo = "("+getResources().getString(R.string.version_info)
				+" / Android " + myAndroidVersion + ", " + myDeviceManufacturer + " " + myDeviceModel + ")";
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("<p>" + deviceInfo + "</p>"
				+ "<p><b>Your comments: </b></p>"));
		startActivity(Intent.createChooser(emailIntent, "Scuba Exam Feedback"));
	}

	/**
	 * Dispatches on view id. Menu buttons start activities or open a store page, drawer headers
	 * highlight themselves and open their section, help items toggle their descriptions, and the
	 * reset button returns to the header list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
			case R.id.menu_button_test:
				startActivity(new Intent(this, SetupQuiz.class));
				break;	
				
			case R.id.menu_button_prev_tests:
				startActivity(new Intent(this, PreviousQuizzesActivity.class));
				break;			
	
			case R.id.menu_button_stats:
				startActivity(new Intent(this, StatsActivity.class));
				break;
				
			case R.id.menu_button_theory:
				startActivity(new Intent(this, TheoryMenu.class));
				break;
								
			case R.id.menu_button_upgrade:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The upgrade button uses a different package id from the one in the
				// check-for-updates link.
				intent.setData(Uri.parse("market://details?id=com.dratalin.scubaexam"));
				startActivity(intent);
				break;
				
			case R.id.reset_settings:
				resetSettingsDrawer();
				break;
				
			case R.id.help_header:
				// The grey highlight stays until resetSettingsDrawer sets every header back to
				// white.
				mHelpHeader.setBackgroundColor(Color.LTGRAY);
				showSettingsContainer(1);
				break;
				
			case R.id.preferences_header:
				mPreferencesHeader.setBackgroundColor(Color.LTGRAY);
				showSettingsContainer(2);
				break;	
				
			case R.id.updates_header:
				mUpdatesHeader.setBackgroundColor(Color.LTGRAY);
				showSettingsContainer(3);	
				break;	
				
			case R.id.contact_header:
				mContactHeader.setBackgroundColor(Color.LTGRAY);
				showSettingsContainer(4);
				break;
				
			case R.id.help_item1_container:
				// Each help container flips its own description between VISIBLE and GONE, so a
				// second tap collapses it.
				if (mHelpItem1Description.getVisibility() == View.VISIBLE) {
					mHelpItem1Description.setVisibility(View.GONE);
				} else {
					mHelpItem1Description.setVisibility(View.VISIBLE);
				}
				break;
				
			case R.id.help_item2_container:
				if (mHelpItem2Description.getVisibility() == View.VISIBLE) {
					mHelpItem2Description.setVisibility(View.GONE);
				} else {
					mHelpItem2Description.setVisibility(View.VISIBLE);
				}
				break;
				
			case R.id.help_item3_container:
				if (mHelpItem3Description.getVisibility() == View.VISIBLE) {
					mHelpItem3Description.setVisibility(View.GONE);
				} else {
					mHelpItem3Description.setVisibility(View.VISIBLE);
				}
				break;				
				
			case R.id.help_item4_container:
				if (mHelpItem4Description.getVisibility() == View.VISIBLE) {
					mHelpItem4Description.setVisibility(View.GONE);
				} else {
					mHelpItem4Description.setVisibility(View.VISIBLE);
				}
				break;
				
			case R.id.help_item5_container:
				if (mHelpItem5Description.getVisibility() == View.VISIBLE) {
					mHelpItem5Description.setVisibility(View.GONE);
				} else {
					mHelpItem5Description.setVisibility(View.VISIBLE);
				}
				break;
				
		}
	}
	
	/**
	 * Hides the header list, shows the reset button and reveals one section: 1 help, 2
	 * preferences, 3 updates, 4 contact. Any other number hides the headers without showing a
	 * section.
	 */
	private void showSettingsContainer(int container) {
		mHeadersContainer.setVisibility(View.GONE);
		mResetSettings.setVisibility(View.VISIBLE);
		
		switch(container) {
		case 1: mSettingsTitle.setText(R.string.settings_title_help);
				mHelpContainer.setVisibility(View.VISIBLE);
				break;
				
		case 2: mSettingsTitle.setText(R.string.settings_title_preferences);
				mPreferencesContainer.setVisibility(View.VISIBLE);
				break;
				
		case 3: mSettingsTitle.setText(R.string.settings_title_updates);
				mUpdatesContainer.setVisibility(View.VISIBLE);
				break;
				
		case 4: mSettingsTitle.setText(R.string.settings_title_contact);
				mContactContainer.setVisibility(View.VISIBLE);
				break;
		}
		
		// The texts are refreshed on every section open because the welcome buttons change the
		// fields without updating these labels.
		mAgencyTxt.setText(getResources().getString(R.string.preferences_agency_title)
				+ " " + myAgency);
		mMeasurementTxt.setText(getResources().getString(R.string.preferences_measurement_title) 
				+ " " + myMeasurementSystem);
	}
	
	/**
	 * Undoes every change that showSettingsContainer and onClick make. It hides all four sections
	 * and all five descriptions, hides the reset button, whitens the headers, shows the header
	 * list and restores the drawer title.
	 */
	private void resetSettingsDrawer() {
		mHelpContainer.setVisibility(View.GONE);
		mPreferencesContainer.setVisibility(View.GONE);
		mUpdatesContainer.setVisibility(View.GONE);
		mContactContainer.setVisibility(View.GONE);
		
		mHelpItem1Description.setVisibility(View.GONE);
		mHelpItem2Description.setVisibility(View.GONE);
		mHelpItem3Description.setVisibility(View.GONE);
		mHelpItem4Description.setVisibility(View.GONE);
		mHelpItem5Description.setVisibility(View.GONE);
		
		mResetSettings.setVisibility(View.GONE);
		mHelpHeader.setBackgroundColor(Color.WHITE);
		mPreferencesHeader.setBackgroundColor(Color.WHITE);
		mUpdatesHeader.setBackgroundColor(Color.WHITE);
		mContactHeader.setBackgroundColor(Color.WHITE);
		
		mHeadersContainer.setVisibility(View.VISIBLE);
		mSettingsTitle.setText(R.string.settings_drawer_title);	
	}
	
	
	/**
	 * Offers the three agency strings in a cancellable list dialog. Choosing one updates myAgency
	 * and its label at once, while cancelling leaves both unchanged.
	 */
	private void showAgencyDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		CharSequence[] items = {"PADI", "NAUI", "SSI"};
		
		alertDialogBuilder.setTitle("Choose your certification agency")
			.setCancelable(true)
			.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int position) {
					// The positions follow the order of items, so position 1 selects the second
					// string; the array and these cases must be changed together.
					switch (position) {
					
					case 0: myAgency = "PADI";
						break;
					
					case 1: myAgency = "NAUI";
						break;
						
					case 2: myAgency = "SSI";
						break;
					}
					mAgencyTxt.setText(getResources().getString(R.string.preferences_agency_title)
							+ " " + myAgency);
				}
			});
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Works like showAgencyDialog for the measurement system: position 0 gives "Feet", position 1
	 * gives "Meters", and the label is refreshed right after the choice.
	 */
	private void showMeasurementDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		CharSequence[] items = {"Feet", "Meters"};
		alertDialogBuilder.setTitle("Choose your preferred measurement system")
			.setCancelable(true)
			.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int position) {
					switch(position) {
					case 0: myMeasurementSystem = "Feet";
						break;
					
					case 1: myMeasurementSystem = "Meters";
					}
					mMeasurementTxt.setText(getResources().getString(R.string.preferences_measurement_title) 
							+ " " + myMeasurementSystem);
				}
			});
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

}
