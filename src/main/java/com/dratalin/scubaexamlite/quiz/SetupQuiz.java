/*
 * Lets the user set up a new scuba quiz by choosing a category, an optional extra-question mode, a
 * quiz length, timing and live scoring, and offers to resume or discard an unfinished quiz.
 * Choices are loaded from the default shared preferences into fields in onCreate, and the views
 * are initialised from those fields. The view listeners then update the fields and re-run
 * processQuizSelection, getCategory, processQuizExtras and processQuizLength to keep the category,
 * the enabled extras and the length limit consistent. The fields are written back to preferences
 * on every pause and destroy, and the database helper is closed on pause and reopened on resume.
 */
package com.dratalin.scubaexamlite.quiz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratalin.scubaexamlite.R;
import com.dratalin.scubaexamlite.helpers.DatabaseHelper;
import com.dratalin.scubaexamlite.objects.Quiz;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class SetupQuiz extends AppCompatActivity {
	
	/**
	 * Gates the Log.e diagnostics in processQuizExtras and the max-length log.
	 */
	private boolean isDebugging = false;
	private static final String TAG = "Scuba_Exam";
	
	/**
	 * Alpha values used both for pressed feedback on the instructions link and to dim
	 * extra-question rows whose count is zero.
	 */
	private static final float SOLID = 1.0f;
	private static final float TRANSPARENT = 0.5f;
	
	/**
	 * Both come from preferences in getSettings and are only read in onResume; saveSettings never
	 * writes them, while deleteUnfinishedQuiz clears them in preferences.
	 */
	private boolean isQuizUnderway;
	private String activeQuizID;
	
	private DatabaseHelper dbHelper;
	private Cursor mCursor;
	
	// Category selection
	private TextView mDiveTablesCategory;
    private CheckBox mCheckBoxBasic, mCheckBoxTables;
    private View mBasicMask, mDiveTablesMask;
    
	// Amount selection
	private SeekBar mQuizLengthBar;
	private TextView mQuizLengthSummary;
	
	// Extra settings
	private RelativeLayout mFlaggedQuestionsContainer, mIncorrectQuestionsContainer, mUnansweredQuestionsContainer;
	private CheckBox mCheckBoxFlaggedQuestions, mCheckBoxIncorrectQuestions, mCheckBoxUnansweredQuestions;
	private SwitchCompat mSwitchTiming, mSwitchLiveScoring;
	private Button mStartQuiz;
	
	// Setup variables
	private boolean isShowingDialog = false;
	
	// Quiz category
	private String myCategory = null;
	private String myAgency = null;
    private String myMeasurementSystem = null;
    
    // Amount of questions
	private int myQuizLength = 10;
	/**
	 * Upper bound the seek bar listener clamps to: 20 when no extra mode is on, otherwise the
	 * number of matching questions counted in processQuizExtras.
	 */
	private int maxQuizLength = 20;
	private int categoryCount = 6;
	
	// Extra settings
	private boolean isBasicQuiz = false;
	private boolean isTablesQuiz = false;
	/**
	 * After any extras listener runs, at most one of these three flags is true, because checking
	 * one box clears the other two.
	 */
	private boolean isFlaggedQuestionsQuiz = false;
	private boolean isIncorrectQuestionsQuiz = false;
	private boolean isUnansweredQuestionsQuiz = false;
	private boolean isTiming = true;
	private boolean isLiveScoring = false;

    /*-------------------------------------- Set-up Methods --------------------------------------*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.quiz_setup);
        
        /* Create/Open the database helper */
        dbHelper = new DatabaseHelper(this);
        dbHelper.openDatabase();
        
        // Must run before setupViews, which initialises every checkbox, switch and the seek bar
        // from these fields.
        getSettings();
        
        setupToolbar();
        
        setupViews();
        
        // Must follow setupViews, because getCategory sets the seek bar max and processQuizExtras
        // touches the checkboxes and containers; it also needs dbHelper opened above.
        processQuizSelection();
        
    	processQuizLength();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		saveSettings();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause also covers the finish() calls from the start button and the
		// resume dialog, since finishing leads to onPause.
		saveSettings();
		if (dbHelper != null) {
			// Closed here and reopened in onResume, so processQuizExtras can only query the
			// database between those two calls.
			dbHelper.close();
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The resume dialog appears only when preferences mark a quiz as underway, an id is
		// stored, the file deserialises and it holds a question array.
		if (isQuizUnderway) {
			if (activeQuizID != null) {
				
				Quiz quiz = loadQuizFromFile(activeQuizID);
				
				if (quiz != null) {
					
					if (quiz.getQuestionsArray() != null) {
						
						// There is an in-progress quiz. Ask to resume or delete.
						if (isShowingDialog == false) {
							showUnfinishedQuizDialog();
						}
					}
				}
				
			}
				
		} 
		
		// On the first resume the database is already open from onCreate, so isOpen avoids opening
		// it twice; on later resumes it reopens what onPause closed.
		if (dbHelper != null && dbHelper.isOpen() == false) {
			dbHelper.openDatabase();
		}
		
	}
	
	/**
	 * Reads a serialized Quiz from the app's private file named by quizID; a missing file, stream
	 * error or bad cast is printed and yields null, which onResume treats as no unfinished quiz.
	 */
	private Quiz loadQuizFromFile(String quizID) {
		Quiz quiz = null;
		// try-with-resources closes the file stream even when readObject throws.
		try (FileInputStream fin = openFileInput(quizID)) {
		    ObjectInputStream ois = new ObjectInputStream(fin);
		    quiz = (Quiz) ois.readObject();
			ois.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			quiz = null;
		}
		return quiz;
	}

	/**
	 * On first run the defaults give a basic quiz, PADI in feet, length 20, timing on, live
	 * scoring off and no extra mode.
	 */
	private void getSettings() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SetupQuiz.this);
		isQuizUnderway = settings.getBoolean("isQuizUnderway", false);
		activeQuizID = settings.getString("activeQuizID", null);
		myQuizLength = settings.getInt("myQuizLength", 20);
		isBasicQuiz = settings.getBoolean("isBasicQuiz", true);
		isTablesQuiz = settings.getBoolean("isTablesQuiz", false);
		myAgency = settings.getString("myAgency", "PADI");
		myMeasurementSystem = settings.getString("myMeasurementSystem", "Feet");
		myCategory = settings.getString("myCategory", "basic");
		isFlaggedQuestionsQuiz = settings.getBoolean("isFlaggedQuestionsQuiz", false);
		isIncorrectQuestionsQuiz = settings.getBoolean("isIncorrectQuestionsQuiz", false);
		isUnansweredQuestionsQuiz = settings.getBoolean("isUnansweredQuestionsQuiz", false);
		isTiming = settings.getBoolean("isTiming", true);
		isLiveScoring = settings.getBoolean("isLiveScoring", false);
	}
	
	/**
	 * Writes only the choices this screen edits; agency, measurement system and quiz-underway
	 * state are left untouched. commit writes synchronously before returning.
	 */
	private void saveSettings() {
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SetupQuiz.this);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt("myQuizLength", myQuizLength);
		editor.putString("myCategory", myCategory);
		editor.putBoolean("isBasicQuiz", isBasicQuiz);
		editor.putBoolean("isTablesQuiz", isTablesQuiz);
		editor.putBoolean("isTiming", isTiming);
		editor.putBoolean("isLiveScoring", isLiveScoring);
		editor.putBoolean("isFlaggedQuestionsQuiz", isFlaggedQuestionsQuiz);
		editor.putBoolean("isIncorrectQuestionsQuiz", isIncorrectQuestionsQuiz);
		editor.putBoolean("isUnansweredQuestionsQuiz", isUnansweredQuestionsQuiz);

		editor.commit();
		
	}
    
    private void setupToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        // Dereferenced without a null check, so either the layout supplies the toolbar or the
        // theme must provide an action bar.
        ActionBar mBar = getSupportActionBar();
        mBar.setTitle(R.string.actionbar_title_test);
        mBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow just finishes this activity, returning to whatever lies beneath it on
            // the back stack.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

	private void setupViews() {
		
		// Start quiz button
		mStartQuiz = (Button) findViewById(R.id.start_test);
		mStartQuiz.setTransformationMethod(null); // Disable all-caps
		mStartQuiz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a fresh quiz; finishing removes setup from the back stack and the
				// resulting onPause saves the current choices.
				Intent i = new Intent(SetupQuiz.this, QuizActivity.class);
				i.putExtra("isResuming", false);
				startActivity(i);
				finish();
			}
		});

		// Instructions
		final TextView instructions = (TextView) findViewById(R.id.action_instructions);
		instructions.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dims the link while pressed and restores it on release, as pressed feedback.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					instructions.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_dark));
					instructions.setAlpha(TRANSPARENT);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					instructions.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_text));
					instructions.setAlpha(SOLID);
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// receives it.
				return false;
			}
		});

		instructions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SetupQuiz.this, QuizInstructions.class));
			}
		});
		
		/* Dive tables category */
		mDiveTablesCategory = (TextView) findViewById(R.id.dive_tables_category);
		// Label is the tables string followed by agency and measurement system in parentheses, for
		// example "(PADI, Feet)" with the defaults.
		mDiveTablesCategory.setText(getResources().getString(R.string.test_category_tables) + " (" + myAgency + ", " + myMeasurementSystem + ")");
		
		/* Basic checkbox */
        mCheckBoxBasic = (CheckBox) findViewById(R.id.basic_checkbox);
        if (isBasicQuiz) {
        	mCheckBoxBasic.setChecked(true);
        } else {
        	mCheckBoxBasic.setChecked(false);
        }
        
        /* Tables checkbox */
        mCheckBoxTables = (CheckBox) findViewById(R.id.tables_checkbox);
        if (isTablesQuiz) {
        	mCheckBoxTables.setChecked(true);
        } else {
        	mCheckBoxTables.setChecked(false);
        }
        
        // Attached after the initial setChecked calls, so restoring saved state does not run
        // processQuizSelection before the masks and extras views are looked up.
        mCheckBoxBasic.setOnCheckedChangeListener(new BasicQuizCheckListener());
        mCheckBoxTables.setOnCheckedChangeListener(new TablesQuizCheckListener());
        
        mBasicMask = findViewById(R.id.basic_mask);
        mDiveTablesMask = findViewById(R.id.dive_tables_mask);
        
        // When neither flag is set, both masks keep the visibility given in the layout.
        if (isBasicQuiz) {
        	mBasicMask.setVisibility(View.VISIBLE);
        	mDiveTablesMask.setVisibility(View.GONE);
        } else if (isTablesQuiz) {
        	mDiveTablesMask.setVisibility(View.VISIBLE);
        	mBasicMask.setVisibility(View.GONE);
        }
		
		
        /* Extra questions - incorrect questions */
        mIncorrectQuestionsContainer = (RelativeLayout) findViewById (R.id.extras_incorrect_questions_container);
        mCheckBoxIncorrectQuestions = (CheckBox) findViewById(R.id.incorrect_questions_checkbox);
        if (isIncorrectQuestionsQuiz) {
        	mCheckBoxIncorrectQuestions.setChecked(true);
        } else {
        	mCheckBoxIncorrectQuestions.setChecked(false);
        }
        mCheckBoxIncorrectQuestions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				// The flag is set true before unchecking the others, because each
				// setChecked(false) fires that box's listener, which calls checkIfExtrasDisabled;
				// with this flag already true it does not reset maxQuizLength to 20.
				if(isChecked) {
					// Check it
					isIncorrectQuestionsQuiz = true;
					// Uncheck the others
					mCheckBoxFlaggedQuestions.setChecked(false);
	        		mCheckBoxUnansweredQuestions.setChecked(false);
	        		isFlaggedQuestionsQuiz = false;
	        		isUnansweredQuestionsQuiz = false;
	        		// Process
	        		processQuizExtras();
				} else {
					// Un-check it
					isIncorrectQuestionsQuiz = false;
					// Clearing the last active extra restores the default maximum of 20; the
					// chosen length itself stays as it is.
					checkIfExtrasDisabled();
				}
			}
		});
        
        /* Extra questions - flagged questions */
        mFlaggedQuestionsContainer = (RelativeLayout) findViewById (R.id.extras_flagged_questions_container);
        mCheckBoxFlaggedQuestions = (CheckBox) findViewById(R.id.flagged_questions_checkbox);
        if (isFlaggedQuestionsQuiz) {
        	mCheckBoxFlaggedQuestions.setChecked(true);
        } else {
        	mCheckBoxFlaggedQuestions.setChecked(false);
        }
        mCheckBoxFlaggedQuestions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				// Same ordering as the incorrect-questions box: flag first, so the unchecked
				// listeners it triggers keep the extras maximum.
				if(isChecked) {
					// Check it
					isFlaggedQuestionsQuiz = true;
					// Uncheck the others
					mCheckBoxIncorrectQuestions.setChecked(false);
	        		mCheckBoxUnansweredQuestions.setChecked(false);
	        		isUnansweredQuestionsQuiz = false;
	        		isIncorrectQuestionsQuiz = false;
	        		// Process
	        		processQuizExtras();
				} else {
					// Un-check it
					isFlaggedQuestionsQuiz = false;
					checkIfExtrasDisabled();
				}
			}
		});
        
        /* Extra questions - unanswered questions */
        mUnansweredQuestionsContainer = (RelativeLayout) findViewById (R.id.extras_unanswered_questions_container);
        mCheckBoxUnansweredQuestions = (CheckBox) findViewById(R.id.unanswered_questions_checkbox);
        if (isUnansweredQuestionsQuiz) {
        	mCheckBoxUnansweredQuestions.setChecked(true);
        } else {
        	mCheckBoxUnansweredQuestions.setChecked(false);
        }
        mCheckBoxUnansweredQuestions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				// Same ordering as the other two extras boxes, so the triggered unchecked
				// listeners see this flag already true.
				if(isChecked) {
					// Check it
					isUnansweredQuestionsQuiz = true;
					// Uncheck the others
					mCheckBoxIncorrectQuestions.setChecked(false);
	        		mCheckBoxFlaggedQuestions.setChecked(false);
	        		isFlaggedQuestionsQuiz = false;
	        		isIncorrectQuestionsQuiz = false;
	        		// Process
	        		processQuizExtras();
				} else {
					// Un-check it
					isUnansweredQuestionsQuiz = false;
					checkIfExtrasDisabled();
				}
			}
		});
        
        /* Timing switch */
		mSwitchTiming = (SwitchCompat) findViewById(R.id.timing_switch);
		if (isTiming) {
			mSwitchTiming.setChecked(true);
		} else {
			mSwitchTiming.setChecked(false);
		}
		mSwitchTiming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isTiming = isChecked;
			}
		});
        
        /* Scoring switch */
		mSwitchLiveScoring = (SwitchCompat) findViewById(R.id.live_scoring_switch);
		if (isLiveScoring) {
			mSwitchLiveScoring.setChecked(true);
		} else {
			mSwitchLiveScoring.setChecked(false);
		}
		mSwitchLiveScoring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isLiveScoring = isChecked;
			}
		});
		
		mQuizLengthBar = (SeekBar) findViewById(R.id.quiz_length_bar);
		// Set before the listener is attached, so mQuizLengthSummary, still null at this point, is
		// not touched.
		mQuizLengthBar.setProgress(myQuizLength);
		mQuizLengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){   
	        @Override       
	        public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser){
	        	
	        	// Clamp the length between 1 and the current maximum
	        	if (progressValue < 1) {
	        		mQuizLengthBar.setProgress(1);
	        		myQuizLength = 1;
	        	} else if (progressValue > maxQuizLength) {
	        		mQuizLengthBar.setProgress(maxQuizLength);
	        		myQuizLength = maxQuizLength;
	        	} else {
	        		myQuizLength = progressValue;
	        	}
	        	mQuizLengthSummary.setText(getResources().getString(R.string.quiz_length) + " " + myQuizLength);
	        }
	        
	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar) {}
	        @Override
	        public void onStopTrackingTouch(SeekBar seekBar) {}   
	    });
        
        // Looked up only after the seek bar listener exists; that listener reads this view, so no
        // progress change may happen before this line.
        mQuizLengthSummary = (TextView) findViewById(R.id.quiz_length_summary);
        mQuizLengthSummary.setText(getResources().getString(R.string.quiz_length) + " " + myQuizLength);
        
        processQuizLength();
		
	}
	
    /**
     * Resets the maximum to 20 only when all three extras are off, and does not re-clamp
     * myQuizLength.
     */
    protected void checkIfExtrasDisabled() {
		if (isFlaggedQuestionsQuiz == false && isIncorrectQuestionsQuiz == false && isUnansweredQuestionsQuiz == false) {
			maxQuizLength = 20;
		}
		processQuizLength();
	}

	/**
	 * The category is resolved first because processQuizExtras counts extra questions per
	 * category.
	 */
	protected void processQuizSelection() {
		getCategory();
        processQuizExtras();
	} 
	
	private void getCategory() {
		// Basic categories
        if (isBasicQuiz) {
        	myCategory = "basic";
        	// Basic quizzes allow a bar maximum of 20, while the tables branch below limits it to
        	// 5.
        	mQuizLengthBar.setMax(20); // TODO Take off if not needed
        }
        // Dive tables categories
        else {
        	mQuizLengthBar.setMax(5); // TODO Take off if not needed
        	// When tables is unchecked too, the category is cleared, but a matching agency below
        	// still assigns a tables category.
        	if (isTablesQuiz == false) {
        		myCategory = null;
        	}
        	// Agency and unit are compared case-insensitively, and any unit other than Feet counts
        	// as meters; for example "naui" with "Meters" gives "naui_meters". An unknown agency
        	// leaves myCategory as it was before.
        	if (myAgency.equalsIgnoreCase("PADI")) {
        		if (myMeasurementSystem.equalsIgnoreCase("Feet")) {
    				myCategory = "padi_feet";
    			} else {
    				myCategory ="padi_meters";
    			}
    		} else if (myAgency.equalsIgnoreCase("NAUI")) {
    			if (myMeasurementSystem.equalsIgnoreCase("Feet")) {
    				myCategory = "naui_feet";
    			} else {
    				myCategory ="naui_meters";
    			}
    		} else if (myAgency.equalsIgnoreCase("SSI")) {
    			if (myMeasurementSystem.equalsIgnoreCase("Feet")) {
    				myCategory = "ssi_feet";
    			} else {
    				myCategory ="ssi_meters";
    			}
    		}
        }
	}

	/**
	 * Counts the questions in myCategory for each extra mode; a row whose count is zero is
	 * disabled, unchecked and dimmed, and a positive count enables it again.
	 */
	private void processQuizExtras() {
		int numFlaggedQuestions = dbHelper.countExtraQuestions("Flagged", myCategory);
		int numIncorrectQuestions = dbHelper.countExtraQuestions("SavedSelection", myCategory);
		int numUnansweredQuestions = dbHelper.countExtraQuestions("Used", myCategory);
		
		if (isDebugging) {
			Log.e(TAG, "myCategory:" + myCategory + "\n" + "number of flagged questions: " + numFlaggedQuestions 
				+ "\n" + "number of incorrect questions: " + numIncorrectQuestions 
				+ "\n" + "number of unanswered questions: " + numUnansweredQuestions);
		}
		
		// Enable or disable extras
		if (numFlaggedQuestions > 0) {
			mCheckBoxFlaggedQuestions.setEnabled(true);
			mFlaggedQuestionsContainer.setAlpha(SOLID);
		} else {
			// If this box was checked, unchecking it fires its listener, which clears its flag and
			// calls checkIfExtrasDisabled before the maximum is computed below.
			mCheckBoxFlaggedQuestions.setEnabled(false);
        	mCheckBoxFlaggedQuestions.setChecked(false);
        	mFlaggedQuestionsContainer.setAlpha(TRANSPARENT);
		}
		
		if (numIncorrectQuestions > 0) {
			mCheckBoxIncorrectQuestions.setEnabled(true);
			mIncorrectQuestionsContainer.setAlpha(SOLID);
		} else {
			mCheckBoxIncorrectQuestions.setEnabled(false);
        	mCheckBoxIncorrectQuestions.setChecked(false);
        	mIncorrectQuestionsContainer.setAlpha(TRANSPARENT);
		}
		
		if (numUnansweredQuestions > 0) {
			mCheckBoxUnansweredQuestions.setEnabled(true);
			mUnansweredQuestionsContainer.setAlpha(SOLID);
		} else {
			mCheckBoxUnansweredQuestions.setEnabled(false);
        	mCheckBoxUnansweredQuestions.setChecked(false);
        	mUnansweredQuestionsContainer.setAlpha(TRANSPARENT);
		}		
		
		// Set the max quiz length
		if (isFlaggedQuestionsQuiz) {
			maxQuizLength = numFlaggedQuestions;
		} else if (isIncorrectQuestionsQuiz) {
			maxQuizLength = numIncorrectQuestions;
		} else if (isUnansweredQuestionsQuiz) {
			maxQuizLength = numUnansweredQuestions;
		} else {
			maxQuizLength = 20;
		}
		
		// Only shrinks the length, so with 7 as the max and a saved length of 15, both bar and
		// length become 7; a larger max never raises the length.
		if (maxQuizLength < myQuizLength) {
			mQuizLengthBar.setProgress(maxQuizLength);
			myQuizLength = maxQuizLength;
			if (isDebugging) {
				Log.e(TAG, "New max quiz length: " + maxQuizLength);
			}
		}
		
		processQuizLength();
	}
    
	/**
	 * Rewrites the summary from myQuizLength; called after any step that may change it.
	 */
	private void processQuizLength() {
		mQuizLengthSummary.setText(getResources().getString(R.string.quiz_length) + " " + myQuizLength);
	}
	
	/* Ask to resume or delete unfinished quiz */
	private void showUnfinishedQuizDialog() {
		// Not cancelable, so back presses and taps outside cannot dismiss it; the user must either
		// resume or discard.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		// set dialog message
		alertDialogBuilder
			.setTitle(R.string.unfinished_quiz_found)
			.setCancelable(false)
			.setMessage(R.string.resume_unfinished_quiz)
			.setPositiveButton(R.string.resume,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					isShowingDialog = false;
					// Go to the quiz activity to resume
					Intent i = new Intent(SetupQuiz.this, QuizActivity.class);
					// Passes isResuming true, where the start button passes false.
					i.putExtra("isResuming", true);
					startActivity(i);
					finish();
				}
			  })
			.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					// Delete the unfinished quiz
					deleteUnfinishedQuiz();
					dialog.cancel();
					isShowingDialog = false;
				}
			});
			
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		isShowingDialog = true;
		alertDialog.show();
	
	}

	/* Delete unfinished quiz */
	protected void deleteUnfinishedQuiz() {
		// Deletes the saved quiz file and clears the preference keys that onResume checks via
		// getSettings; the in-memory isQuizUnderway and activeQuizID fields are not changed here.
		deleteFile(activeQuizID);
		
		// Reset the SharedPrefs
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isQuizUnderway", false);
		editor.putString("activeQuizID", null);
		editor.putInt("currentPosition", 0);
		editor.commit();
	}

    /*------------------------------------- Checkbox Methods -------------------------------------*/
    
    class BasicQuizCheckListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking basic unchecks tables, whose listener then runs its unchecked branch and
			// processQuizSelection, so the selection is processed twice; unchecking basic alone
			// leaves neither category selected.
			if (isChecked) {
				isBasicQuiz = true;
				isTablesQuiz = false;
				mCheckBoxTables.setChecked(false);
				mBasicMask.setVisibility(View.VISIBLE);
				mDiveTablesMask.setVisibility(View.GONE);
			} else {
				isBasicQuiz = false;
			}
			processQuizSelection();
		}
    }
	
	class TablesQuizCheckListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Mirror of the basic listener: checking tables unchecks basic, which triggers that
			// box's unchecked branch and a second processQuizSelection.
			if (isChecked) {
				isTablesQuiz = true;
				isBasicQuiz = false;
				mCheckBoxBasic.setChecked(false);
				mDiveTablesMask.setVisibility(View.VISIBLE);
				mBasicMask.setVisibility(View.GONE);
			} else {
				isTablesQuiz = false;
			}
			processQuizSelection();
		}
    }


}
