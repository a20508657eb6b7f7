package com.dratalin.scubaexamlite.quiz;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Time;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratalin.scubaexamlite.R;
import com.dratalin.scubaexamlite.objects.PreviousQuizzes;
import com.dratalin.scubaexamlite.objects.Quiz;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@SuppressWarnings({"FieldCanBeLocal", "UnusedAssignment"})
public class QuizResultsOverview extends AppCompatActivity {

	//This activity loads the quiz from file using the passed quizID

	private static final String TAG = "Scuba_Exam";
	private static final long ANIMATION_STANDARD = 1300; //duration of animation effect
	private static final long INCREMENT_FAST = 5; //Progress delay in ms

	private boolean isDebugging = false; //logging

	private PreviousQuizzes mPreviousQuizzes = null; //This is where we store the quizzes

	ProgressBar mCategoryProgressBar; //Personalized for quiz category
	TextView mCategoryProgressInfo; //Personalized for quiz category
	ImageView mPassFailIV;  //Pass or fail the quiz

	private int mComparisonPercent; //Compare result to the other (previous) quizzes

	private boolean isAnimatingCategories = false; //Flag for animating the category progress
	private Handler mHandler = null; //Used for progress runnables
	private Runnable mRunnable = null; //Used for progress runnables
	private final Handler mDialogHandler = new Handler(); //Shows the queued dialogs; emptied in onDestroy()

	//Personalized quiz data
	String myCategoryName = null;

	//These variables are set in calculateResults()

	//Number of questions from each category
	int numQuestionsBasic = 0;
	int numQuestionsPadiFeet = 0;
	int numQuestionsPadiMeters = 0;
	int numQuestionsNauiFeet = 0;
	int numQuestionsNauiMeters = 0;
	int numQuestionsSsiFeet = 0;
	int numQuestionsSsiMeters = 0;
	//Number of correct questions from each category
	int quizTotalCorrect = 0;
	int categoryBasicCorrect = 0;
	int categoryPadiFeetCorrect = 0;
	int categoryPadiMetersCorrect = 0;
	int categoryNauiFeetCorrect = 0;
	int categoryNauiMetersCorrect = 0;
	int categorySsiFeetCorrect = 0;
	int categorySsiMetersCorrect = 0;
	//Percentages of correct questions from each category
	int quizPercentCorrect = 0;
	int percentBasicCorrect = 0;
	int percentPadiFeetCorrect = 0;
	int percentPadiMetersCorrect = 0;
	int percentNauiFeetCorrect = 0;
	int percentNauiMetersCorrect = 0;
	int percentSsiFeetCorrect = 0;
	int percentSsiMetersCorrect = 0;

	int activeCategoryPercent = 0;

	private boolean isShowingDialog = false; //Determines if a dialog is showing to avoid problems with stacked dialogs

	//This is the current quiz, loaded from file
	private Quiz myQuiz = null;


	// Order matters: views are bound before calculateResults() uses mPassFailIV; history is loaded
	// before scoring, so this quiz is compared only with earlier ones; it is saved after scoring,
	// so the stored copy carries its totals.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.quiz_results);

		setupToolbar();

		String quizID = getIntent().getStringExtra("quizID");
		if(isDebugging)
			Log.e(TAG, "quizID passed to QuizResultsOverview.class: " + quizID);

		if(quizID != null)
			myQuiz = loadQuizFromFile(quizID);

		// A missing or unreadable quiz file leaves the screen unpopulated.
		if(myQuiz != null){
			setupViews();
			try {
				loadPreviousQuizzes();
			} catch (IOException e) {
				e.printStackTrace();
			}

			calculateResults();

			// If the history file could not be read, this quiz is not saved and mComparisonPercent
			// stays 0.
			if(mPreviousQuizzes != null){
				try {
					addQuizToPreviousQuizzes();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			populateViews();

			// Runs after calculateResults(), which may already have queued the rate dialog;
			// isShowingDialog then stops the upgrade dialog from stacking on it.
			checkQuizCount();
		}
	}

	// A dialog still queued when the screen is gone would be shown on its dead window.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDialogHandler.removeCallbacksAndMessages(null);
	}


	private void setupToolbar(){
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
		}
		ActionBar mBar = getSupportActionBar();
		mBar.setTitle(R.string.actionbar_title_results);
		mBar.setDisplayHomeAsUpEnabled(true);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}




	private void setupViews(){
		final TextView done = (TextView) findViewById(R.id.action_done); //Quiz Results Title View / Done button
		done.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					done.setTextColor(ContextCompat.getColor(
                            getApplicationContext(), R.color.grey_dark));
					done.setAlpha(0.5f);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					done.setTextColor(ContextCompat.getColor(
                            getApplicationContext(), R.color.blue_text));
					done.setAlpha(1.0f);
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// finishes the activity.
				return false;
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mCategoryProgressBar = (ProgressBar) findViewById(R.id.category_progress); //Progress bar for categories
		mCategoryProgressInfo = (TextView) findViewById(R.id.category_info); //Category information above progress bar
		mPassFailIV = (ImageView) findViewById(R.id.pass_fail_graphic); //Pass fail ImageView
		// Start state for the animation in calculateResults(): four times larger and invisible,
		// then shrunk to 1 and faded in.
		mPassFailIV.setScaleX(4f); //Modify stretched width
		mPassFailIV.setScaleY(4f); //Modify stretched height
		mPassFailIV.setAlpha(0f); //Set view to invisible

		final Button results = (Button) findViewById(R.id.results); //Go to test marking list button
		// Clearing the transformation method shows the label as written instead of in the theme's
		// caps.
		results.setTransformationMethod(null);
		results.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//This activity loads the questions and answers from file
				Intent i = new Intent(QuizResultsOverview.this, QuizMarking.class);
				// QuizMarking reloads the quiz from file by this id.
				i.putExtra("quizID", myQuiz.getQuizID());
				startActivity(i);
			}
		});

	}

	// Call once per activity instance: the counters are fields and only ever grow.
	private void calculateResults(){

		//loop through the quiz questions to find quiz results
		for (int i=0; i<myQuiz.getQuestionsArray().size(); i++) {
			// A category matching none of the names below counts toward the totals but toward no
			// category.
			String category = myQuiz.getQuestionsArray().get(i).getCategory();
			//increment the question totals for the question's category
			if (category.equalsIgnoreCase("basic"))
				numQuestionsBasic++;
			else if (category.equalsIgnoreCase("padi_feet"))
				numQuestionsPadiFeet++;
			else if (category.equalsIgnoreCase("padi_meters"))
				numQuestionsPadiMeters++;
			else if (category.equalsIgnoreCase("naui_feet"))
				numQuestionsNauiFeet++;
			else if (category.equalsIgnoreCase("naui_meters"))
				numQuestionsNauiMeters++;
			else if (category.equalsIgnoreCase("ssi_feet"))
				numQuestionsSsiFeet++;
			else if (category.equalsIgnoreCase("ssi_meters"))
				numQuestionsSsiMeters++;

			//if we have a correct answer increment the score totals
			if (myQuiz.getQuestionsArray().get(i).isAnsweredCorrectly()) {
				quizTotalCorrect++;
				if (category.equalsIgnoreCase("basic"))
					categoryBasicCorrect++;
				else if (category.equalsIgnoreCase("padi_feet"))
					categoryPadiFeetCorrect++;
				else if (category.equalsIgnoreCase("padi_meters"))
					categoryPadiMetersCorrect++;
				else if (category.equalsIgnoreCase("naui_feet"))
					categoryNauiFeetCorrect++;
				else if (category.equalsIgnoreCase("naui_meters"))
					categoryNauiMetersCorrect++;
				else if (category.equalsIgnoreCase("ssi_feet"))
					categorySsiFeetCorrect++;
				else if (category.equalsIgnoreCase("ssi_meters"))
					categorySsiMetersCorrect++;
			}
		}

		// Overall percentage calculations
		quizPercentCorrect = (int) Math.round((quizTotalCorrect * 100.00) / (myQuiz.getQuizLength()));

		// Check for pass
		if(quizPercentCorrect >= 80){ // Passing percentage
			// A timeRemaining of -1 means the quiz was not completed, so 80% or more still does
			// not pass.
			if(myQuiz.getTimeRemaining() > -1) // Check for incomplete quiz
				myQuiz.setPassed(true);
		}

		//Now compare results to previous tests
		if(mPreviousQuizzes != null){
			int numberOfTests = mPreviousQuizzes.quizzes.size();
			if(isDebugging)
				Log.e(TAG, "number of Tests: " + numberOfTests);
			int quizzesWithLowerPercentage = 0;
			//Loop through previous quizzes
			for(Quiz q : mPreviousQuizzes.quizzes){
				// Only strictly lower scores count; ties do not.
				if(q.getPercentCorrect() < quizPercentCorrect){
					quizzesWithLowerPercentage++;
					if(isDebugging)
						Log.e(TAG, "Found lower percent value: " + q.getPercentCorrect() + ", total of lower scores = " + quizzesWithLowerPercentage);
				}
			}
			// With no earlier quizzes this one counts as better than all of them; otherwise e.g. 3
			// lower of 4 gives 75.
			if(numberOfTests == 0)
				mComparisonPercent = 100;
			else
				mComparisonPercent = (int) Math.round((quizzesWithLowerPercentage * 100.00) / (numberOfTests));
		}

		// Calculate Category percentages
		percentBasicCorrect = (int) Math.round((categoryBasicCorrect * 100.00) / (numQuestionsBasic));
		percentPadiFeetCorrect = (int) Math.round((categoryPadiFeetCorrect * 100.00) / (numQuestionsPadiFeet));
		percentPadiMetersCorrect = (int) Math.round((categoryPadiMetersCorrect * 100.00) / (numQuestionsPadiMeters));
		percentNauiFeetCorrect = (int) Math.round((categoryNauiFeetCorrect * 100.00) / (numQuestionsNauiFeet));
		percentNauiMetersCorrect = (int) Math.round((categoryNauiMetersCorrect * 100.00) / (numQuestionsNauiMeters));
		percentSsiFeetCorrect = (int) Math.round((categorySsiFeetCorrect * 100.00) / (numQuestionsSsiFeet));
		percentSsiMetersCorrect = (int) Math.round((categorySsiMetersCorrect * 100.00) / (numQuestionsSsiMeters));

		myQuiz.setNumQuestionsBasic(numQuestionsBasic);
		myQuiz.setNumQuestionsPadiFeet(numQuestionsPadiFeet);
		myQuiz.setNumQuestionsPadiMeters(numQuestionsPadiMeters);
		myQuiz.setNumQuestionsNauiFeet(numQuestionsNauiFeet);
		myQuiz.setNumQuestionsNauiMeters(numQuestionsNauiMeters);
		myQuiz.setNumQuestionsSsiFeet(numQuestionsSsiFeet);
		myQuiz.setNumQuestionsSsiMeters(numQuestionsSsiMeters);

		myQuiz.setTotalCorrect(quizTotalCorrect);
		myQuiz.setPercentCorrect(quizPercentCorrect);

		myQuiz.setCategoryBasicCorrect(categoryBasicCorrect);
		myQuiz.setCategoryPadiFeetCorrect(categoryPadiFeetCorrect);
		myQuiz.setCategoryPadiMetersCorrect(categoryPadiMetersCorrect);
		myQuiz.setCategoryNauiFeetCorrect(categoryNauiFeetCorrect);
		myQuiz.setCategoryNauiMetersCorrect(categoryNauiMetersCorrect);
		myQuiz.setCategorySsiFeetCorrect(categorySsiFeetCorrect);
		myQuiz.setCategorySsiMetersCorrect(categorySsiMetersCorrect);

		// checkPassCount() runs here, before checkQuizCount() in onCreate(), so on a pass the rate
		// dialog takes precedence.
		if(myQuiz.isPassed()){ // pass .. show the passed image
			mPassFailIV.setImageResource(R.drawable.img_passed);
			checkPassCount(); // Hand off to dialog-check routine
		} else {
			mPassFailIV.setImageResource(R.drawable.img_failed);
		}
		// Animate the transition in viewing the result image
		//Goal : Image shrinks down into frame
		mPassFailIV.animate()// Modify view transforms (scale, alpha, etc) over time
				.scaleX(1.0f) // Horizontal scale
				.scaleY(1.0f) // Vertical scale
				.alpha(1.0f) // Fade view in
				.setDuration(ANIMATION_STANDARD) // Standard effect duration set at top of class
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						// The view stays at alpha 0 until the animation fades it in.
						mPassFailIV.setVisibility(View.VISIBLE); // Set view to visible
					}
					@Override
					public void onAnimationEnd(Animator animation) {}
					@Override
					public void onAnimationCancel(Animator animation) {}
					@Override
					public void onAnimationRepeat(Animator animation) {}
				});
	}

	private void populateViews(){
		TextView mySummaryTV = (TextView) findViewById(R.id.summary);
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Elapsed time is shown only when the timing preference is on; it defaults to off.
		boolean isTiming = settings.getBoolean("isTiming", false);
		String mySummary;
		if(isTiming)
			mySummary = "You answered " + myQuiz.getTotalCorrect() + " out of " + myQuiz.getQuizLength() + " (" + myQuiz.getPercentCorrect() + "%) questions correctly in " + getElapsedTimeAsString() + ". Your result is better than " + mComparisonPercent + "% of your previous tests.";
		else
			mySummary = "You answered " + myQuiz.getTotalCorrect() + " out of " + myQuiz.getQuizLength() + " (" + myQuiz.getPercentCorrect() + "%) questions correctly. Your result is better than " + mComparisonPercent + "% of your previous tests.";

		mySummaryTV.setText(mySummary);
		animateCategoryPercentages(); // Handoff to category animations
	}

	private String getElapsedTimeAsString(){
		//If user didn't finish, associated time as greater than the time limit
		String time;
		// -1 means the quiz was not finished; the quiz length is then shown as whole minutes, e.g.
		// length 5 gives "more than 05:00".
		if (myQuiz.getTimeElapsed() == -1) {
			time = "more than ";
			if (myQuiz.getQuizLength() < 10)
				time += "0" + myQuiz.getQuizLength() + ":00";
			else
				time += myQuiz.getQuizLength() + ":00";
		} else {
			time = secondsToString(myQuiz.getTimeElapsed());
		}
		return time;
	}
	// normalize() carries surplus seconds into minutes, e.g. 125 seconds gives minute 2, second 5,
	// shown as "02:05".
	private String secondsToString(int improperSeconds) {
		//Write secondsUp as minutes:seconds for output as a string
		String timeString;
		Time secConverter = new Time();
		secConverter.minute = 0;
		secConverter.second = improperSeconds;
		//calling normalize ensures time values will work as proper minutes:seconds
		secConverter.normalize(true);
		String minutes = String.valueOf(secConverter.minute);
		String seconds = String.valueOf(secConverter.second);
		//pad minutes and seconds to two digits
		if (seconds.length() < 2)
			seconds = "0" + seconds;
		if (minutes.length() < 2)
			minutes = "0" + minutes;
		//now we add : back to complete the time string
		timeString = minutes + ":" + seconds;
		return timeString;
	}


	// Returns null on any failure, including a missing file or a different stored class.
	private Quiz loadQuizFromFile(String id) {
		Quiz quiz;
		// Get object file reference
		try (FileInputStream fin = openFileInput(id)) {
			ObjectInputStream ois = new ObjectInputStream(fin);
			// Cast object
			quiz = (Quiz) ois.readObject();
			// Close stream (part of try/catch)
			ois.close();
		} catch (Exception ex) {
			//This returns only if exception occurs
			ex.printStackTrace();
			return null;
		}
		return quiz;
	}

	// Every failure is caught here, so mPreviousQuizzes stays null rather than an exception
	// reaching the caller.
	private void loadPreviousQuizzes() throws IOException {
		String filename = "previousQuizzes";
		// Get object file reference
		try (FileInputStream fin = openFileInput(filename)) {
			ObjectInputStream ois = new ObjectInputStream(fin);
			// Cast object
			mPreviousQuizzes = (PreviousQuizzes) ois.readObject();
			// Close stream (part of try/catch)
			ois.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Some checks
		if (mPreviousQuizzes == null) {
			if(isDebugging)
				Log.e(TAG, "Error loading previousQuizzes file.");
		} else {
			if(isDebugging)
				Log.e(TAG, "previousQuizzes file loaded.");
		}
	}

	private void addQuizToPreviousQuizzes() throws IOException {

		String filename = "previousQuizzes";

		// Newest quiz goes first; the whole list is then rewritten, replacing the previous file.
		mPreviousQuizzes.quizzes.add(0, myQuiz); // Add this quiz instance at the first index

		// Open file for writing
		try (FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE)) {
			// Initialize stream object
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
			// Write object to file stream
			objectOutputStream.writeObject(mPreviousQuizzes);
			// Close the stream
			objectOutputStream.close();

			if(isDebugging)
				Log.e(TAG, "Updated previousQuizzes file saved");
		} catch (Exception e) {
			e.printStackTrace();
			if(isDebugging)
				Log.e(TAG, "Error saving previousQuizzes file");
		}
	}

	//Animate the progress of the selected category
	protected void animateCategoryPercentages() {
		// Must run first: it sets the label and the target percentage the loop counts up to.
		getCategoryData();
		isAnimatingCategories = true;
		mCategoryProgressBar.setProgress(0); //Reset all progress views
		mCategoryProgressInfo.setText(myCategoryName + " " + "0" + "%");
		doPercentageLoop();
	}
	// A stored category matching none of the names leaves myCategoryName null and the target at 0.
	private void getCategoryData(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String category = settings.getString("myCategory", "basic");

		if(category.equalsIgnoreCase("basic")) {
			myCategoryName = "Basic";
			activeCategoryPercent = percentBasicCorrect;
		} else if(category.equalsIgnoreCase("padi_feet")){
			myCategoryName = "Padi Feet";
			activeCategoryPercent = percentPadiFeetCorrect;
		} else if(category.equalsIgnoreCase("padi_meters")){
			myCategoryName = "Padi Meters";
			activeCategoryPercent = percentPadiMetersCorrect;
		} else if(category.equalsIgnoreCase("naui_feet")){
			myCategoryName = "Naui Feet";
			activeCategoryPercent = percentNauiFeetCorrect;
		} else if(category.equalsIgnoreCase("naui_meters")){
			myCategoryName = "Naui Meters";
			activeCategoryPercent = percentNauiMetersCorrect;
		} else if(category.equalsIgnoreCase("ssi_feet")){
			myCategoryName = "Ssi Feet";
			activeCategoryPercent = percentSsiFeetCorrect;
		} else if(category.equalsIgnoreCase("ssi_meters")) {
			myCategoryName = "Ssi Meters";
			activeCategoryPercent = percentSsiMetersCorrect;
		}
	}

	// Advances the bar by 1% every 5 ms until it reaches the target, e.g. 85% takes at least 85
	// steps, about 425 ms.
	private void doPercentageLoop(){
		mHandler = new Handler();
		mRunnable = new Runnable() {
			@Override
			public void run() {
				if(mCategoryProgressBar.getProgress() < activeCategoryPercent) {
					mCategoryProgressBar.incrementProgressBy(1);
					mCategoryProgressInfo.setText(myCategoryName + " " + mCategoryProgressBar.getProgress() + "%");
				}
				// A target of 0 stops the loop on its first run.
				if(mCategoryProgressBar.getProgress() >= activeCategoryPercent){
					isAnimatingCategories = false;
				}
				//check to see if we are still updating categories
				if(isAnimatingCategories){
					mHandler.postDelayed(mRunnable, INCREMENT_FAST);
				} else {
					mHandler.removeCallbacks(mRunnable);
				}
			}
		};
		mHandler.postDelayed(mRunnable, INCREMENT_FAST);
	}


	// The counter defaults to 2, so the first completed quiz makes it 3 and shows the dialog;
	// after that every third quiz does.
	private void checkQuizCount(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isWantsUpdateReminder = settings.getBoolean("isWantsUpdateReminder", true);
		// While another dialog is pending, the counter is not advanced either.
		if(isWantsUpdateReminder && !isShowingDialog){
			int quizzesCompleted = settings.getInt("quizzesCompleted", 2);
			quizzesCompleted++;
			//Save count to preferences
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("quizzesCompleted", quizzesCompleted);
			editor.commit();

			if(quizzesCompleted % 3 == 0){
				launchUpgradeDialog(); //Offer to update lite version
			}
		}
	}

	private void launchUpgradeDialog(){

		// The flag blocks a second dialog while one is queued or open; the positive and "later"
		// buttons clear it.
		if(!isShowingDialog) {
			isShowingDialog = true;
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			final SharedPreferences.Editor editor = settings.edit();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			//Setup how the dialog will look and what the buttons will do
			alertDialogBuilder
					.setCancelable(true)
					.setTitle(R.string.dialog_quiz_upgrade_title)
					.setMessage(R.string.dialog_quiz_upgrade_content)

					//first button will open the app in google play
					.setPositiveButton(R.string.to_google_play, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// Opens the store listing of a different package id from this app's
							// own.
							intent.setData(Uri.parse("market://details?id=com.dratalin.scubaexam"));
							startActivity(intent);
							dialog.dismiss(); // Close the dialog
							isShowingDialog = false;
						}
					})

					//second button will dismiss the dialog and keep the reminder enabled
					.setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							editor.putBoolean("isWantsUpdateReminder", true);
							editor.commit();
							dialog.dismiss(); // Close the dialog
							isShowingDialog = false;
						}
					})

					//this button will close the dialog and set a preference
					// that will prevent it from showing anymore
					.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Persists the opt-out that checkQuizCount() reads, so the reminder is
							// not offered again.
							editor.putBoolean("isWantsUpdateReminder", false);
							editor.commit();
							dialog.dismiss(); // Close the dialog
						}
					})
			;

			final AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.setCanceledOnTouchOutside(true);
			//The code will show the dialog to the user once it is ready
			Runnable r = new Runnable() {
				@Override
				public void run() {
					alertDialog.show();
				}
			};
			//this posts the dialog with a delay of 2000 ms = 2 seconds
			mDialogHandler.postDelayed(r, 2000);
		}
	}


	// The dialog shows when the stored count is 0, 3, 6, ..., i.e. on passes 1, 4, 7 and so on;
	// the count stops advancing once the user has rated or refused.
	private void checkPassCount(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		int count = settings.getInt("quizzesPassed", 0);
		boolean isRated = settings.getBoolean("isRated", false);
		boolean isRatingRefused = settings.getBoolean("isRatingRefused", false);

		if(!isRated){
			if((!isRatingRefused)){
				if(count == 0 || (count % 3 == 0)){
					launchRateAppDialog(); //Send user to google play store to rate and review the app
				}
				count++;
				//Save count to preferences
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("quizzesPassed", count);
				editor.commit();
			}
		}
	}

	private void launchRateAppDialog(){
		if(!isShowingDialog) {
			isShowingDialog = true;
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			final SharedPreferences.Editor editor = settings.edit();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			//Setup how the dialog will look and what the buttons will do
			alertDialogBuilder
					.setCancelable(true)
					.setTitle(R.string.dialog_rate_app_title)
					.setMessage(R.string.dialog_rate_app_content)

					//first button will open the app in google play
					.setPositiveButton(R.string.to_google_play, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=com.dratalin.scubaexamlite"));
							startActivity(intent); //Launch google play store activity
							editor.putBoolean("isRated", true);
							editor.commit();
							dialog.dismiss(); // Close the dialog
							isShowingDialog = false;
						}
					})

					//second button will dismiss the dialog so it can appear again later
					.setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Writes false so checkPassCount() keeps offering the dialog on later
							// passes.
							editor.putBoolean("isRated", false);
							editor.commit();
							dialog.dismiss(); // Close the dialog
							isShowingDialog = false;
						}
					})

					//this button will close the dialog and set a preference
					// that will prevent it from showing anymore
					.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Persists the refusal; checkPassCount() then never shows the dialog
							// or advances the count again.
							editor.putBoolean("isRatingRefused", true);
							editor.commit();
							dialog.dismiss(); // Close the dialog
						}
					})
			;
			final AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.setCanceledOnTouchOutside(true);
			//The code will show the dialog to the user once it is ready
			Runnable r = new Runnable() {
				@Override
				public void run() {
					alertDialog.show();
				}
			};
			//this posts the dialog with a delay of 2000 ms = 2 seconds
			mDialogHandler.postDelayed(r, 2000);
		}
	}

}
