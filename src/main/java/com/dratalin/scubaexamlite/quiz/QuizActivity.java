/*
 * Runs one quiz session. For a new quiz, an AsyncTask draws questions from the database into the
 * static Quiz. For a resumed quiz, the Quiz is deserialized from a private file named by the
 * "activeQuizID" preference. Each question is a ViewPager page whose fragments read that static
 * Quiz, and a drawer list mirrors which question is selected and answered. A tap on an answer goes
 * from QuestionFragment through FragmentInterface.handleGuess, which updates the Quiz and the
 * database, then advances the pager or offers the results. A countdown timer tracks the time left;
 * onPause writes the quiz, user data and pager position to storage, and finalizeQuiz clears the
 * preferences and opens the results screen.
 */
package com.dratalin.scubaexamlite.quiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalin.scubaexamlite.R;
import com.dratalin.scubaexamlite.custom.FragmentInterface;
import com.dratalin.scubaexamlite.custom.MyViewPager;
import com.dratalin.scubaexamlite.helpers.CustomCountDownTimer;
import com.dratalin.scubaexamlite.helpers.DatabaseHelper;
import com.dratalin.scubaexamlite.objects.Quiz;
import com.dratalin.scubaexamlite.objects.QuizQuestion;
import com.dratalin.scubaexamlite.objects.UserData;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Runs a quiz: either creates a new quiz from the database or resumes a saved one,
 * and shows its questions in a pager with an overview drawer.
 */

public class QuizActivity extends AppCompatActivity implements FragmentInterface {
	
	private static final String TAG = "Scuba_Exam";
	
	/**
	 * Gates the debug logging throughout the activity and its task; it starts out true and no code
	 * here assigns it again.
	 */
	private boolean isDebugging = true;

	/**
	 * Opened in onCreate, closed at the end of onPause and reopened in onResume. Every question
	 * read and every flag or score write in this activity goes through it.
	 */
	private DatabaseHelper dbHelper;

    /**
     * One cursor field shared by saveUserData, getPageData and CreateNewQuiz; each closes it after
     * reading. The early return in onPause keeps saveUserData from replacing it while the
     * background task is still reading.
     */
    private Cursor mCursor;

	/**
	 * The pager and both adapters are created in populateListsAndPages, so they stay null until a
	 * quiz has been built or restored; onPause checks mPager for null for that reason.
	 */
	private MyViewPager mPager;
	private PagerAdapter mPagerAdapter;
	private CustomListViewAdapter mListViewAdapter;
	
    /**
     * Shown by CreateNewQuiz before it starts and dismissed in its onPostExecute; the task handle
     * lets onPause see whether the task has finished.
     */
    ProgressDialog loadingDialog;
    private AsyncTask<Void, Void, Boolean> mCreateNewQuiz;
	
	/**
	 * Set once questions exist and cleared in finalizeQuiz; onResume restarts the timer only while
	 * it is true.
	 */
	private boolean isQuizUnderway = false;

	/**
	 * Read from preferences in getSettings. CreateNewQuiz tests them in the order flagged,
	 * incorrect, unanswered, so if several are set the first one decides which questions are
	 * drawn.
	 */
	private boolean isFlaggedQuestionsQuiz, isIncorrectQuestionsQuiz, isUnansweredQuestionsQuiz;
	/**
	 * Number of questions. It is zero until CreateNewQuiz or restoreQuiz sets it, and it is
	 * compared with getAnswerCount to detect a fully answered quiz.
	 */
	private int mQuizLength = 0;

	/**
	 * Kept in step by the drawer toggle callbacks; the home button reads it to choose between
	 * opening and closing the drawer.
	 */
	private boolean isDrawerOpen;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
    private LinearLayout mLeftDrawer;

    /**
     * Views of the action bar for the live-scoring mode (mark, report, explanation); setupViews
     * shows the container only when live scoring is on.
     */
    private LinearLayout mActionsContainer, mExplanationContainer_TEXT;

    private RelativeLayout mExplanationSelector, mMarkedQuestionSelector;
    private ImageView mMarkedQuestionIndicator;

    private TextView mMarkedTV;
    private TextView mExplanation_TEXT;

    /**
     * Each flag is set when the user answers No in the matching dialog, so that dialog is not
     * offered again in this activity instance.
     */
    private boolean isShownQuizCompleteDialog = false;
    private boolean isShownLastQuestionDialog = false;

	/**
	 * Read from preferences before getSettings clears the stored value for live-scoring quizzes.
	 * Together with the second flag, it makes the swipe hint appear at most once.
	 */
	private boolean isFirstLiveScoringQuiz = false;
    private boolean isShownSwipeInstructionContainer = false;

    /**
     * Data of the question on screen, loaded by getPageData from the database row with the active
     * ID. markQuestion, showExplanation and reportQuestion all read these fields. The marked value
     * uses 0 and 1 as stored in the Flagged column.
     */
    private int activeQuestionID = 0;
    private String activeQuestionText = null;
    private String activeQuestionAnswer = null;
    private String activeQuestionExplanation = null;
    private int activeQuestionMarked = 0;

	/**
	 * The mask is made visible after an answer when live scoring is off. It is hidden again on a
	 * page change or when a results dialog is declined.
	 */
	private View mMask;
	private boolean isExplainingQuestion = false;

	private TextView mTimerText, mExplanationTitle;
	private ProgressBar mTimerProgressBar;

	/**
	 * Vibration is used only for an incorrect answer while live scoring is on, and lasts
	 * VIBRATION_LENGTH milliseconds.
	 */
	private boolean isVibrationOn;
	private Vibrator mVibrator;
	private static final int VIBRATION_LENGTH = 500; //milliseconds
	
	/**
	 * Static so the static QuestionFragment and its listener can read the mode; getSettings sets
	 * it on each onCreate.
	 */
	private static boolean isLiveScoring = false;
	private TextView mQuitText;

	/**
	 * A new timer is created by each startTimer call. It is cancelled in onPause and when the
	 * five-minute warning appears.
	 */
	CustomCountDownTimer mCountdownTimer;

    /**
     * Scale the tapped option text starts from before it animates back to full size.
     */
    private static final float TEXT_EFFECT = 0.95f;
	
	/**
	 * Milliseconds for the tap animations. The pager advances after 2*200 = 400 ms, and the
	 * fragment colours the answer after 200 ms.
	 */
	private static final int ANIMATION_LENGTH = 200;
	private static final long TRANSITION_FAST = 50;
    private static final long TRANSITION_SLOW = 150;
    /**
     * Alpha values for the explanation button when it is enabled or disabled.
     */
    private static final float SOLID = 1f;
    private static final float TRANSPARENT = 0.3f;

    /**
     * Warning threshold of 5*60*1000 = 300,000 ms.
     */
    private static final long FIVE_MINUTES = 5*60*1000;

    /**
     * mMaxQuizTime is one minute per question; for example, 20 questions give 1,200,000 ms.
     * mQuizTimeRemaining holds the last tick and becomes -1 once time has run out. isTimerBlocked
     * stays true until a quiz is ready, and it is set again while a time dialog is shown, so
     * onResume cannot start a timer in those states.
     */
    private long mMaxQuizTime = 0;
	private long mQuizTimeRemaining = 0;
	boolean isShownTimeWarning=false;
	private boolean isTiming;
	private boolean isTimerBlocked = true;
	
	/**
	 * The drawer list scrolls three rows past the newly selected page in the direction of travel,
	 * so the rows that come next are visible.
	 */
	private int listViewScrollOffset = 3;
	private int previousListViewPosition = 0;
	
	/**
	 * True while the question picture fills the screen in landscape. Back press and a tap on the
	 * picture both clear it.
	 */
	private boolean isShowingPictureQuestion = false;
	
	ImageView mPictureQuestionFullscreen;
	
	/**
	 * mImageBitmap holds the last bitmap decoded by a QuestionFragment for its inline image.
	 * mImageQuestionBitmap is the fullscreen picture loaded for the selected page.
	 */
	Bitmap mImageBitmap = null;
	Bitmap mImageQuestionBitmap = null;

	/**
	 * Replaced by each new or resumed quiz. A null value is what getAnswerCount reports as -1,
	 * meaning that no quiz exists.
	 */
	static Quiz myQuiz = null; //static so the static fragments and adapter can reach it
	Toolbar mToolbar;

	/**
	 * Settings must be read before setupViews and setupVibrator, because both depend on the
	 * live-scoring and vibration flags. The database is opened before either restoring or creating
	 * a quiz, because both paths read from it. A resumed quiz that cannot be read, or that has no
	 * question list, is deleted together with its preferences, and the activity closes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isDebugging ) Log.e(TAG, "QuizActivity.class, onCreate()");
		// Portrait is locked here; handleFullscreenPicture switches to landscape only while a
		// picture is shown.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.quiz_activity);
		getSettings();
		setupToolbar();
		setupViews();
		setupVibrator();
		
		//try to get an instance of the database
		dbHelper = new DatabaseHelper(this);
		
	    dbHelper.openDatabase();
		
	    // Determine whether this is a new quiz or a resumed (unfinished) quiz
	    boolean isResuming = getIntent().getBooleanExtra("isResuming", false);
	    
	    // The caller passes "isResuming"; a missing extra counts as a new quiz.
	    if (isResuming) {
		    myQuiz = loadQuizFromFile(); //try to retrieve a saved file
		    
		    if (myQuiz!=null) {
		    	if (myQuiz.getQuestionsArray() != null) {
		    		restoreQuiz();
		    	} else {
		    		//this handles the case where a quiz was resumed, but corrupt
		    		deleteUnfinishedQuiz();
		    		finish();
		    	}
		    } else {
		    	//this handles the case where a quiz was resumed, but corrupt
		    	deleteUnfinishedQuiz();
		    	finish();
		    }

		} else {
			// The thread pool executor lets the task run in parallel instead of on the default
			// serial executor shared by all AsyncTasks.
			mCreateNewQuiz = new CreateNewQuiz().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * mVibrator stays null when vibration is off; handleGuess uses it only when isVibrationOn is
	 * true.
	 */
	private void setupVibrator() {
		if (isVibrationOn) {
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}
	}

	/**
	 * Hides the title and shows the home indicator. Presses on it reach onOptionsItemSelected,
	 * which toggles the drawer instead of navigating up.
	 */
	private void setupToolbar() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
		}
		
		ActionBar mBar = getSupportActionBar();
		mBar.setDisplayShowTitleEnabled(false);
		mBar.setDisplayHomeAsUpEnabled(true);

		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setStatusBarBackgroundColor(
				ContextCompat.getColor(this, R.color.color_primary_dark));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;
		
		switch (item.getItemId()) {
		    case android.R.id.home:
		    	if (!isDrawerOpen) {
		    		mDrawerLayout.openDrawer(mLeftDrawer);
		    	} else {
		    		mDrawerLayout.closeDrawer(mLeftDrawer);
		    	}		
		        returnValue = true;
		        break;
		    default:
		        returnValue = super.onOptionsItemSelected(item);
		        break;
		}
		return returnValue;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isDebugging) {
			 Log.e(TAG, "onDestroy()");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if (isDebugging) {
			 Log.e(TAG, "onPause() ");
		}
		
		// While CreateNewQuiz still reads the database into mCursor, nothing here may reuse mCursor
		// or close the database; a pause after the task has finished saves and closes as usual.
		if (mCreateNewQuiz != null && mCreateNewQuiz.getStatus() != AsyncTask.Status.FINISHED) {
			// Returning here also skips closing the database, which the background task is still
			// using.
			return;
		}
		
		//save the quiz if it exists and has its questions (one that could not be built has none)
		if (myQuiz != null && myQuiz.getQuestionsArray() != null) {
			
			try {
				saveQuizToFile(); //this saves passed questions + remaining time.
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Must run before dbHelper.close below, because it reads the incorrect questions from the
		// database.
		saveUserData(); //saves incorrect/flagged questions
		
		//also save the last position in the quiz
		if (mPager !=  null) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    	SharedPreferences.Editor editor = settings.edit();
	        // Read back in populateListsAndPages, so a resumed quiz reopens on the same page.
	        editor.putInt("currentPosition", mPager.getCurrentItem());                  
	        editor.commit(); //commit the new settings			
		}
		
		if (mCountdownTimer != null) {
			// mQuizTimeRemaining keeps the value of the last tick, so onResume can start a new
			// timer from where this one stopped.
			mCountdownTimer.cancel();
		}
		
		if (dbHelper != null ) {
			dbHelper.close();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isDebugging) {
			Log.e(TAG,"QuizActivity.class, onResume(), istimerblocked: " + 
					isTimerBlocked + ", isQuizUnderway: " + 
					isQuizUnderway + ", time remaining: " + mQuizTimeRemaining);
		}
		
		if (!isTimerBlocked && isQuizUnderway && mQuizTimeRemaining > 0) {
			startTimer();
		}
		
		if (dbHelper != null) {
			
			if (!dbHelper.isOpen()) {
				dbHelper.openDatabase();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		int answerCount = getAnswerCount();
		
		//If there is no quiz, fall back to the default behaviour.
		if (answerCount == -1) {
			super.onBackPressed();
		} else if (isShowingPictureQuestion) {
			//close the fullscreen picture and return to portrait
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mPictureQuestionFullscreen.setVisibility(View.GONE);
			isShowingPictureQuestion = false;
			mPager.setPagingEnabled(true);
		} else {
			showQuitDialog(answerCount);
		}
   }
	
	/**
	 * Defaults apply when a key is missing: timing and vibration on, live scoring and the special
	 * quiz types off, first live-scoring quiz true.
	 */
	private void getSettings() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        
        isFlaggedQuestionsQuiz = settings.getBoolean("isFlaggedQuestionsQuiz", false);
        isIncorrectQuestionsQuiz  = settings.getBoolean("isIncorrectQuestionsQuiz", false);
        isUnansweredQuestionsQuiz = settings.getBoolean("isUnansweredQuestionsQuiz", false);
        isTiming = settings.getBoolean("isTiming", true);
        isLiveScoring = settings.getBoolean("isLiveScoring", false);
        isVibrationOn = settings.getBoolean("isVibrationOn", true);
        isFirstLiveScoringQuiz = settings.getBoolean("isFirstLiveScoringQuiz", true);
        
        //Cleared as soon as a live-scoring quiz starts, such that the swipe instructions are only shown once
        SharedPreferences.Editor editor = settings.edit();
        // Stores false once a live-scoring quiz starts or once the value is already false. For
        // example, first=true and live=false keeps true; first=true and live=true stores false,
        // while the field keeps true for this quiz so the hint can still show.
        editor.putBoolean("isFirstLiveScoringQuiz", isFirstLiveScoringQuiz && !isLiveScoring);
        editor.commit(); //commit the new settings
    }
	
	/**
	 * Rewrites the UserData file with the current list of incorrect question IDs from the
	 * database. If the file cannot be read, nothing is written, so this method never creates the
	 * file.
	 */
	private void saveUserData() {
		final String filename = "userData";
		
		UserData myData = null;
		ObjectInputStream ois;
		
		// try-with-resources closes the file stream. A missing file or a failed read is only
		// logged and leaves myData null.
		try (FileInputStream fin = openFileInput(filename)) { //return the data of a saved file
			ois = new ObjectInputStream(fin);
			myData = (UserData) ois.readObject();
			ois.close();
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if (myData != null) {
			//Get incorrect questions from database
			mCursor = dbHelper.getIncorrectQuestions();
			
			if (mCursor != null) {
				List<Integer> incorrectQuestions = new ArrayList<Integer>();
				
				// Collects the "_id" of every row returned by getIncorrectQuestions; an empty
				// cursor yields an empty list, which still replaces the stored one.
				while (mCursor.moveToNext()) {
					int qID = mCursor.getInt(mCursor.getColumnIndexOrThrow("_id"));
					incorrectQuestions.add(qID);
				}
				mCursor.close();
				
				myData.setFlaggedQuestions(myData.getFlaggedQuestions());
				myData.setIncorrectQuestions(incorrectQuestions);
				
				// MODE_PRIVATE overwrites the previous file contents with the updated object.
				try (FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE)) {
					ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
					objectOutputStream.writeObject(myData);
					objectOutputStream.close();

					//debug
					if (isDebugging) {
						Log.e(TAG, "UserData file updated and saved.");
						Log.e(TAG,"Number of incorrect questions: " + incorrectQuestions.size());
					}

				} catch (Exception e) {
					e.printStackTrace();
					//debug
					if (isDebugging) {
						Log.e(TAG, "Error saving UserData file");
					}
				}
			}
		}
	}
	
	/**
	 * Finds the views and wires up the listeners. It also decides whether the live-scoring action
	 * bar is shown, which is why getSettings must run first.
	 */
	private void setupViews() {
		mMask = findViewById(R.id.screen_mask);
		
		mTimerText = (TextView) findViewById(R.id.timer_text);
		
    	mTimerProgressBar = (ProgressBar) findViewById(R.id.timer_progress_bar);
    	
    	mExplanationTitle = (TextView) findViewById(R.id.explanation_title);
    	mExplanationTitle.setVisibility(View.GONE);
    	
    	final TextView quit = (TextView) findViewById(R.id.action_quit);
    	
    	// Gives pressed feedback by dimming the quit text on down and restoring it on up.
    	// Returning false lets the click listener still fire.
    	quit.setOnTouchListener(new View.OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event) {
        		
        		if(event.getAction() == MotionEvent.ACTION_DOWN) {
        			quit.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_dark));
        			quit.setAlpha(0.5f);
        		}
        		else if(event.getAction() == MotionEvent.ACTION_UP) {
        			quit.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_text));
        			quit.setAlpha(1f);
        		}
        		return false;
        	}
        });
    	
    	quit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// While an explanation is open, the quit button reads "Done" and closes the
				// explanation instead of opening the quit dialog.
				if (isExplainingQuestion) {
					hideExplanation();
				} else {
					showQuitDialog(getAnswerCount());
				}
			}
		});
    	
    	mPictureQuestionFullscreen = (ImageView) findViewById(R.id.image_question_fullscreen);
    	
    	mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        mDrawerList = (ListView) findViewById(R.id.overview_list);
        mLeftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
        
        // The toggle's callbacks keep isDrawerOpen in step with the drawer and ask for the options
        // menu to be rebuilt.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
        	
        	//Called when a drawer has settled in a completely closed state.
            public void onDrawerClosed(View view) {
                isDrawerOpen = false;
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            //Called when a drawer has settled in a completely open state.
            public void onDrawerOpened(View drawerView) {
                isDrawerOpen = true;
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        
        mActionsContainer = (LinearLayout) findViewById(R.id.question_actions_container);
        
        // The mark, report and explanation actions exist only in live-scoring mode.
        if (isLiveScoring) {
        	mActionsContainer.setVisibility(View.VISIBLE);
        } else {
        	mActionsContainer.setVisibility(View.GONE);
        }
        
        mMarkedQuestionSelector = (RelativeLayout) findViewById(R.id.marking_selector);
        mMarkedQuestionIndicator = (ImageView) findViewById(R.id.marking_indicator);
        mMarkedTV = (TextView) findViewById(R.id.marking_text);
        mExplanationContainer_TEXT = (LinearLayout) findViewById(R.id.explanation_container_text_only);
        mExplanation_TEXT = (TextView) findViewById(R.id.explanation_text);
        
        mMarkedQuestionSelector.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Passing true toggles the mark and writes it to the database before the indicator
				// is refreshed.
				markQuestion(true);
			}
		});
        
        RelativeLayout report = (RelativeLayout) findViewById(R.id.report);
        report.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				reportQuestion();
			}
		});
        
        mExplanationSelector = (RelativeLayout) findViewById(R.id.explanation);
        mExplanationSelector.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showExplanation();
			}
		});
	}
	
	/**
	 * Requires myQuiz with a question list and mQuizLength already set. The drawer adapter
	 * receives the quiz's own question list, so the selected and answered flags changed elsewhere
	 * show up after notifyDataSetChanged. Pager and drawer positions are the same indices into
	 * that list.
	 */
	private void populateListsAndPages() {
		mListViewAdapter = new CustomListViewAdapter(this,  R.layout.quiz_drawer_list_item, myQuiz.getQuestionsArray());
        mDrawerList.setAdapter(mListViewAdapter);
        
        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());//add click listener. 
         
        mPager = (MyViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter); 
        
        //Add listener for page changes
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        	}
        	
        	// Each page change loads the question row and refreshes the mark indicator and the
        	// mask. It also moves the selected flag, preloads the fullscreen picture, closes the
        	// drawer and scrolls the list.
        	public void onPageSelected(int position) {
        		getPageData(position);
        		markQuestion(false);
        		mMask.setVisibility(View.GONE);
        		
        		// Clearing every flag first leaves exactly the page at this position selected.
        		for (QuizQuestion q : myQuiz.getQuestionsArray()) {
        			q.setSelected(false);
        		}
        		
        		myQuiz.getQuestionsArray().get(position).setSelected(true);
        		
        		//Preload image
        		if (myQuiz.getQuestionsArray().get(position).isImageQuestion()) {
        			mImageQuestionBitmap = getImageQuestionBitmapFromAsset(myQuiz.getQuestionsArray().get(position).getImage());
        			if (mImageQuestionBitmap!=null) {
        				mPictureQuestionFullscreen.setImageBitmap(mImageQuestionBitmap);
        			}
        		}
        		
        		mDrawerLayout.closeDrawer(mLeftDrawer);
        		
        		mListViewAdapter.notifyDataSetChanged();

				// Moving forward from page 4 to page 5 scrolls the list toward row 8; moving back
				// from 5 to 4 scrolls toward row 1. The target is the new page plus or minus
				// listViewScrollOffset.
				int newPosition;
        		
        		if (previousListViewPosition < position) {
        			newPosition = position + listViewScrollOffset;
        		} else {
        			newPosition = position - listViewScrollOffset;
        		}
        		
        		mDrawerList.smoothScrollToPosition(newPosition);
        		previousListViewPosition = position;
        	}
        	
        	public void onPageScrollStateChanged(int state) {
        	}
        });
        
        //Set the pager to the last saved position in the quiz. 
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int pos = settings.getInt("currentPosition", 0);
        
        // ViewPager does not report a selection when the item does not change. Going through page
        // 1 makes onPageSelected run for the saved page even when that page is 0. A one-question
        // quiz has no page 1, so its first page is set up by hand below.
        if (mQuizLength > 1) {
           mPager.setCurrentItem(1);
           mPager.setCurrentItem(pos);
        } else {
        	//make mask invisible
        	getPageData(0);
    		markQuestion(false);
    		mMask.setVisibility(View.GONE);
    		
    		//select question
    		myQuiz.getQuestionsArray().get(0).setSelected(true);
    		
    		//handle question image
    		if (myQuiz.getQuestionsArray().get(0).isImageQuestion()) {
	    		mImageQuestionBitmap = getImageQuestionBitmapFromAsset(myQuiz.getQuestionsArray().get(0).getImage());
	    		if (mImageQuestionBitmap!=null) {
	    			mPictureQuestionFullscreen.setImageBitmap(mImageQuestionBitmap);
	    		}
    		}
        }   
	}
	
	/**
	 * Looks up the row by the question's database ID. Option0 holds the correct answer, because
	 * CreateNewQuiz treats the first stored option as correct. The explanation button is enabled
	 * only when the explanation text is not null and not empty.
	 */
	protected void getPageData(int position) {
		
		activeQuestionID = myQuiz.getQuestionsArray().get(position).getId();
		mCursor = dbHelper.getQuestionById(activeQuestionID);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
			
			activeQuestionText = mCursor.getString(mCursor.getColumnIndexOrThrow("Question"));
            activeQuestionAnswer = mCursor.getString(mCursor.getColumnIndexOrThrow("Option0"));
            activeQuestionExplanation = mCursor.getString(mCursor.getColumnIndexOrThrow("Explanation"));
            activeQuestionMarked = mCursor.getInt(mCursor.getColumnIndexOrThrow("Flagged"));
            mCursor.close();

			if (activeQuestionExplanation!=null && !activeQuestionExplanation.equalsIgnoreCase("")) {
        		mExplanationSelector.setEnabled(true);
        		mExplanationSelector.setAlpha(SOLID);
        	} else {
        		mExplanationSelector.setEnabled(false);
        		mExplanationSelector.setAlpha(TRANSPARENT);
        	
        	}
		}
	}
	
	@Override
    public void handleGuess(int questionNumber, int option, String guess, String correctOption) {
        if (isDebugging) { 
        	Log.e(TAG, "handleGuess() called.\n QuestionNumber = " + questionNumber + "\n option = " + option + "\n guess = " + guess + "\n correctOption = "+correctOption);
        } 
        myQuiz.getQuestionsArray().get(questionNumber).setAnswered(true);
        myQuiz.getQuestionsArray().get(questionNumber).setMyGuess(option);
        
        int savedSelection = -1;
        
		//if the guess is correct
		if (guess!=null && correctOption!=null ) {
			
			if (guess.equalsIgnoreCase(correctOption)) {
				//true, we've answered correctly
        		myQuiz.getQuestionsArray().get(questionNumber).setAnsweredCorrectly(true);
        		savedSelection = 0;
        	} else {
        		//we've answered incorrectly
        		myQuiz.getQuestionsArray().get(questionNumber).setAnsweredCorrectly(false);
        		savedSelection = 1;
        		
        		if (isLiveScoring && isVibrationOn) {
        			mVibrator.vibrate(VIBRATION_LENGTH);
        		}
        	}
        }
		
		// Both database writes use the question's database ID, not its position in the quiz.
		dbHelper.setQuestionUsed(myQuiz.getQuestionsArray().get(questionNumber).getId());
		//update the scores table with the question result.
		dbHelper.saveQuestionSelection(
				myQuiz.getQuestionsArray().get(questionNumber).getId(), savedSelection); // 0=correct, 1=incorrect
		
        //move to question pager to next page, if not in live scoring mode.
        if (!isLiveScoring) {
        	mMask.setVisibility(View.VISIBLE);
        	
        	//if all questions have been answered
    		if (!isShownQuizCompleteDialog && getAnswerCount() == mQuizLength) {
    			myQuiz.setCompleted(true);
    			showQuizCompleteDialog();
    			//if this is the last question
    		} else if (questionNumber == myQuiz.getQuizLength()-1) {
    			if (!isShownLastQuestionDialog && !isShownQuizCompleteDialog) {
        			showLastQuestionDialog(getAnswerCount()); //the mask remains until this dialog is closed.
        		} else {
        			mMask.setVisibility(View.GONE); //this really only handles the case where you swipe across after having cancelled the quiz finish dialog, and further answered the question - otherwise the mask stays on.
        		}
    		} else {
    			// Advancing after 2*200 = 400 ms lets the 200 ms tap animation and the fragment's
    			// colouring play on the current page first.
    			Handler handler = new Handler(); 
        	    Runnable r = new Runnable() {
        	         public void run() {
        	        	mPager.setCurrentItem(mPager.getCurrentItem()+1);
        	        	mListViewAdapter.notifyDataSetChanged();
        	        	mPagerAdapter.notifyDataSetChanged();
        	        }
        	    };
        	    handler.postDelayed(r, 2*ANIMATION_LENGTH);
    		}
        //if we ARE in live scoring mode, only show stuff
        } else {
        	// isFirstLiveScoringQuiz is cleared in the preferences as soon as a live-scoring quiz
        	// reads it, so the swipe hint appears only in the first live-scoring quiz, and only once
        	// in it.
        	if (isFirstLiveScoringQuiz && !isShownSwipeInstructionContainer) {
        		// The hint container and its dismiss icon are looked up in the activity layout,
        		// outside the pager pages.
        		final RelativeLayout swipeInstructions = (RelativeLayout)findViewById(R.id.swipe_instruction_container); 
        		swipeInstructions.setVisibility(View.VISIBLE);
        		isShownSwipeInstructionContainer = true;
        		ImageView dismiss = (ImageView)findViewById(R.id.dismiss_instruction);
        		
        		dismiss.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						swipeInstructions.setVisibility(View.GONE);
					}
				});
    		}

        	//if all questions have been answered
        	if (!isShownQuizCompleteDialog && getAnswerCount() == mQuizLength) {
    			myQuiz.setCompleted(true);
    			showQuizCompleteDialog();
    		} else if (questionNumber == myQuiz.getQuizLength()-1) { //if this is the last question
    			if (!isShownLastQuestionDialog && !isShownQuizCompleteDialog) {
        			showLastQuestionDialog(getAnswerCount()); //the mask remains until this dialog is closed.
        		} else {
        			mMask.setVisibility(View.GONE); //this really only handles the case where you swipe across after having cancelled the quiz finish dialog, and further answered the question - otherwise the mask stays on.
        		}
    		}
        }
    }
	
    /**
     * Copies the remaining milliseconds and the elapsed seconds into the quiz, then serializes it
     * to a private file named by the quiz ID. CreateNewQuiz stores the same ID as "activeQuizID",
     * which is how loadQuizFromFile finds the file again.
     */
    private void saveQuizToFile() throws IOException {
    	myQuiz.setTimeRemaining(mQuizTimeRemaining);
    	
		myQuiz.setTimeElapsed(getElapsedSeconds());
    	
    	final String filename = myQuiz.getQuizID();
    	
		try (FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE)) {
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(myQuiz);
			objectOutputStream.close();
			
			//debug
			if (isDebugging) {
				Log.e(TAG, "File saved: " + filename);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			//debug
			if (isDebugging) {
				Log.e(TAG, "error saving file");
			}
		}
    }
    
    /**
     * Reads the file named by "activeQuizID". Any exception while opening, reading or casting is
     * logged, and null is returned, which onCreate treats as a corrupt quiz.
     */
    private Quiz loadQuizFromFile() {
    	
    	//Get the ID of the current quiz from shared preferences
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	String filename = settings.getString("activeQuizID", null);
		
		Quiz quiz = null;
		
		ObjectInputStream ois;
		try (FileInputStream fin = openFileInput(filename)) { //return the data of a saved file
			ois = new ObjectInputStream(fin);
			quiz = (Quiz) ois.readObject();
			ois.close();
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return quiz;
    }

	/**
	 * Rebuilds the screen from a deserialized quiz. The maximum time uses the same
	 * one-minute-per-question rule as CreateNewQuiz, so the progress bar scale matches the
	 * original. Clearing isTimerBlocked lets the following onResume start the timer with the saved
	 * time.
	 */
	private void restoreQuiz() {
		mQuizLength = myQuiz.getQuizLength();
		populateListsAndPages();
		mQuizTimeRemaining = myQuiz.getTimeRemaining();
		mMaxQuizTime = mQuizLength*60*1000;
		isQuizUnderway = true;
		isTimerBlocked = false;
		
		// A saved remaining time of -1 means the time ran out before the quiz was saved, so the
		// bar is shown empty and onResume starts no timer.
		if (myQuiz.getTimeRemaining() == -1) { //resumed a quiz whose time has expired
			mTimerProgressBar.setProgress(0);
        	mTimerText.setText("00:00");
		}
		
		
	}
	
	@Override
	public void handleFullscreenPicture() {

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mPictureQuestionFullscreen.setVisibility(View.VISIBLE);
		//disable paging
		mPager.setPagingEnabled(false);
		isShowingPictureQuestion = true;
		
		mPictureQuestionFullscreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mPictureQuestionFullscreen.setVisibility(View.GONE);
				//enable paging
				mPager.setPagingEnabled(true);
				isShowingPictureQuestion = false;
			}
		});		
	}
    
    /**
     * Deletes the saved quiz file, if an ID is stored, and resets the same three preferences that
     * finalizeQuiz resets, so no quiz is offered for resuming.
     */
    protected void deleteUnfinishedQuiz() {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		String filename = settings.getString("activeQuizID", null);
		
		//Delete the file, if an activeQuizID exists
		if (filename != null) {
			deleteFile(filename);
		}
		
		//update the status, shared prefs. and set the quiz as not underway.
    	SharedPreferences.Editor editor = settings.edit();
    	
        editor.putBoolean("isQuizUnderway", false);   
        editor.putString("activeQuizID", null);  
        editor.putInt("currentPosition", 0);
        editor.commit(); //commit the new settings
	}
	
	/**
	 * With timing off, the bar is hidden and no timer is created, so the quiz never expires.
	 * Otherwise the bar runs from 200 down to 0 and ticks every 500 ms from the remaining time.
	 * Calling this again after a cancel continues from the last tick.
	 */
	private void startTimer() {
		
		if (!isTiming) {
			mTimerProgressBar.setVisibility(View.GONE);
		} else {
			
			Drawable green = getResources().getDrawable(R.drawable.progress_bar_green);
	    	Drawable yellow = getResources().getDrawable(R.drawable.progress_bar_yellow);
	    	Drawable orange = getResources().getDrawable(R.drawable.progress_bar_orange);
	    	Drawable red = getResources().getDrawable(R.drawable.progress_bar_red);
	    	
	    	mTimerProgressBar.setMax(200);
	    	
	    	mCountdownTimer = new CustomCountDownTimer(mQuizTimeRemaining, 500) {

	            public void onTick(long millisecondsLeft) {
	            	// True only on the tick that passes the five-minute mark, so a quiz that starts
	            	// with five minutes or less gets no warning.
	            	boolean isPassingWarningTime = mQuizTimeRemaining > FIVE_MINUTES
	            			&& millisecondsLeft <= FIVE_MINUTES;
	            	mQuizTimeRemaining = millisecondsLeft;
	            	
	            	// Rounds to the nearest second; for example, 1,499 ms shows as 1 second.
	            	int quizSecondsRemaining = (int) Math.round(millisecondsLeft / 1000.0);
	            	// Example: 600,000 ms left of 1,200,000 gives 600000*200/1200000 = 100, which
	            	// is green. 100 or more is green (at least half the time left), 66 to 99
	            	// yellow, 21 to 65 orange, and 20 or less red (at most a tenth).
	            	int progressRemaining = (int) Math.round(mQuizTimeRemaining * 200.0 / mMaxQuizTime);
	            	
	            	Log.e(TAG, "remaining:" + progressRemaining);
	            	
	            	mTimerText.setText(secondsToString(quizSecondsRemaining));
	            	mTimerProgressBar.setProgress(progressRemaining);
	            	
	            	//change the color of the progress bar to provide visual feedback on the time.
	            	if (progressRemaining>=100) {
	            		mTimerProgressBar.setProgressDrawable(green);
	            	} else if (progressRemaining>=66 && progressRemaining < 100) {
	            		mTimerProgressBar.setProgressDrawable(yellow);
	            	} else if (progressRemaining>20 && progressRemaining < 66) {
	            		mTimerProgressBar.setProgressDrawable(orange);
	            	} else if (progressRemaining <= 20 ) {
	            		mTimerProgressBar.setProgressDrawable(red);
	            	}
	            	
	            	// The timer stays cancelled while the warning blocks it; its Close button starts
	            	// a new one from the time left.
	            	if (isPassingWarningTime && !isShownTimeWarning) {
	            		cancel();
	            		showTimeWarningDialog();
	            	}
	            }
	            // -1 marks an expired quiz. getElapsedSeconds and restoreQuiz test for it once
	            // saveQuizToFile has copied it into the quiz.
	            public void onFinish() {
	            	mQuizTimeRemaining = -1;
	            	
	            	myQuiz.setTimeElapsed(-1);
	            	
	            	mTimerProgressBar.setProgress(0);
	            	mTimerText.setText("00:00");
	            	showTimeExpiredDialog();
	            }
	         };
	         mCountdownTimer.start();
		}
	}

	/**
	 * Elapsed time is the maximum time minus the time left. For example, 1,200,000 - 450,000 =
	 * 750,000 ms gives 750 seconds. The result is -1 when either the quiz or the live counter is
	 * marked as expired.
	 */
	private int getElapsedSeconds() {
		long millisElapsed;
		int secondsElapsed;
		
		if (myQuiz.getTimeRemaining() != -1 && mQuizTimeRemaining != -1) {
			
			millisElapsed = (int) (mMaxQuizTime - mQuizTimeRemaining);
			secondsElapsed = (int) (millisElapsed / 1000);
			
			if (isDebugging) {
				Log.e(TAG, "Recorded elapsed time (seconds): " + secondsElapsed);
			}
			
		} else {
			secondsElapsed = -1;
		}
		
		return secondsElapsed;
	}
	
	/**
	 * Takes an int as seconds and returns a string in MM:SS
	 * @param improperSeconds an int value of the time in seconds.
	 * @return a string representing the time in MM:SS
	 */
	private String secondsToString(int improperSeconds) {
		
		String minutes;
		String seconds;
		String timeString;

        Time secConverter = new Time();
        secConverter.minute = 0;
        secConverter.second = improperSeconds;

        secConverter.normalize(true);
        
        minutes = String.valueOf(secConverter.minute);
        seconds = String.valueOf(secConverter.second);
        
        if (seconds.length() < 2) {
        	seconds = "0" + seconds;
        }
        
        if (minutes.length() < 2) {
        	minutes = "0" + minutes;
        }
        
        timeString = minutes +":" + seconds;
        return timeString;
	}
	
	 /**
	  * The dialog cannot be cancelled, so only Close resumes timing. isShownTimeWarning keeps the
	  * warning to one showing, and isTimerBlocked stops onResume from starting a timer while the
	  * dialog is up.
	  */
	 private void showTimeWarningDialog() {
		 
		 isShownTimeWarning = true;
		 isTimerBlocked = true;
		 
	        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

	        alertDialogBuilder.setTitle(R.string.five_minute_warning_title);
	        alertDialogBuilder 
	                .setCancelable(false)
	                .setMessage(R.string.five_minute_warning_description)
	                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                    	dialog.dismiss();
	                    	isTimerBlocked = false;
	                    	startTimer();
	                    }
	                });

	        AlertDialog alertDialog = alertDialogBuilder.create();
	        alertDialog.show();
	 }
	 
	 /**
	  * Both buttons dismiss the dialog. Continue leaves the quiz open with no timer, because
	  * isTimerBlocked stays true and the time left is -1. The results button ends the quiz through
	  * finalizeQuiz.
	  */
	 private void showTimeExpiredDialog() {
		 
		 isTimerBlocked = true;
		 mTimerText.setText(secondsToString(0));
		 
	        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

	        alertDialogBuilder.setTitle(R.string.time_expired_title);
	        alertDialogBuilder
	                .setCancelable(false)
	                .setMessage(R.string.time_expired_description)
	                .setPositiveButton(R.string.continue_test, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                    	dialog.dismiss();
	                    }
	                })
	                .setNegativeButton(R.string.goto_results, new DialogInterface.OnClickListener() { 
	                    public void onClick(DialogInterface dialog,int id) {
	                    	dialog.dismiss();
	                    	
	                    	finalizeQuiz();
	                    }
	                });

	        AlertDialog alertDialog = alertDialogBuilder.create();
	        alertDialog.show();
	 }
	 
	 /**
	  * Counts the questions flagged as answered. -1 means myQuiz is null, which onBackPressed uses
	  * to fall back to the default behaviour.
	  */
	 private int getAnswerCount() {
		 int count;
		 if (myQuiz==null) {
			 count = -1;
		 } else {
			 count = 0;
			 for (int i=0; i<myQuiz.getQuestionsArray().size();i++) {
	        		if (myQuiz.getQuestionsArray().get(i).isAnswered()) {
	        			count++;
	        		}
	        	}
		 }
		 return count;
	 }
	 
		private Bitmap getBitmapFromAsset(String name, String category) {
			String asset1 = "quiz_images/" + name + "@2x.jpg";
			String asset2 = "quiz_images/" + name + ".png";
			AssetManager assetManager = getApplicationContext().getAssets();
			Bitmap bitmap = null;
			
			try {
				InputStream istr = assetManager.open(asset1);
				bitmap = BitmapFactory.decodeStream(istr);
			}
			
			catch (IOException io) {
			}

			if (bitmap==null) {
				try {
					InputStream istr = assetManager.open(asset2);
					bitmap = BitmapFactory.decodeStream(istr);
				}
				
				catch (IOException io) {
				}
			}
			return bitmap;
		}
	
	 
	 private Bitmap getImageQuestionBitmapFromAsset(String name) {
		String asset = "quiz_images/" + name + "_stor" + "@2x.jpg";
		AssetManager assets = getApplicationContext().getAssets();
		Bitmap bitmap = null;
		
		try (InputStream istr = assets.open(asset)) {
			bitmap = BitmapFactory.decodeStream(istr);
		} catch (IOException e) {
		}
		
		return bitmap;
	}
	 
	 
	 /**
	  * Choice 0 ends the quiz and shows the results. Choice 1 only finishes the activity, so
	  * onPause still saves the quiz and its preferences stay in place for resuming. Choice 2 just
	  * closes the dialog.
	  */
	 private void showQuitDialog(int answerCount) {
	        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	        String title;
	        
	        if (answerCount == mQuizLength) {
	        	title = "You have answered all of the questions";
	        } else {
	        	title = "You have answered " + answerCount + "/" + mQuizLength + " questions";
	        }
	        
	        	        
	        CharSequence[] items={ "Show score", "Leave quiz", "Cancel"};

	        alertDialogBuilder.setTitle(title)
	        .setCancelable(true)
	        
	        .setItems(items,new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface arg0, int position) {
	    		
	    		switch (position) {
		    		case 0: finalizeQuiz();
		    			break;
		    		case 1: finish();
		    			break;
				}
	    	}
	        });
	        
	        

	        AlertDialog alertDialog = alertDialogBuilder.create();
	        alertDialog.show();
	 }
	 
	 //Marks the quiz as finished and launches the results activity
	 protected void finalizeQuiz() {
		 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		 
		//update the status, shared prefs. and set the quiz as not underway.
	    	SharedPreferences.Editor editor = settings.edit();
	    	
	        editor.putBoolean("isQuizUnderway", false);   
	        editor.putString("activeQuizID", null);  
	        editor.putInt("currentPosition", 0);  
	        editor.commit(); //commit the new settings

	        isQuizUnderway = false;
	        
	        Date date = new Date();
	        
	        myQuiz.setDateCompleted(date);
	        
			Intent i = new Intent(this, QuizResultsOverview.class);
			i.putExtra("quizID", myQuiz.getQuizID());
			startActivity(i);
			finish();
	 }
	 
	 /**
	  * Cannot be cancelled: Yes goes to the results, No records the refusal so the dialog is not
	  * shown again and removes the mask.
	  */
	 public void showQuizCompleteDialog() {
	        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

	        alertDialogBuilder.setTitle(R.string.all_questions_answered);
	        
	        alertDialogBuilder
	        .setMessage(R.string.go_to_results)
	        .setCancelable(false)
	        .setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog,int id) {
	                finalizeQuiz();
	        	}
	        })
	        .setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog,int id) {
	        		
	        		dialog.cancel();
	        		isShownQuizCompleteDialog = true;
	        		mMask.setVisibility(View.GONE);
        		}
	        });

	        AlertDialog alertDialog = alertDialogBuilder.create();
	        alertDialog.show();
	    }
	 
	 /**
	  * The title shows answered/total, or a full-quiz message when all are answered; No removes
	  * the mask and is remembered in isShownLastQuestionDialog.
	  */
	 private void showLastQuestionDialog(int answerCount) {
		 String title;
		 
		 if (answerCount == mQuizLength) {
	        	title = "You have answered all of the questions";
	        } else {
	        	title = "You have answered " + answerCount + "/" + mQuizLength + " questions";
	        }
		 
		 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

	        alertDialogBuilder.setTitle(title);
	        alertDialogBuilder
	        .setMessage(R.string.go_to_results)
	        .setCancelable(false)
	        .setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog,int id) {
	                finalizeQuiz();
	        	}
	        })
	        .setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog,int id) {
	        		dialog.cancel();
	        		mMask.setVisibility(View.GONE);
	        		isShownLastQuestionDialog = true;
	        	}
	        });

	        AlertDialog alertDialog = alertDialogBuilder.create();
	        alertDialog.show();
	        
	 }
	 
	/**
	 * Creates the quiz fragments dynamically.
	 *
	 */
	public static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        
		/**
		 * Static, so it reads the static myQuiz. The page count is the quiz length, and every page
		 * is built as a new fragment from the question at that index.
		 */
		public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

		@Override
        public Fragment getItem(int position) {
            return QuestionFragment.newInstance(position);
        }

		@Override
        public int getCount() {
            return myQuiz.getQuizLength();
        }
    }
	
	@Override
    public void handleGameImageClick(boolean isShowThumbnails) {
    }

	//Slides up the explanation of the active question and locks the pager
	protected void showExplanation() {
		// Hides the timer, shows the explanation title, relabels the quit button as "Done" and
		// locks paging and the drawer indicator. The view under the slide-up therefore stays on
		// the active question until hideExplanation.
		Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
		
		mTimerText.setVisibility(View.GONE);
		mExplanationTitle.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.action_quit)).setText("Done");
		
		mPager.setPagingEnabled(false);
		isExplainingQuestion = true;
		
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setTitle(R.string.actionbar_title_explanation);
		
		mExplanation_TEXT.setText(activeQuestionExplanation);
		mExplanationContainer_TEXT.setVisibility(View.VISIBLE);
		mExplanationContainer_TEXT.startAnimation(slideUp);
	}
	
	//Slides the explanation away again; the views are restored once the animation has ended
	protected void hideExplanation() {
		// isExplainingQuestion and the action bar are reset at once, while the timer text, the
		// paging and the "End Quiz" label wait for the slide-down animation to end.
		Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
		
		slideDown.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mTimerText.setVisibility(View.VISIBLE);
				mExplanationTitle.setVisibility(View.GONE);
				mExplanationContainer_TEXT.setVisibility(View.GONE);
				mPager.setPagingEnabled(true);
				((TextView) findViewById(R.id.action_quit)).setText("End Quiz");
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		
		mExplanationContainer_TEXT.startAnimation(slideDown);
		isExplainingQuestion = false;
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		getSupportActionBar().setTitle(R.string.actionbar_marking);
	}
	
	/**
	 * Updates the marking indicator of the active question.
	 * @param isChanging if true, the marking is toggled and saved to the database first.
	 */
	protected void markQuestion(boolean isChanging) {
		if (isChanging) {
			if (activeQuestionMarked == 0) {
				activeQuestionMarked = 1;
			} else if (activeQuestionMarked == 1) {
				activeQuestionMarked = 0;
			}
			dbHelper.setQuestionMarked(activeQuestionID, activeQuestionMarked);
		}
		
		if (activeQuestionMarked == 0) {
			mMarkedQuestionIndicator.setImageResource(R.drawable.ic_unmarked);
			mMarkedTV.setText(R.string.mark);
		} else if (activeQuestionMarked == 1) {
			mMarkedQuestionIndicator.setImageResource(R.drawable.ic_marked);
			mMarkedTV.setText(R.string.unmark);
		}
	}
	
	//Opens an e-mail chooser with a report about the active question
	protected void reportQuestion() {
		String subject = "Report question #" + activeQuestionID;
		
		String myDeviceManufacturer = Build.MANUFACTURER;
		String myDeviceModel = Build.MODEL;
		String myAndroidVersion = Build.VERSION.RELEASE;
		String deviceInfo = "(" + getResources().getString(R.string.version_info) + " / Android " + myAndroidVersion 
				+ ", " + myDeviceManufacturer + " " + myDeviceModel + ")";
		
		String adjustedExplanation = activeQuestionExplanation;
		
		// Strips a leading "<p>" and a trailing "<p>" or "</p>" so the explanation fits inside the
		// quoted paragraph. For example, "<p>Text</p>" becomes "Text".
		if (adjustedExplanation != null) {
			if (adjustedExplanation.startsWith("<p>")) {
				adjustedExplanation = adjustedExplanation.substring(3);
			}
			
			if (adjustedExplanation.endsWith("<p>")) {
				adjustedExplanation = adjustedExplanation.substring(0, adjustedExplanation.length() - 3);
			} else if (adjustedExplanation.endsWith("</p>")) {
				adjustedExplanation = adjustedExplanation.substring(0, adjustedExplanation.length() - 4);
			}
		}
		
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"questions@quiz-support.example"});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		
		String intro = "<p>Please explain what you feel is wrong with the question itself, the answer or the explanation to the question:</p>";
		String deviceText = "<p>" + deviceInfo + "</p>";
		String questionText = "<p><b>Question: \"</b>" + activeQuestionText + "\"</p>";
		String answerText = "<p><b>Correct answer: \"</b>" + activeQuestionAnswer + "\"</p>";
		
		if (activeQuestionExplanation != null && !activeQuestionExplanation.equalsIgnoreCase("")) {
			String explanationText = "<p><b>Explanation: \"</b>" + adjustedExplanation + "\"</p>";
			emailIntent.putExtra(Intent.EXTRA_TEXT, 
					Html.fromHtml(deviceText + intro + questionText + answerText + explanationText + "<p><b>Your comments: </b></p>"));
		} else {
			emailIntent.putExtra(Intent.EXTRA_TEXT, 
					Html.fromHtml(deviceText + intro + questionText + answerText + "<p><b>Your comments: </b></p>"));
		}
		
		startActivity(Intent.createChooser(emailIntent, "Report question"));
	}
    
    /**
     * A list row index equals the pager index, because both come from the same question list;
     * selecting the page triggers onPageSelected as usual.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mPager.setCurrentItem(position);
            mDrawerLayout.closeDrawer(mLeftDrawer);
        }
    }
    
    /**
	 * Shows the selected question.
	 *
	 */
	public static class QuestionFragment extends Fragment {
		
		private int myQuestionNumber = 0;
		private String myCategory = null;
		private String myQuestion = null;
		private String myCorrectOption = null;
    	private String myQuestionOption0 = null;
    	private String myQuestionOption1 = null;
    	private String myQuestionOption2 = null;
    	private String myQuestionOption3 = null;
		private String myImagePath = null;
		private boolean isImageQuestion = false;
		
		private View myAlt1Animation;
		private View myAlt2Animation;
		private View myAlt3Animation;
		private View myAlt4Animation;
		
		private TextView myAlt1;
		private TextView myAlt2;
		private TextView myAlt3;
		private TextView myAlt4;
		
		FragmentInterface mFragmentInterface; //to send a message to the activity
		
		/**
		 * Copies the question at this page index into the arguments so the fragment can be rebuilt
		 * by the pager's fragment manager. newInstance requires myQuiz to hold questions at the
		 * moment it is called.
		 */
		public static QuestionFragment newInstance(int page) {
            QuestionFragment fragment = new QuestionFragment(); //create new quizfrag

            Bundle args = new Bundle(); //create a package
            args.putInt("myID", myQuiz.getQuestionsArray().get(page).getId());
            args.putInt("myQuestionNumber", myQuiz.getQuestionsArray().get(page).getQuestionNumber());
            args.putString("myCategory", myQuiz.getQuestionsArray().get(page).getCategory());
            args.putString("myQuestion", myQuiz.getQuestionsArray().get(page).getQuestion());
            args.putString("myCorrectOption", myQuiz.getQuestionsArray().get(page).getCorrectOption());
            args.putString("myQuestionOption0",myQuiz.getQuestionsArray().get(page).getAlt1());
            args.putString("myQuestionOption1", myQuiz.getQuestionsArray().get(page).getAlt2());
            args.putString("myQuestionOption2", myQuiz.getQuestionsArray().get(page).getAlt3());
            args.putString("myQuestionOption3", myQuiz.getQuestionsArray().get(page).getAlt4());
            args.putString("myImagePath", myQuiz.getQuestionsArray().get(page).getImage());  
            args.putBoolean("isImageQuestion", myQuiz.getQuestionsArray().get(page).isImageQuestion());          

            fragment.setArguments(args); //add the package with args to the fragment
            return fragment; //return the fragment
        }
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle bundle = getArguments();
			
			// The question number equals the page index (CreateNewQuiz assigns 0 to n-1 after
			// shuffling), so it serves both as the displayed number and as the index into the
			// question list.
			myQuestionNumber = bundle.getInt("myQuestionNumber", 0);
			myCategory = bundle.getString("myCategory", null);
			myQuestion = bundle.getString("myQuestion", null);
			myCorrectOption = bundle.getString("myCorrectOption", null);
			myQuestionOption0 = bundle.getString("myQuestionOption0", null);
			myQuestionOption1 = bundle.getString("myQuestionOption1", null);
			myQuestionOption2 = bundle.getString("myQuestionOption2", null);
			myQuestionOption3 = bundle.getString("myQuestionOption3", null);
			myImagePath = bundle.getString("myImagePath", null);
			isImageQuestion = bundle.getBoolean("isImageQuestion", false); //set the value while creating the fragment.
		}
		
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
	        try {
	        	mFragmentInterface = (FragmentInterface) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException();
	        }
		}

		@Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.quiz_fragment_question, container, false); 
            
            ImageView image;
        	image = (ImageView)rootView.findViewById(R.id.image);
            
            //From assets.
        	String asset1 = "quiz_images/" + myImagePath + "@2x.jpg";
    		AssetManager assetManager = ((QuizActivity)getActivity()).getAssets();
    		((QuizActivity)getActivity()).mImageBitmap = null;
    		
    		try (InputStream istr = assetManager.open(asset1)) {
        		((QuizActivity)getActivity()).mImageBitmap = BitmapFactory.decodeStream(istr);
    		} 
    		
    		catch (IOException io) {
    		}
    		
            finally {
        		if (((QuizActivity)getActivity()).mImageBitmap != null) {
        			image.setImageBitmap(((QuizActivity)getActivity()).mImageBitmap);
        		}
        	}

            //Picture questions can be opened in fullscreen
            if (isImageQuestion) {
        		ImageView indicator = (ImageView)rootView.findViewById(R.id.fullscreen_indicator);
        		indicator.setVisibility(View.VISIBLE);
        		image.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View arg0) {
    					mFragmentInterface.handleFullscreenPicture();
    				}
    			});
        	}
            
            MyGuessOnClickListener guessListener = new MyGuessOnClickListener(myQuestionNumber); //listener for the answer options
            
            TextView question = (TextView) rootView.findViewById(R.id.question);
        	// The number is 0-based, so question 0 is shown as "1. ...".
        	question.setText((myQuestionNumber+1) + ". " + myQuestion);

        	myAlt1 = (TextView) rootView.findViewById(R.id.alt1);
        	myAlt1.setText(myQuestionOption0);
        	myAlt1.setOnClickListener(guessListener);
        	
        	myAlt1Animation = rootView.findViewById(R.id.alt1_animation_overlay);
        	
        	myAlt2 = (TextView) rootView.findViewById(R.id.alt2);
        	myAlt2.setText(myQuestionOption1);
        	myAlt2.setOnClickListener(guessListener);
        	
        	myAlt2Animation = rootView.findViewById(R.id.alt2_animation_overlay);
        	
        	myAlt3 = (TextView) rootView.findViewById(R.id.alt3);
        	
        	// Questions with only two or three options get null for the missing ones from
        	// CreateNewQuiz. Their slot gets no text, no divider and no click listener.
        	if (myQuestionOption2 == null) {
        		rootView.findViewById(R.id.divider3).setVisibility(View.GONE);
        		
        		myAlt3.setText(null);
        		myAlt3.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), android.R.color.transparent));
        	} else {
            	myAlt3.setText(myQuestionOption2);
            	myAlt3.setOnClickListener(guessListener);
        	}
        	
        	myAlt3Animation = rootView.findViewById(R.id.alt3_animation_overlay);
        	
        	myAlt4 = (TextView) rootView.findViewById(R.id.alt4);
        	if (myQuestionOption3 == null) {
        		rootView.findViewById(R.id.divider4).setVisibility(View.GONE);
        		
        		myAlt4.setText(null);
        		myAlt4.setBackgroundColor(ContextCompat.getColor(getActivity().getApplicationContext(), android.R.color.transparent));
        	} else {
            	myAlt4.setText(myQuestionOption3);
            	myAlt4.setOnClickListener(guessListener);
        	}
        	
        	myAlt4Animation = rootView.findViewById(R.id.alt4_animation_overlay);
        	
        	//Reset color (not relevant for first question, but after screen rotation and for further questions)
        	myAlt1.setBackgroundColor(Color.TRANSPARENT);
        	myAlt2.setBackgroundColor(Color.TRANSPARENT);
        	myAlt3.setBackgroundColor(Color.TRANSPARENT);
        	myAlt4.setBackgroundColor(Color.TRANSPARENT);
        	
        	// 0 means no guess; 1 to 4 map to alt1 to alt4.
        	int guess = 0; //Default value
        	
        	if (myQuiz!=null && myQuiz.getQuestionsArray()!=null) {
        		guess = myQuiz.getQuestionsArray().get(myQuestionNumber).getMyGuess();
        	}
        	
        	//The way the questions handle colors and animation depends on whether live scoring is active
        	if (isLiveScoring) {
        		switch (guess) {
	    	    	case 1: 
	    	    		if (myAlt1.getText().toString().equalsIgnoreCase(myCorrectOption)) {
	    	    			myAlt1.setBackgroundResource(R.drawable.gradient_quiz_alt_correct);
	    	    		} else {
	    	    			myAlt1.setBackgroundResource(R.drawable.gradient_quiz_alt_incorrect);
	    	    		}
	    	    		break;
	    	    	case 2: 
	    	    		if (myAlt2.getText().toString().equalsIgnoreCase(myCorrectOption)) {
	    	    			myAlt2.setBackgroundResource(R.drawable.gradient_quiz_alt_correct);
	    	    		} else {
	    	    			 myAlt2.setBackgroundResource(R.drawable.gradient_quiz_alt_incorrect);
	    	    		}
	    	    		break;
	    	    	case 3: 
	    	    		if (myAlt3.getText().toString().equalsIgnoreCase(myCorrectOption)) {
	    	    			myAlt3.setBackgroundResource(R.drawable.gradient_quiz_alt_correct);
	    	    		} else {
	    	    			myAlt3.setBackgroundResource(R.drawable.gradient_quiz_alt_incorrect); 
	    	    		}
	    	    		break;
	    	    	case 4: 
	    	    		if (myAlt4.getText().toString().equalsIgnoreCase(myCorrectOption)) {  
	    	    			myAlt4.setBackgroundResource(R.drawable.gradient_quiz_alt_correct); 
	    	    		} else {
	    	    			myAlt4.setBackgroundResource(R.drawable.gradient_quiz_alt_incorrect); 
	    	    		}
	    	    		break;
    	    	}
        		
        		//Show the correct answer if saved data exists
        		if (guess > 0) {
	        		if (myCorrectOption.equalsIgnoreCase(myAlt1.getText().toString())) {
	    				myAlt1.setBackgroundResource(R.drawable.gradient_quiz_alt_correct); }
	    			else if (myCorrectOption.equalsIgnoreCase(myAlt2.getText().toString())) {
	    				myAlt2.setBackgroundResource(R.drawable.gradient_quiz_alt_correct); }
	    			else if (myCorrectOption.equalsIgnoreCase(myAlt3.getText().toString())) {
	    				myAlt3.setBackgroundResource(R.drawable.gradient_quiz_alt_correct); }
	    			else if (myCorrectOption.equalsIgnoreCase(myAlt4.getText().toString())) {
	    				myAlt4.setBackgroundResource(R.drawable.gradient_quiz_alt_correct); }
        		}
        		
        	} else {
        		
	        	// Without live scoring, only the chosen option is highlighted and correctness is
	        	// not revealed.
	        	switch (guess) {
	    	    	case 1: myAlt1.setBackgroundResource(R.drawable.gradient_quiz_alt_selected); break;
	    	    	case 2: myAlt2.setBackgroundResource(R.drawable.gradient_quiz_alt_selected); break;
	    	    	case 3: myAlt3.setBackgroundResource(R.drawable.gradient_quiz_alt_selected); break;
	    	    	case 4: myAlt4.setBackgroundResource(R.drawable.gradient_quiz_alt_selected); break;
	        	}
        	}
        	
            return rootView;
        } 
		
    	/**
    	 * Class for a custom onclicklistener for the questions, which has a field for 
    	 * the question number that the listener is used for.
    	 *
    	 */
    	public class MyGuessOnClickListener implements View.OnClickListener {

    		private int myQuestionNumber;

    	    public MyGuessOnClickListener(int qNum) {
    	        myQuestionNumber = qNum;
    	    }

    	    @Override
    	    public void onClick(final View v) {
    	    	myAlt1.setBackgroundColor(Color.TRANSPARENT);
    	    	myAlt2.setBackgroundColor(Color.TRANSPARENT);
    	    	myAlt3.setBackgroundColor(Color.TRANSPARENT);
            	myAlt4.setBackgroundColor(Color.TRANSPARENT);
            	   	    	
    	    	int myOption = 0;
    	    	
    	    	String myGuess = null;
    	    	
    	    	if (v.getId() == R.id.alt1) {
    	    		myOption = 1;
    	    		// The guessed text comes from the quiz question, and handleGuess compares it
    	    		// with myCorrectOption to decide correctness.
    	    		myGuess = myQuiz.getQuestionsArray().get(myQuestionNumber).getAlt1();
    	    		myAlt1Animation.setAlpha(1f);
    		    	myAlt1Animation.setScaleX(0f);
    		    	myAlt1Animation.animate().scaleX(1f).alpha(0f).setDuration(ANIMATION_LENGTH);
    		    	
    		    	myAlt1.setScaleX(TEXT_EFFECT);
    		        myAlt1.setScaleY(TEXT_EFFECT);
    		        myAlt1.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_LENGTH);
    	    	} else if (v.getId() == R.id.alt2 ) { 
    	    		myOption = 2;
    	    		myGuess = myQuiz.getQuestionsArray().get(myQuestionNumber).getAlt2();
    	    		myAlt2Animation.setAlpha(1f);
    		    	myAlt2Animation.setScaleX(0f);
    		    	myAlt2Animation.animate().scaleX(1f).alpha(0f).setDuration(ANIMATION_LENGTH);
    		    	
    		    	myAlt2.setScaleX(TEXT_EFFECT);
    		        myAlt2.setScaleY(TEXT_EFFECT);
    		        myAlt2.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_LENGTH);
    	    	} else if (v.getId() == R.id.alt3 ) { 
    	    		myOption = 3;
    	    		myGuess = myQuiz.getQuestionsArray().get(myQuestionNumber).getAlt3();
    	    		myAlt3Animation.setAlpha(1f);
    		    	myAlt3Animation.setScaleX(0f);
    		    	myAlt3Animation.animate().scaleX(1f).alpha(0f).setDuration(ANIMATION_LENGTH);
    		    	
    		    	myAlt3.setScaleX(TEXT_EFFECT);
    		        myAlt3.setScaleY(TEXT_EFFECT);
    		        myAlt3.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_LENGTH);
    	    	} else if (v.getId() == R.id.alt4 ) { 
    	    		myOption = 4;
    	    		myGuess = myQuiz.getQuestionsArray().get(myQuestionNumber).getAlt4();
    	    		myAlt4Animation.setAlpha(1f);
    		    	myAlt4Animation.setScaleX(0f);
    		    	myAlt4Animation.animate().scaleX(1f).alpha(0f).setDuration(ANIMATION_LENGTH);
    		    	
    		    	myAlt4.setScaleX(TEXT_EFFECT);
    		        myAlt4.setScaleY(TEXT_EFFECT);
    		        myAlt4.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_LENGTH);
    	    	}
    	    	
    	    	// handleGuess runs synchronously on this thread, so the stored guess and
    	    	// isAnsweredCorrectly are already updated when the checks below read them.
    	    	mFragmentInterface.handleGuess(myQuestionNumber, myOption, myGuess, myCorrectOption); //send a message to the activity
        		
    			//progressive feedback
	    		Handler handler = new Handler(); 
        	    Runnable r = new Runnable() {
        	         public void run() {
        	        	 if (isLiveScoring) { //display the colors based on existing guesses

        	        	   // Reads the guess just stored by handleGuess, which matches the option
        	        	   // tapped above.
        	        	   int i = myQuiz.getQuestionsArray().get(myQuestionNumber).getMyGuess();
        	        	   switch (i) {
        		    	    	case 1: 
        		    	    		if (myAlt1.getText().toString().equalsIgnoreCase(myCorrectOption)) {
        		    	    			myAlt1.setBackgroundResource(R.drawable.gradient_quiz_alt_correct); //green
        		    	    		} else {
        		    	    			myAlt1.setBackgroundResource(R.drawable.gradient_quiz_alt_incorrect); //red
        		    	    		}
        		    	    		break;
        		    	    	case 2: 
        		    	    		if (myAlt2.getText().toString().equalsIgnoreCase(myCorrectOption)) {
        		    	    			myAlt2.setBackgroundResource(R.drawable.gradient_quiz_alt_correct);
        		    	    		} else {
        		    	    			 myAlt2.setBackgroundResource(R.drawable.gradient_quiz_alt_incorrect);
        		    	    		}
        		    	    		break;
        		    	    	case 3: 
        		    	    		if (myAlt3.getText().toString().equalsIgnoreCase(myCorrectOption)) {
        		    	    			myAlt3.setBackgroundResource(R.drawable.gradient_quiz_alt_correct);
        		    	    		} else {
        		    	    			myAlt3.setBackgroundResource(R.drawable.gradient_quiz_alt_incorrect); 
        		    	    		}
        		    	    		break;
        		    	    	case 4: 
        		    	    		if (myAlt4.getText().toString().equalsIgnoreCase(myCorrectOption)) {  
        		    	    			myAlt4.setBackgroundResource(R.drawable.gradient_quiz_alt_correct); 
        		    	    		} else {
        		    	    			myAlt4.setBackgroundResource(R.drawable.gradient_quiz_alt_incorrect); 
        		    	    		}
        		    	    		break;
        	        	   		}
     	    		
        	        	   } else { //display selected color
		    	    		v.setBackgroundResource(R.drawable.gradient_quiz_alt_selected);
        	    		}
        	         }
        	    };
        	    handler.postDelayed(r, ANIMATION_LENGTH);
	    		
        	    //Add correct color animation if the answer is incorrect.
        	    if (isLiveScoring && !myQuiz.getQuestionsArray().get(myQuestionNumber).isAnsweredCorrectly())  {
        	    	Handler handler2 = new Handler(); 
	        	    Runnable r2 = new Runnable() {
	        	         public void run() {
	        	        	 
	        	        	 // The correct option is found by comparing texts with the options in
	        	        	 // slot order, case-insensitively.
	        	        	 if (myCorrectOption.equalsIgnoreCase(myQuestionOption0)) {
	        	        		 myAlt1Animation.setAlpha(1f);
	        	        		 myAlt1Animation.setScaleX(0f);
	        	        		 myAlt1Animation.animate().scaleX(1f).alpha(0f).setDuration(ANIMATION_LENGTH);
	        			    	
	        	        		 myAlt1.setScaleX(TEXT_EFFECT);
	        			         myAlt1.setScaleY(TEXT_EFFECT);
	        			         myAlt1.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_LENGTH);
	        			         
	        			         myAlt1.setBackgroundResource(R.drawable.gradient_quiz_alt_correct);
	        	        	 } else if (myCorrectOption.equalsIgnoreCase(myQuestionOption1)) {
	        	        		 myAlt2Animation.setAlpha(1f);
	        	        		 myAlt2Animation.setScaleX(0f);
	        	        		 myAlt2Animation.animate().scaleX(1f).alpha(0f).setDuration(ANIMATION_LENGTH);
	        			    	
	        	        		 myAlt2.setScaleX(TEXT_EFFECT);
	        			         myAlt2.setScaleY(TEXT_EFFECT);
	        			         myAlt2.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_LENGTH);
	        			         
	        			         myAlt2.setBackgroundResource(R.drawable.gradient_quiz_alt_correct);
	        	        	 } else if (myCorrectOption.equalsIgnoreCase(myQuestionOption2)) {
	        	        		 myAlt3Animation.setAlpha(1f);
	        	        		 myAlt3Animation.setScaleX(0f);
	        	        		 myAlt3Animation.animate().scaleX(1f).alpha(0f).setDuration(ANIMATION_LENGTH);
	    			        	
	        	        		 myAlt3.setScaleX(TEXT_EFFECT);
	    			             myAlt3.setScaleY(TEXT_EFFECT);
	    			             myAlt3.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_LENGTH);
	    			             
	        	        		 myAlt3.setBackgroundResource(R.drawable.gradient_quiz_alt_correct);
	        	        	 } else if (myCorrectOption.equalsIgnoreCase(myQuestionOption3)) {
	        	        		myAlt4Animation.setAlpha(1f);
	        	        		myAlt4Animation.setScaleX(0f);
	        	        		myAlt4Animation.animate().scaleX(1f).alpha(0f).setDuration(ANIMATION_LENGTH);
			        	         
	        	        		myAlt4.setScaleX(TEXT_EFFECT);
			        	        myAlt4.setScaleY(TEXT_EFFECT);
			        	        myAlt4.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_LENGTH);
			        	        
	        	        		myAlt4.setBackgroundResource(R.drawable.gradient_quiz_alt_correct);
	        	        	 }
	        	        }
	        	    };
	        	    handler2.postDelayed(r2, 2*ANIMATION_LENGTH);
        	    }
    	    }
    	}
	}

	 /**
	  * Builds a new quiz off the UI thread. It reads the length and category from preferences,
	  * queries the matching question set, and turns each row into a QuizQuestion with shuffled
	  * options. It returns false when too few questions exist, and onPostExecute then finishes the
	  * activity.
	  */
	 private class CreateNewQuiz extends AsyncTask<Void, Void, Boolean> {   
		 
		 private List<QuizQuestion> mQuestionsArray = new ArrayList<QuizQuestion>(); 
		 
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            
	            if (isDebugging) {
	    			Log.e(TAG, "CreateNewQuiz, onPreExecute()");
	    		}
	            
	            loadingDialog = new ProgressDialog(QuizActivity.this);
	            loadingDialog.setMessage("Laddar prov");
	            loadingDialog.setCancelable(false);
	            loadingDialog.setIndeterminate(true);
	            // Until onPostExecute dismisses it, back and taps go to this dialog, so the screen is
	            // not used while myQuiz has no questions yet.
	            loadingDialog.show();
	        }

	        @Override
	        protected Boolean doInBackground(Void... params) {
		    	
	        	if (isDebugging) {
	    			Log.e(TAG, "CreateNewQuiz, doInBackground()");
	    		}
	        	
	        	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	        	
	        	// Defaults to 20 questions, with one minute of time per question.
	        	mQuizLength = settings.getInt("myQuizLength", 20);
	        	mQuizTimeRemaining = mQuizLength*60*1000;
	        	mMaxQuizTime = mQuizTimeRemaining;
	        	
	        	if (isDebugging) {
	    			Log.e(TAG, "Creating new standard quiz. Number of questions: " + mQuizLength);
	    		}
	        	
	        	//get quiz ID - current time in ms
	        	long now = System.currentTimeMillis();
	        	// The current time in milliseconds makes the ID, which is also the file name used
	        	// by saveQuizToFile.
	        	String id = "quiz_" + now;
	        	
	        	//create a new quiz object
	        	myQuiz = new Quiz(null, id, mQuizLength, false);

	        	mQuestionsArray.clear();
	        	
	        	//GET THE STANDARD QUESTIONS
	        	String myCategory = settings.getString("myCategory", "basic");
	        	
	        	if (isFlaggedQuestionsQuiz) {
	        		mCursor = dbHelper.getQuestions_Flagged(myCategory, mQuizLength);
	        	} else if (isIncorrectQuestionsQuiz) {
	        		mCursor = dbHelper.getQuestions_Incorrect(myCategory, mQuizLength);
	        	} else if (isUnansweredQuestionsQuiz) {
	        		mCursor = dbHelper.getQuestions_Unanswered(myCategory, mQuizLength);
	        	} else {
            	mCursor = dbHelper.getQuestions(myCategory, mQuizLength);
            	}
	            
	            // For example, a 20-question flagged-questions quiz with only 12 flagged questions
	            // returns false here, and the activity closes.
	            int count = mCursor.getCount();
            	
	            if (count < mQuizLength) {
	            	mCursor.close();
            		return false;
            	} else {
            	
		            while (mCursor.moveToNext()) {
		            	int qID = mCursor.getInt(mCursor.getColumnIndexOrThrow("_id"));
		            	String question = mCursor.getString(mCursor.getColumnIndexOrThrow("Question"));
		            	String opt0 = mCursor.getString(mCursor.getColumnIndexOrThrow("Option0"));
		            	String opt1 = mCursor.getString(mCursor.getColumnIndexOrThrow("Option1"));
		            	String opt2 = mCursor.getString(mCursor.getColumnIndexOrThrow("Option2"));
		            	String opt3 = mCursor.getString(mCursor.getColumnIndexOrThrow("Option3"));
		            	String image = mCursor.getString(mCursor.getColumnIndexOrThrow("Image"));
		            	int imageQuestion = mCursor.getInt(mCursor.getColumnIndexOrThrow("ImageQuestion"));
		            	boolean isImageQuestion = false;
		            	if (imageQuestion==1) {
		            		isImageQuestion = true;
		            	}
		            	
		            	// The correct text is kept before shuffling, so correctness is later
		            	// decided by comparing texts, not positions. numOptions counts Option2 and
		            	// Option3 only when they are not null; for example, "A","B",null,null
		            	// gives a two-option question.
		            	String correct = opt0; //always the first option
		            	List<String> optionsArray = new ArrayList<String>();
		            	optionsArray.add(opt0);
		            	optionsArray.add(opt1);
		            	
		            	int numOptions = 2;
		            	
		            	if (opt2!= null) {
		            		optionsArray.add(opt2);
		            		numOptions++;
		            	}
		            	if (opt3!= null) {
		            		optionsArray.add(opt3);
		            		numOptions++;
		            	}
		            	//shuffle so that the correct answer is not always the first option
		            	Collections.shuffle(optionsArray);
		            	
		            	QuizQuestion q;
		            	
		            	if (numOptions == 4) {
		            		// The question number 0 is only a placeholder; real numbers are
		            		// assigned after the question order is shuffled.
		            		q = new QuizQuestion(qID, 0, 
		            				myCategory, question, correct, 
		            				optionsArray.get(0), optionsArray.get(1), optionsArray.get(2), optionsArray.get(3),
		            				image, isImageQuestion);
		            	} else if (numOptions == 3) {
		            		q = new QuizQuestion(qID, 0, 
		            				myCategory, question, correct, 
		            				optionsArray.get(0), optionsArray.get(1), optionsArray.get(2),
		            				null,
		            				image, isImageQuestion);
		            	} else {
		            		q = new QuizQuestion(qID, 0, 
		            				myCategory, question, correct, 
		            				optionsArray.get(0), optionsArray.get(1),
		            				null, null,
		            				image, isImageQuestion);
		            	}
		            	
		            	if (isDebugging) {
		            		Log.d(TAG, "Question ID:" + qID);
		            		Log.d(TAG, "Question text:" + question);
		            	}
		            	
		            	mQuestionsArray.add(q);
		            }
		            mCursor.close();
		            
		            if (mQuestionsArray.size() < mQuizLength) {
		            	return false;
		            } else {
		            	
		            	// When the query returns more rows than needed, the list is cut to the
		            	// first mQuizLength entries before shuffling.
		            	if (mQuestionsArray.size() > mQuizLength) {
		            		mQuestionsArray.subList(mQuizLength, mQuestionsArray.size()).clear();
		            	}
		            	
		            	if (mQuestionsArray.size() == mQuizLength) {

		            		if (isDebugging) {
		            			Log.e(TAG, "Question count checks out OK.");
		            		}

		            		// After the shuffle, each question gets its index as its number, which
		            		// fragments and handleGuess use as the list index.
		            		Collections.shuffle(mQuestionsArray); //randomize the question order
		            		
		            		//Assign numbers after the random shuffling
		            		for (int i=0; i<mQuestionsArray.size();i++) {
		            			mQuestionsArray.get(i).setQuestionNumber(i);
		            			
		            			if (isDebugging) {
		            				Log.d(TAG,"Assigning question number: " + mQuestionsArray.get(i).getQuestionNumber());
		            			}
		            		}
		            		
		            		return true;
		            	} else {
		            		return false;
		            	}
		            }
            	}
	        }

	        @Override
	        protected void onPostExecute(Boolean isCreated) {
	            super.onPostExecute(isCreated);
	            
	            if (isDebugging) {
                	Log.e(TAG, "Quiz created: " + isCreated);
                }
	            
	            if (!isCreated) {
	            	loadingDialog.dismiss();
	            	finish();
	            } else {
	            	//Add the questions array to the quiz
	            	myQuiz.setQuestionsArray(mQuestionsArray);
	            	
	            	//update the status, shared prefs. and set the quiz as underway.
	            	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	            	SharedPreferences.Editor editor = settings.edit();
	                editor.putBoolean("isQuizUnderway", true);   
	                editor.putString("activeQuizID", myQuiz.getQuizID());  
	                editor.putInt("currentPosition", 0);  
	                editor.commit(); //commit the new settings

					populateListsAndPages();
					
					isQuizUnderway = true;
					isTimerBlocked = false;
					startTimer();
					loadingDialog.dismiss();
					
	            }
	        }    
	 }
	 
	   /**
	    * Draws one drawer row per question, using a ViewHolder so recycled rows skip the view
	    * lookups. Without live scoring, the icon shows answered or unanswered. With live scoring,
	    * it shows green or red, and unanswered rows get the neutral icon. The selected row is bold
	    * and dark in both modes.
	    */
	   public class CustomListViewAdapter extends ArrayAdapter<QuizQuestion> {
		 
		      Context context; 
		      
		      public CustomListViewAdapter(Context context, int resourceId, List<QuizQuestion> items) {
		          super(context, resourceId, items);
		          this.context = context;
		      }
		  
		      /*private view holder class*/
		      private class ViewHolder {
		          TextView question;
		          ImageView indicator;
		          RelativeLayout container;
		      }
		      
		      @Override
		      public View getView(int position, View convertView, ViewGroup parent) {
		          ViewHolder holder;
		          QuizQuestion rowItem = getItem(position);
		          LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		          if (convertView == null) {
		              convertView = mInflater.inflate(R.layout.quiz_drawer_list_item, parent, false);
		              holder = new ViewHolder();
		              holder.question = (TextView) convertView.findViewById(R.id.item_text);
		              holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
		              
		              holder.container = (RelativeLayout) convertView.findViewById(R.id.drawer_item_container);
		              
		              convertView.setTag(holder);
		              
		          } else {
		              holder = (ViewHolder) convertView.getTag();
		          }
		          
		          if (!isLiveScoring) {
		        	  if (rowItem.isSelected()) {
		        		  
		        		  if (rowItem.isAnswered()) {
		        			  
		        			  holder.indicator.setImageResource(R.drawable.ic_question_selected_marked_true);
		        		  } else {

		        			  holder.indicator.setImageResource(R.drawable.ic_question_selected_marked_false);
		        		  }
		        		  
		        		  holder.question.setTextColor(Color.parseColor("#404040"));
		        		  holder.question.setTypeface(holder.question.getTypeface(), Typeface.BOLD);
		        		  
		        	  } else {
		        		  
		        		  if (rowItem.isAnswered()) {
		        			  holder.indicator.setImageResource(R.drawable.ic_question_marked_true);
		        		  } else {
		        		      holder.indicator.setImageResource(R.drawable.ic_question_marked_false);
		        		  }
		        		  
		        		  holder.question.setTextColor(Color.parseColor("#b0b0b0"));
		        		  holder.question.setTypeface(null, Typeface.NORMAL);
		        		  
		        	  }
		          } else {
		        	  
		        	  if (rowItem.isSelected()) {
		        		  
		        		  holder.question.setTextColor(Color.parseColor("#404040"));
		        		  holder.question.setTypeface(holder.question.getTypeface(), Typeface.BOLD);
		        	  } else {
		        		  holder.question.setTextColor(Color.parseColor("#b0b0b0"));
		        		  holder.question.setTypeface(null, Typeface.NORMAL);
		        	  }
		        	  
		        	  // An unanswered question is not flagged as correct, so it first gets a red
		        	  // icon here; the getMyGuess()==0 check below replaces it with the unanswered
		        	  // icon.
		        	  if (rowItem.isAnsweredCorrectly()) {
		        		  if (rowItem.isSelected()) {
		        			  holder.indicator.setImageResource(R.drawable.ic_question_selected_marked_green);
		        		  } else {
		        			  holder.indicator.setImageResource(R.drawable.ic_question_marked_green);
		        		  }  
		        	  } else {
		        		  if (rowItem.isSelected()) {
		        			  holder.indicator.setImageResource(R.drawable.ic_question_selected_marked_red);
		        		  } else {
		        			  holder.indicator.setImageResource(R.drawable.ic_question_marked_red);
		        		  }  
		        	  }
		        	  
		        	  if (rowItem.getMyGuess()==0) {
		        		  if (rowItem.isSelected()) {
		        			  holder.indicator.setImageResource(R.drawable.ic_question_selected_marked_false);
		        		  } else {
		        			  holder.indicator.setImageResource(R.drawable.ic_question_marked_false);
		        		  }  
		        	  }
		          }
		          
		          // Numbers are shown 1-based, matching the question page headings.
		          holder.question.setText((rowItem.getQuestionNumber()+1) + ". " + rowItem.getQuestion());
		          return convertView;
		      }
		  }
}
