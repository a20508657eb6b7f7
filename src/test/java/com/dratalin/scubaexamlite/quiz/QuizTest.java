/*
 * Robolectric tests that follow the quiz from Main's test button through the setup screen into
 * QuizActivity and on to its results. They check the choices kept in preferences, the per-question
 * columns written to the database, timing, live scoring, the question drawer, the dialogs and the
 * resuming of a left quiz. The helpers reach each screen through the intent the previous screen
 * started. They wait for QuizActivity's background build by idling the main looper. They then
 * inspect the current page through the static QuizActivity.myQuiz and through the fragment whose
 * myQuestionNumber argument matches that page.
 */
package com.dratalin.scubaexamlite.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratalin.scubaexamlite.Main;
import com.dratalin.scubaexamlite.R;
import com.dratalin.scubaexamlite.helpers.DatabaseHelper;
import com.dratalin.scubaexamlite.objects.QuizQuestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	/** Main, then its test button: the setup screen as a user reaches it. */
	private ActivityController<SetupQuiz> openSetup() {
		// Going through Main's own click gives the setup screen exactly the intent the app builds.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.menu_button_test).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(SetupQuiz.class, intent).setup();
	}

	/** Sets basic, the length and the switches on the setup screen, then starts the quiz. */
	private ActivityController<QuizActivity> startQuiz(int length, boolean isTiming,
			boolean isLiveScoring) throws Exception {
		ActivityController<SetupQuiz> setup = openSetup();
		SetupQuiz s = setup.get();
		((CheckBox) s.findViewById(R.id.basic_checkbox)).setChecked(true);
		((SeekBar) s.findViewById(R.id.quiz_length_bar)).setProgress(length);
		((SwitchCompat) s.findViewById(R.id.timing_switch)).setChecked(isTiming);
		((SwitchCompat) s.findViewById(R.id.live_scoring_switch)).setChecked(isLiveScoring);
		s.findViewById(R.id.start_test).performClick();
		Intent intent = shadowOf(s).getNextStartedActivity();
		// The setup screen is paused and destroyed before the quiz is built, which leaves its
		// choices saved, as setupRulesAndKeptChoices shows.
		setup.pause().stop().destroy();
		return waitForQuiz(Robolectric.buildActivity(QuizActivity.class, intent).setup());
	}

	/** The quiz is built in an AsyncTask: waits until its pager has pages or the screen ends. */
	private ActivityController<QuizActivity> waitForQuiz(ActivityController<QuizActivity> c)
			throws InterruptedException {
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.pager);
		// At most 500 rounds of 10 ms each, about five seconds. The real sleep lets the background
		// thread run, and the idle delivers its result on the main thread. The loop stops early
		// once the pager has an adapter or the activity is finishing, as it does with too few
		// questions.
		for (int i = 0; i < 500 && pager.getAdapter() == null && !c.get().isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return c;
	}

	private void idle(long millis) {
		// Moves the paused looper's clock forward, running every delayed post and timer tick due
		// within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private QuizQuestion current(QuizActivity quiz) {
		// The pager's current page indexes the quiz's question list, so page 0 is the first
		// question.
		int page = ((ViewPager) quiz.findViewById(R.id.pager)).getCurrentItem();
		return QuizActivity.myQuiz.getQuestionsArray().get(page);
	}

	private View page(QuizActivity quiz) {
		// Pages are found by their myQuestionNumber argument rather than by list order. The result
		// is null when no fragment matches the current question.
		for (Fragment f : quiz.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getArguments().getInt("myQuestionNumber")
					== current(quiz).getQuestionNumber()) {
				return f.getView();
			}
		}
		return null;
	}

	/** The alt view (alt1..alt4) of the current page holding the correct answer, or a wrong one. */
	private TextView option(QuizActivity quiz, boolean isCorrect) {
		QuizQuestion q = current(quiz);
		View page = page(quiz);
		int[] alts = {R.id.alt1, R.id.alt2, R.id.alt3, R.id.alt4};
		String[] texts = {q.getAlt1(), q.getAlt2(), q.getAlt3(), q.getAlt4()};
		// Views and texts are paired by index, and a null text, for a question with fewer options,
		// is skipped. For example, with texts {A, B, null, null}, correct option B and isCorrect
		// false, the loop returns alt1.
		for (int i = 0; i < alts.length; i++) {
			if (texts[i] != null && texts[i].equals(q.getCorrectOption()) == isCorrect) {
				return (TextView) page.findViewById(alts[i]);
			}
		}
		// Fails the test when no shown option fits the request.
		throw new AssertionError("no such option");
	}

	private AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a dialog button; the dialog hands the click on through the main looper. */
	private void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private int column(int id, String column) {
		// The test opens its own helper on the application and closes both the cursor and the
		// helper. Each call therefore reads the row as the quiz last wrote it. The id must exist,
		// because the row is read right after moveToFirst.
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.openDatabase();
		Cursor c = db.getQuestionById(id);
		c.moveToFirst();
		int value = c.getInt(c.getColumnIndexOrThrow(column));
		c.close();
		db.close();
		return value;
	}

	private String text(ActivityController<?> c, int id) {
		return ((TextView) c.get().findViewById(id)).getText().toString();
	}

	/** Back goes to the window on top: a showing dialog takes it before the screen does. */
	private void pressBack(Activity activity) {
		// The latest dialog may already be dismissed, hence the isShowing check before back is
		// given to it.
		Dialog top = ShadowDialog.getLatestDialog();
		if (top != null && top.isShowing()) {
			top.onBackPressed();
		} else {
			activity.onBackPressed();
		}
	}

	@Test
	public void setupRulesAndKeptChoices() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		DatabaseHelper db = new DatabaseHelper(main);
		db.openDatabase();
		// Two questions are flagged and the agency and units are set before the setup screen
		// opens. This gives the tables row its label suffix and the flagged checkbox something to
		// count.
		db.markQuestion(31);
		db.markQuestion(32);
		db.close();
		PreferenceManager.getDefaultSharedPreferences(main).edit()
				.putString("myAgency", "PADI").putString("myMeasurementSystem", "Feet").commit();

		ActivityController<SetupQuiz> setup = openSetup();
		SetupQuiz s = setup.get();
		assertEquals(s.getString(R.string.test_category_tables) + " (PADI, Feet)",
				text(setup, R.id.dive_tables_category));
		CheckBox basic = (CheckBox) s.findViewById(R.id.basic_checkbox);
		CheckBox tables = (CheckBox) s.findViewById(R.id.tables_checkbox);
		CheckBox flagged = (CheckBox) s.findViewById(R.id.flagged_questions_checkbox);
		CheckBox incorrect = (CheckBox) s.findViewById(R.id.incorrect_questions_checkbox);
		CheckBox unanswered = (CheckBox) s.findViewById(R.id.unanswered_questions_checkbox);
		SeekBar bar = (SeekBar) s.findViewById(R.id.quiz_length_bar);
		assertTrue(basic.isChecked());
		// A fresh setup has basic checked and a length of 20.
		assertTrue(text(setup, R.id.quiz_length_summary).endsWith(" 20"));
		// Basic has no flagged or incorrect questions yet, but unanswered ones.
		assertFalse(flagged.isEnabled());
		assertFalse(incorrect.isEnabled());
		assertTrue(unanswered.isEnabled());
		// Progress 0 still shows a length of 1, while progress 3 in startQuiz gives three
		// questions, so the length never drops below one.
		bar.setProgress(0);
		assertTrue(text(setup, R.id.quiz_length_summary).endsWith(" 1"));

		// Tables: padi_feet, at most 5 questions, and its two flagged questions.
		bar.setProgress(20);
		// Checking tables unchecks basic. The length then shows 5 although the bar stays at 20,
		// and once flagged is checked it falls to the 2 flagged questions.
		tables.setChecked(true);
		assertFalse(basic.isChecked());
		assertTrue(text(setup, R.id.quiz_length_summary).endsWith(" 5"));
		assertTrue(flagged.isEnabled());
		flagged.setChecked(true);
		assertTrue(text(setup, R.id.quiz_length_summary).endsWith(" 2"));
		// Unanswered and flagged exclude each other in the same way as the categories.
		unanswered.setChecked(true);
		assertFalse(flagged.isChecked());
		((SwitchCompat) s.findViewById(R.id.live_scoring_switch)).setChecked(true);
		// After the full teardown, a new SetupQuiz built without an intent shows the same choices
		// again. myCategory then holds the table set derived from the agency and units chosen
		// above.
		setup.pause().stop().destroy();

		ActivityController<SetupQuiz> again = Robolectric.buildActivity(SetupQuiz.class).setup();
		assertTrue(((CheckBox) again.get().findViewById(R.id.tables_checkbox)).isChecked());
		assertTrue(((CheckBox) again.get().findViewById(R.id.unanswered_questions_checkbox)).isChecked());
		assertTrue(((SwitchCompat) again.get().findViewById(R.id.live_scoring_switch)).isChecked());
		assertEquals("padi_feet", PreferenceManager.getDefaultSharedPreferences(again.get())
				.getString("myCategory", null));

		again.get().findViewById(R.id.action_instructions).performClick();
		assertEquals(QuizInstructions.class.getName(),
				shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void normalQuizToTheEndSavesAnswersAndOffersResults() throws Exception {
		// Three questions, timed, without live scoring: each answer moves on once 500 ms have
		// passed, so every turn of the loop reads a new current question.
		ActivityController<QuizActivity> c = startQuiz(3, true, false);
		QuizActivity quiz = c.get();
		assertEquals(3, QuizActivity.myQuiz.getQuestionsArray().size());
		int[] ids = new int[3];
		for (int i = 0; i < 3; i++) {
			ids[i] = current(quiz).getId();
			// i != 1 answers the second question wrongly and the other two correctly.
			option(quiz, i != 1).performClick();
			idle(500);
		}
		// Used marks an answered question. SavedSelection is 1 only for the question answered
		// wrongly.
		assertEquals(1, column(ids[0], "Used"));
		assertEquals(0, column(ids[0], "SavedSelection"));
		assertEquals(1, column(ids[1], "SavedSelection"));
		assertEquals(0, column(ids[2], "SavedSelection"));

		// After the last answer a dialog offers the results. Its positive button starts the
		// results screen with the quiz's id and finishes the quiz.
		AlertDialog done = latestDialog();
		assertEquals(quiz.getString(R.string.go_to_results),
				message(done));
		press(done, DialogInterface.BUTTON_POSITIVE);
		Intent results = shadowOf(quiz).getNextStartedActivity();
		assertEquals(QuizResultsOverview.class.getName(), results.getComponent().getClassName());
		assertEquals(QuizActivity.myQuiz.getQuizID(), results.getStringExtra("quizID"));
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void liveScoringColoursVibratesAndMarks() throws Exception {
		ActivityController<QuizActivity> c = startQuiz(2, false, true);
		QuizActivity quiz = c.get();
		// Untimed, so the timer bar is hidden.
		assertEquals(View.GONE, quiz.findViewById(R.id.timer_progress_bar).getVisibility());
		int id = current(quiz).getId();

		// The marking selector writes the Flagged column at once and switches its label to unmark;
		// a second tap clears the column again.
		quiz.findViewById(R.id.marking_selector).performClick();
		assertEquals(1, column(id, "Flagged"));
		assertEquals(quiz.getString(R.string.unmark), text(c, R.id.marking_text));
		quiz.findViewById(R.id.marking_selector).performClick();
		assertEquals(0, column(id, "Flagged"));

		// Both views are taken before the click so that the correct option's background can be
		// checked as well.
		TextView wrong = option(quiz, false);
		TextView right = option(quiz, true);
		wrong.performClick();
		idle(500);
		assertEquals(R.drawable.gradient_quiz_alt_incorrect,
				shadowOf(wrong.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.gradient_quiz_alt_correct,
				shadowOf(right.getBackground()).getCreatedFromResId());
		Vibrator vibrator = (Vibrator) quiz.getSystemService(Context.VIBRATOR_SERVICE);
		// A wrong answer vibrates for 500 ms, as the vibrator's shadow records.
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		assertEquals(View.VISIBLE,
				quiz.findViewById(R.id.swipe_instruction_container).getVisibility());
		// Live scoring stays on the answered question.
		assertEquals(id, current(quiz).getId());
		assertTrue(current(quiz).isAnswered());
		assertFalse(current(quiz).isAnsweredCorrectly());
	}

	@Test
	public void flaggedQuizDrawerExplanationReportAndPicture() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		DatabaseHelper db = new DatabaseHelper(main);
		db.openDatabase();
		// Questions 16 and 17 are flagged, so the flagged-only quiz has exactly two questions, as
		// the length summary confirms.
		db.markQuestion(16);
		db.markQuestion(17);
		db.close();
		ActivityController<SetupQuiz> setup = openSetup();
		((CheckBox) setup.get().findViewById(R.id.flagged_questions_checkbox)).setChecked(true);
		assertTrue(text(setup, R.id.quiz_length_summary).endsWith(" 2"));
		((SwitchCompat) setup.get().findViewById(R.id.live_scoring_switch)).setChecked(true);
		setup.get().findViewById(R.id.start_test).performClick();
		Intent intent = shadowOf(setup.get()).getNextStartedActivity();
		setup.pause().stop().destroy();
		ActivityController<QuizActivity> c =
				waitForQuiz(Robolectric.buildActivity(QuizActivity.class, intent).setup());
		QuizActivity quiz = c.get();

		ListView overview = (ListView) quiz.findViewById(R.id.overview_list);
		assertEquals(2, overview.getAdapter().getCount());
		// Clicking the second row of the drawer moves the pager to page 1 once the looper idles.
		shadowOf(overview).performItemClick(1);
		idle(500);
		assertEquals(1, ((ViewPager) quiz.findViewById(R.id.pager)).getCurrentItem());
		int id = current(quiz).getId();

		quiz.findViewById(R.id.explanation).performClick();
		assertEquals(View.VISIBLE,
				quiz.findViewById(R.id.explanation_container_text_only).getVisibility());
		assertTrue(text(c, R.id.explanation_text).length() > 0);
		// Quit while the explanation is open hides the explanation.
		quiz.findViewById(R.id.action_quit).performClick();
		idle(1000);
		assertEquals(View.GONE,
				quiz.findViewById(R.id.explanation_container_text_only).getVisibility());

		quiz.findViewById(R.id.report).performClick();
		// Report goes through a chooser whose wrapped mail carries the question's id in its
		// subject.
		Intent mail = shadowOf(quiz).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Report question #" + id, mail.getStringExtra(Intent.EXTRA_SUBJECT));

		page(quiz).findViewById(R.id.image).performClick();
		// The picture turns the screen to landscape; the quiz stays the same activity.
		Configuration land = new Configuration(quiz.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// configurationChange returns the same instance, so the quiz handles the turn itself and
		// is not recreated.
		assertEquals(quiz, c.configurationChange(land).get());
		View picture = quiz.findViewById(R.id.image_question_fullscreen);
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertNotNull(((ImageView) picture).getDrawable());
		// Tapping the full-screen picture hides it again.
		picture.performClick();
		assertEquals(View.GONE, picture.getVisibility());
	}

	@Test
	public void tooFewMatchingQuestionsEndsTheScreen() throws Exception {
		// Preferences alone drive this quiz, with no intent. It asks for a flagged-only quiz of 3
		// questions in a fresh database that has no flagged questions, so the build finds too few
		// and the activity finishes.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("isFlaggedQuestionsQuiz", true).putInt("myQuizLength", 3).commit();
		ActivityController<QuizActivity> c = waitForQuiz(
				Robolectric.buildActivity(QuizActivity.class).setup());
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void backWhileTheQuizIsBeingBuiltWaitsForIt() throws Exception {
		// AsyncTask work goes to a paused executor, so the test decides when the questions are
		// read.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<SetupQuiz> setup = openSetup();
		setup.get().findViewById(R.id.start_test).performClick();
		Intent intent = shadowOf(setup.get()).getNextStartedActivity();
		setup.pause().stop().destroy();
		ActivityController<QuizActivity> c =
				Robolectric.buildActivity(QuizActivity.class, intent).setup();
		QuizActivity quiz = c.get();
		// The questions are read, but not yet handed to the screen.
		background.runAll();
		assertNull(QuizActivity.myQuiz.getQuestionsArray());
		// Back during the build goes to the loading dialog, which is still showing, so the quiz
		// stays open.
		pressBack(quiz);
		assertFalse(quiz.isFinishing());

		// Idling hands the built quiz to the screen: the loading dialog closes and the default 20
		// questions arrive.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(20, QuizActivity.myQuiz.getQuestionsArray().size());
		// A second back now reaches the quiz, which asks in a dialog titled with the answered
		// count out of the length.
		pressBack(quiz);
		assertEquals("You have answered 0/20 questions",
				shadowOf(latestDialog()).getTitle().toString());
	}

	@Test
	public void timeExpiryOffersContinueOrResults() throws Exception {
		// One question gives 60 seconds. After 30 s the timer reads 00:30, and a further 31 s
		// passes the end, so the expiry dialog is showing.
		ActivityController<QuizActivity> c = startQuiz(1, true, false);
		QuizActivity quiz = c.get();
		idle(30000);
		assertEquals("00:30", text(c, R.id.timer_text));
		idle(31000);
		AlertDialog expired = latestDialog();
		assertEquals(quiz.getString(R.string.time_expired_description),
				message(expired));
		// Continuing after expiry keeps the quiz open, and pausing stores -1 as its remaining
		// time.
		press(expired, DialogInterface.BUTTON_POSITIVE);
		assertFalse(quiz.isFinishing());

		c.pause();
		assertEquals(-1, QuizActivity.myQuiz.getTimeRemaining());
		c.resume();
		// The quit dialog's first item shows the score.
		quiz.findViewById(R.id.action_quit).performClick();
		// Item 0 of the quit list leads to the results screen.
		shadowOf(latestDialog()).clickOnItem(0);
		assertEquals(QuizResultsOverview.class.getName(),
				shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void fiveMinuteWarningOnceWhenPassingTheMark() throws Exception {
		// Six questions give six minutes, so the five-minute mark comes after 60 s. Nothing
		// appears by 59 s, and the warning is showing by 61 s.
		ActivityController<QuizActivity> c = startQuiz(6, true, false);
		// No dialog after the loading one, which is gone.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertFalse(loading.isShowing());
		idle(59000);
		assertEquals(loading, ShadowDialog.getLatestDialog());
		idle(2000);
		AlertDialog warning = latestDialog();
		assertTrue(warning.isShowing());
		assertEquals(c.get().getString(R.string.five_minute_warning_description),
				message(warning));
		// The timer waits while the warning is open.
		String blocked = text(c, R.id.timer_text);
		idle(10000);
		assertEquals(blocked, text(c, R.id.timer_text));
		press(warning, DialogInterface.BUTTON_POSITIVE);
		idle(10000);
		assertEquals("04:50", text(c, R.id.timer_text));
		assertEquals(warning, latestDialog());

		// A quiz of five minutes gets none.
		c.pause().stop().destroy();
		// Five questions start exactly at five minutes, so the mark is never passed and no dialog
		// follows.
		startQuiz(5, true, false);
		Dialog before = ShadowDialog.getLatestDialog();
		idle(10000);
		assertEquals(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void leftQuizIsResumedOrDeleted() throws Exception {
		ActivityController<QuizActivity> c = startQuiz(3, true, false);
		QuizActivity quiz = c.get();
		String quizID = QuizActivity.myQuiz.getQuizID();
		// One answer and 20 s spent, then item 1 of the quit list. The title counts 1/3 and the
		// quiz finishes, so the next setup screen offers to resume it.
		option(quiz, true).performClick();
		idle(20000);
		quiz.findViewById(R.id.action_quit).performClick();
		assertEquals("You have answered 1/3 questions",
				shadowOf(latestDialog()).getTitle().toString());
		shadowOf(latestDialog()).clickOnItem(1);
		assertTrue(quiz.isFinishing());
		c.pause().stop().destroy();

		ActivityController<SetupQuiz> setup = openSetup();
		AlertDialog offer = latestDialog();
		assertEquals(setup.get().getString(R.string.resume_unfinished_quiz),
				message(offer));
		// Accepting the offer starts the quiz with isResuming set.
		press(offer, DialogInterface.BUTTON_POSITIVE);
		Intent resume = shadowOf(setup.get()).getNextStartedActivity();
		assertTrue(resume.getBooleanExtra("isResuming", false));
		// Clearing the static quiz stops the resumed screen from reusing the one left in memory.
		// The id check below shows the quiz was loaded again.
		QuizActivity.myQuiz = null;
		ActivityController<QuizActivity> resumed =
				Robolectric.buildActivity(QuizActivity.class, resume).setup();
		assertEquals(quizID, QuizActivity.myQuiz.getQuizID());
		// The quiz resumes on page 1, the question after the one that was answered.
		assertEquals(1, ((ViewPager) resumed.get().findViewById(R.id.pager)).getCurrentItem());
		assertTrue(QuizActivity.myQuiz.getQuestionsArray().get(0).isAnswered());
		idle(1000);
		// Three minutes less the 20 s spent and one more second gives 02:39.
		assertEquals("02:39", text(resumed, R.id.timer_text));
		resumed.pause().stop().destroy();

		// Offered again, and deleted this time.
		setup.pause().stop().destroy();
		ActivityController<SetupQuiz> again = openSetup();
		// Declining deletes the file named by the quiz id and clears activeQuizID.
		press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(again.get().getFileStreamPath(quizID).exists());
		assertNull(PreferenceManager.getDefaultSharedPreferences(again.get())
				.getString("activeQuizID", null));
	}
}
