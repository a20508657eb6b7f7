/*
 * Robolectric tests drive the quiz results screen, the answer review it opens and the list of past
 * quizzes, all from quizzes written straight into app storage. Each test starts Main first.
 * saveQuiz then serializes a finished Quiz under its id, and results starts QuizResultsOverview
 * with that id; the tests expect that screen to put the quiz at the head of the previousQuizzes
 * history. Checks read back views, drawable resource ids, started intents, dialogs and the
 * serialized history and user-data files. Shared preferences set beforehand (timing, category,
 * counters) steer which summary, pass mark and dialog appear, and the main looper is idled for
 * fixed times so delayed UI work runs.
 */
package com.dratalin.scubaexamlite.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratalin.scubaexamlite.Main;
import com.dratalin.scubaexamlite.R;
import com.dratalin.scubaexamlite.custom.MyViewPager;
import com.dratalin.scubaexamlite.helpers.DatabaseHelper;
import com.dratalin.scubaexamlite.objects.PreviousQuizzes;
import com.dratalin.scubaexamlite.objects.Quiz;
import com.dratalin.scubaexamlite.objects.QuizQuestion;
import com.dratalin.scubaexamlite.objects.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

	/**
	 * The Main built before each test; its context opens the files and preferences for every
	 * helper below.
	 */
	private Main main;

	/** Main creates the files previousQuizzes and userData. */
	@Before
	public void startMain() {
		// setup() runs create, start and resume, so the files the javadoc names exist before any
		// test reads or rewrites them.
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(main);
	}

	/**
	 * Advances the paused main looper's clock by ms and runs the tasks due by then; delayed
	 * animations and dialogs only appear through this.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Saves a finished quiz as QuizActivity does: questions from the bank's rows, category from
	 * myCategory, options in the bank's order (so alt1 is the right one), each guess (0 none, 1 to
	 * 4 the alt) set as handleGuess sets it, the date as finalizeQuiz sets it, in the file quizID.
	 */
	private String saveQuiz(String id, int[] items, int[] guesses, long timeRemaining,
			int timeElapsed) throws Exception {
		// Opens the question bank so each question's row can be copied the way the saved quiz
		// holds it.
		DatabaseHelper db = new DatabaseHelper(main);
		db.openDatabase();
		List<QuizQuestion> questions = new ArrayList<QuizQuestion>();
		for (int i = 0; i < items.length; i++) {
			Cursor c = db.getQuestionById(items[i]);
			// Assumes every id in items exists; a missing row leaves the cursor without a row, and
			// the getString calls below throw.
			c.moveToFirst();
			String[] o = new String[4];
			for (int k = 0; k < 4; k++)
				o[k] = c.getString(c.getColumnIndexOrThrow("Option" + k));
			// Option0 is passed ahead of the four options and as the first of them, and guesses
			// are compared against it, so guess 1 is always correct. The category comes from
			// myCategory and defaults to basic.
			QuizQuestion q = new QuizQuestion(items[i], i, prefs().getString("myCategory", "basic"),
					c.getString(c.getColumnIndexOrThrow("Question")), o[0], o[0], o[1], o[2], o[3],
					c.getString(c.getColumnIndexOrThrow("Image")),
					c.getInt(c.getColumnIndexOrThrow("ImageQuestion")) == 1);
			c.close();
			// Guess 0 leaves the question unanswered. Guesses 2 to 4 count as right only if that
			// option's text equals Option0, ignoring case; per the test's comment, guesses {1, 2,
			// 1, 1, 1} give four right out of five.
			if (guesses[i] > 0) {
				q.setAnswered(true);
				q.setMyGuess(guesses[i]);
				q.setAnsweredCorrectly(o[guesses[i] - 1].equalsIgnoreCase(o[0]));
			}
			questions.add(q);
		}
		db.close();
		// The quiz is marked finished and given its time left and elapsed seconds as the results
		// screen reads them; 125 seconds prints as 02:05.
		Quiz quiz = new Quiz(questions, id, items.length, false);
		quiz.setCompleted(true);
		quiz.setTimeRemaining(timeRemaining);
		quiz.setTimeElapsed(timeElapsed);
		quiz.setDateCompleted(new Date());
		// The file is named after the quiz id, which is also what results sends as the quizID
		// extra.
		write(id, quiz);
		return id;
	}

	/**
	 * Java serialization into a private app file; MODE_PRIVATE replaces any earlier content.
	 */
	private void write(String file, Serializable o) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(
				main.openFileOutput(file, Activity.MODE_PRIVATE))) {
			out.writeObject(o);
		}
	}

	private Object read(String file) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(main.openFileInput(file))) {
			return in.readObject();
		}
	}

	/** Started as finalizeQuiz starts it; idles until the category bar has counted up. */
	private QuizResultsOverview results(String quizID) {
		// Only the id travels in the intent, so saveQuiz must have written the file first.
		Intent i = new Intent(main, QuizResultsOverview.class).putExtra("quizID", quizID);
		QuizResultsOverview r = Robolectric.buildActivity(QuizResultsOverview.class, i).setup().get();
		// 600 ms is enough for the count-up but short of the two-second dialog delay, so dialogs
		// are checked separately.
		idle(600);
		return r;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the resource id a drawable was inflated from, so images and backgrounds compare as
	 * R.drawable constants.
	 */
	private static int resId(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	private static int passFail(QuizResultsOverview r) {
		return resId(((ImageView) r.findViewById(R.id.pass_fail_graphic)).getDrawable());
	}

	/**
	 * The serialized list of saved quizzes; index 0 is the latest quiz the results screen
	 * recorded.
	 */
	private List<Quiz> history() throws Exception {
		return ((PreviousQuizzes) read("previousQuizzes")).getQuizzes();
	}

	@Test
	public void resultsShowTheQuizFiguresAndSaveIt() throws Exception {
		// With timing on, the summary includes the elapsed time.
		prefs().edit().putBoolean("isTiming", true).commit();
		// Four of five right: 80 %.
		QuizResultsOverview r = results(saveQuiz("quiz_1", new int[] {2, 1, 16, 7, 3},
				new int[] {1, 2, 1, 1, 1}, 200000, 125));

		// 4 of 5 is 80 %, and 125 seconds prints as 02:05. The history holds no earlier quiz, so
		// the comparison reads 100%.
		assertEquals("You answered 4 out of 5 (80%) questions correctly in 02:05. Your result is"
				+ " better than 100% of your previous tests.", text(r, R.id.summary));
		// 80 % reaches the pass mark, so the passed image shows.
		assertEquals(R.drawable.img_passed, passFail(r));
		assertEquals("Basic 80%", text(r, R.id.category_info));
		// The category bar ends at this quiz's own percentage after the 600 ms idle.
		assertEquals(80, ((ProgressBar) r.findViewById(R.id.category_progress)).getProgress());
		// The results screen stored the quiz at the head of the history, together with its correct
		// count.
		assertEquals("quiz_1", history().get(0).getQuizID());
		assertEquals(4, history().get(0).getTotalCorrect());

		// After the two-second delay a dialog is up, and Done still finishes the screen.
		idle(2000);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		r.findViewById(R.id.action_done).performClick();
		assertTrue(r.isFinishing());
	}

	/**
	 * Selects question n in the review pager and returns the view of the fragment whose
	 * myQuestionNumber argument is n, or null when none is attached. The 100 ms idle lets the
	 * pager attach the page, and entries in the fragment list may be null, hence the check.
	 */
	private static View page(QuizMarking m, int n) {
		((MyViewPager) m.findViewById(R.id.pager)).setCurrentItem(n);
		idle(100);
		for (Fragment f : m.getSupportFragmentManager().getFragments())
			if (f != null && f.getArguments().getInt("myQuestionNumber") == n)
				return f.getView();
		return null;
	}

	private static int bg(View page, int alt) {
		return resId(page.findViewById(alt).getBackground());
	}

	/**
	 * Flagged question ids as last saved in userData; the test reads this right after pausing the
	 * review.
	 */
	private List<Integer> flagged() throws Exception {
		return ((UserData) read("userData")).getFlaggedQuestions();
	}

	@Test
	public void reviewShowsEachAnswerFromTheResults() throws Exception {
		// Right (HTML explanation), wrong (plain), right (picture), unanswered (no explanation).
		QuizResultsOverview r = results(saveQuiz("quiz_1", new int[] {2, 1, 16, 7},
				new int[] {1, 2, 1, 0}, 1000, 10));
		// The results button starts the review; the test builds the review from that intent.
		r.findViewById(R.id.results).performClick();
		ActivityController<QuizMarking> c = Robolectric.buildActivity(QuizMarking.class,
				shadowOf(r).getNextStartedActivity()).setup();
		QuizMarking m = c.get();
		// Backgrounds expected for the right alternative and for a wrong guess.
		int green = R.drawable.gradient_quiz_alt_correct, red = R.drawable.gradient_quiz_alt_incorrect;

		// Question 0 was guessed as alt1, the right one.
		assertEquals(green, bg(page(m, 0), R.id.alt1));
		m.findViewById(R.id.explanation).performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.explanation_container_html).getVisibility());
		WebView web = (WebView) m.findViewById(R.id.explanation_webview);
		// The HTML explanation loads with the asset folder as its base, so relative references
		// resolve to packaged assets.
		assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<b>2 ata</b>"));
		// Done while an explanation is open does not finish the review.
		m.findViewById(R.id.action_done).performClick();
		assertFalse(m.isFinishing());

		View page = page(m, 1);
		// The wrong guess marks alt2 red and still shows alt1 in green as the answer.
		assertEquals(red, bg(page, R.id.alt2));
		assertEquals(green, bg(page, R.id.alt1));
		m.findViewById(R.id.explanation).performClick();
		assertEquals(View.VISIBLE, m.findViewById(R.id.explanation_container_text_only).getVisibility());
		assertTrue(text(m, R.id.explanation_text).startsWith("Every 10 m of sea water"));
		// After back, the flag toggle on bank question 1 switches its label to the unmark text.
		m.onBackPressed();
		m.findViewById(R.id.marking_selector).performClick();
		assertEquals(m.getString(R.string.unmark), text(m, R.id.marking_text));
		// Reporting goes through a chooser that wraps a mail intent; its subject names the
		// question's bank id, 1 here.
		m.findViewById(R.id.report).performClick();
		Intent chooser = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Report question #1", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// The picture turns the screen to landscape, which must not restart the review.
		page(m, 2).findViewById(R.id.image).performClick();
		Configuration land = new Configuration(m.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// assertSame shows that the landscape change made no new activity instance, so the
		// full-screen picture stays open.
		c.configurationChange(land);
		assertSame(m, c.get());
		assertEquals(View.VISIBLE, m.findViewById(R.id.picture_fullscreen).getVisibility());
		// Back closes the full-screen picture and asks for portrait again.
		m.onBackPressed();
		assertEquals(View.GONE, m.findViewById(R.id.picture_fullscreen).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, m.getRequestedOrientation());

		page = page(m, 3);
		assertEquals(red, bg(page, R.id.alt2));
		assertEquals(green, bg(page, R.id.alt1));
		// Bank id 7 has no explanation, so its button is disabled.
		assertFalse(m.findViewById(R.id.explanation).isEnabled());
		ListView list = (ListView) m.findViewById(R.id.overview_list);
		// The expected indicator for each row, in question order.
		int[] icons = {R.drawable.ic_question_marked_green, R.drawable.ic_question_marked_red,
				R.drawable.ic_question_marked_green, R.drawable.ic_question_selected_marked_false};
		for (int i = 0; i < icons.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(icons[i], resId(((ImageView) row.findViewById(R.id.indicator)).getDrawable()));
		}

		// Pausing saves the flags, so userData holds id 1 from the toggle above; a second toggle,
		// after resuming, removes it again.
		c.pause();
		assertEquals(Arrays.asList(1), flagged());
		c.resume();
		page(m, 1);
		m.findViewById(R.id.marking_selector).performClick();
		c.pause();
		assertEquals(Collections.emptyList(), flagged());
		c.resume();
		// With no explanation or picture open, Done finishes the review.
		m.findViewById(R.id.action_done).performClick();
		assertTrue(m.isFinishing());
	}

	@Test
	public void explanationLinksToOtherSitesOpenOutsideTheReview() throws Exception {
		QuizResultsOverview r = results(saveQuiz("quiz_1", new int[] {2, 1}, new int[] {1, 2}, 1000, 10));
		r.findViewById(R.id.results).performClick();
		QuizMarking m = Robolectric.buildActivity(QuizMarking.class,
				shadowOf(r).getNextStartedActivity()).setup().get();

		// The review's own pages load in the explanation; a web page goes to the browser.
		page(m, 0);
		m.findViewById(R.id.explanation).performClick();
		WebView web = (WebView) m.findViewById(R.id.explanation_webview);
		// A true result means the review handles the link itself: nothing loads in the WebView,
		// and a view intent carries the address out.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.padi.com/"));
		assertNull(shadowOf(web).getLastLoadedUrl());
		Intent browser = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.padi.com/", browser.getDataString());
		// An asset URL is not routed out; it loads in the explanation view.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/custom/style.css");
		assertEquals("file:///android_asset/custom/style.css", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void historyListsQuizzesNewestFirstAndOpensTheirReview() throws Exception {
		// quiz_1 scores 4 of 5 and quiz_2 scores 0 of 2, with its first question wrong and its
		// second unanswered.
		results(saveQuiz("quiz_1", new int[] {2, 1, 3, 4, 7}, new int[] {1, 1, 1, 1, 2}, 1000, 10));
		results(saveQuiz("quiz_2", new int[] {1, 2}, new int[] {2, 0}, 1000, 10));

		main.findViewById(R.id.menu_button_prev_tests).performClick();
		PreviousQuizzesActivity p = Robolectric.buildActivity(PreviousQuizzesActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) p.findViewById(R.id.listview);
		// Two quizzes still make twelve rows; the rest are padding.
		assertEquals(12, list.getAdapter().getCount());
		// Newest first: quiz_2 at 0 %, then quiz_1 at 80 %, each with the failed or passed
		// background.
		String[] stats = {"0/2 (0%)", "4/5 (80%)"};
		int[] looks = {R.drawable.selector_previous_quiz_failed, R.drawable.selector_previous_quiz_passed};
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The date shows as year-month-day, two spaces, then hours and minutes.
			assertTrue(((TextView) row.findViewById(R.id.date)).getText().toString()
					.matches("\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d"));
			assertEquals(stats[i], ((TextView) row.findViewById(R.id.result)).getText().toString());
			assertEquals(looks[i], resId(row.getBackground()));
		}

		// Row 1 is quiz_1, whose first question is bank id 2, numbered 1 in the review.
		shadowOf(list).performItemClick(1);
		QuizMarking m = Robolectric.buildActivity(QuizMarking.class,
				shadowOf(p).getNextStartedActivity()).setup().get();
		assertEquals("1. At a depth of 33 ft in sea water, what is the absolute pressure?",
				((TextView) page(m, 0).findViewById(R.id.question)).getText().toString());
		// Row 5 is padding, and clicking it starts nothing.
		shadowOf(list).performItemClick(5);
		assertNull(shadowOf(p).getNextStartedActivity());
	}

	@Test
	public void passMarkIsEightyPercentWithinTheTime() throws Exception {
		prefs().edit().putBoolean("isTiming", true).commit();
		int[] five = {1, 2, 3, 4, 7};
		// 3 of 5 is 60 %, under the 80 % mark, so the quiz fails; 60 seconds prints as 01:00.
		QuizResultsOverview r = results(saveQuiz("q60", five, new int[] {1, 1, 1, 2, 0}, 1000, 60));
		assertEquals(R.drawable.img_failed, passFail(r));
		assertTrue(text(r, R.id.summary).startsWith("You answered 3 out of 5 (60%) questions correctly in 01:00."));
		// All right, but the time ran out: failed; the time shows as more than the quiz's minutes.
		r = results(saveQuiz("late", five, new int[] {1, 1, 1, 1, 1}, -1, -1));
		// A negative time remaining fails even a full score, and for this five-question quiz the
		// summary reads more than 05:00.
		assertEquals(R.drawable.img_failed, passFail(r));
		assertTrue(text(r, R.id.summary).contains("(100%) questions correctly in more than 05:00."));
		// The saved quiz records the failure too.
		assertFalse(history().get(0).isPassed());
		// With timing off, the summary drops the time and a full score passes.
		prefs().edit().putBoolean("isTiming", false).commit();
		r = results(saveQuiz("untimed", five, new int[] {1, 1, 1, 1, 1}, 1000, 10));
		assertTrue(text(r, R.id.summary).startsWith("You answered 5 out of 5 (100%) questions correctly. Your"));
		assertTrue(history().get(0).isPassed());
	}

	@Test
	public void comparisonAndCategoryPercentages() throws Exception {
		// The category key decides which label the category line shows.
		prefs().edit().putString("myCategory", "padi_feet").commit();
		int[] five = {31, 32, 33, 34, 35};
		// 60 % first, then 80 % (above 60), 80 % again (ties do not count), 0 %.
		int[][] guesses = {{1, 1, 1, 2, 2}, {1, 1, 1, 1, 2}, {1, 1, 1, 1, 2}, {0, 0, 0, 0, 0}};
		// The share of earlier quizzes strictly beaten. 60 % with none before gives 100%; 80 %
		// beats the one 60 %; the next 80 % beats 60 but only ties 80, so 1 of 2 is 50%; 0 % beats
		// none of three.
		String[] better = {"100%", "100%", "50%", "0%"};
		// The category line shows each quiz's own percentage, not a running total.
		String[] category = {"Padi Feet 60%", "Padi Feet 80%", "Padi Feet 80%", "Padi Feet 0%"};
		for (int i = 0; i < guesses.length; i++) {
			QuizResultsOverview r = results(saveQuiz("c" + i, five, guesses[i], 1000, 10));
			assertTrue(text(r, R.id.summary).endsWith("better than " + better[i] + " of your previous tests."));
			assertEquals(category[i], text(r, R.id.category_info));
		}
		// Each results screen added exactly one quiz, with the latest at index 0.
		assertEquals(4, history().size());
		assertEquals("c3", history().get(0).getQuizID());
	}

	private AlertDialog dialogAfter(String quizID) {
		// Clearing recorded dialogs first means a null result shows that this quiz's screen showed
		// none within two seconds. The screen is kept in last so its started intents can be
		// checked.
		ShadowDialog.reset();
		last = results(quizID);
		idle(2000);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * The results screen opened by the latest dialogAfter call.
	 */
	private QuizResultsOverview last;

	private static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// idle(0) runs what the button click posted without moving the clock.
		idle(0);
	}

	private String failed(String id) throws Exception {
		// Guesses 1 and 2 on two questions give 1 of 2, 50 %, a fail.
		return saveQuiz(id, new int[] {1, 2}, new int[] {1, 2}, 1000, 10);
	}

	private String passed(String id) throws Exception {
		// Both guesses are 1: 2 of 2, a pass.
		return saveQuiz(id, new int[] {1, 2}, new int[] {1, 1}, 1000, 10);
	}

	@Test
	public void upgradeAndRateDialogsFollowTheirCounters() throws Exception {
		// Completed quizzes: the counter starts at 2, so quizzes 1, 4, 7 ... offer the upgrade.
		AlertDialog d = dialogAfter(failed("f1"));
		assertEquals(main.getString(R.string.dialog_quiz_upgrade_title), shadowOf(d).getTitle().toString());
		// Neutral asks for a later reminder and sets isWantsUpdateReminder.
		click(d, AlertDialog.BUTTON_NEUTRAL);
		assertTrue(prefs().getBoolean("isWantsUpdateReminder", false));
		// f2 and f3 fall between offers.
		assertNull(dialogAfter(failed("f2")));
		assertNull(dialogAfter(failed("f3")));
		// Positive on the f4 offer opens a market details link for the other package id.
		click(dialogAfter(failed("f4")), AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.dratalin.scubaexam",
				shadowOf(last).getNextStartedActivity().getDataString());
		// Setting the counter to 8 makes f5 the next offer.
		prefs().edit().putInt("quizzesCompleted", 8).commit();
		// Negative refuses the offer; afterwards f6 shows nothing and leaves the counter at 9.
		click(dialogAfter(failed("f5")), AlertDialog.BUTTON_NEGATIVE);
		assertNull(dialogAfter(failed("f6")));
		assertEquals(9, prefs().getInt("quizzesCompleted", 0));

		// Passes: counts 0, 3, 6 ... offer the rating; meanwhile the upgrade counter waits.
		prefs().edit().putBoolean("isWantsUpdateReminder", true).commit();
		// The first pass offers the rating instead, and the completed counter stays at 9.
		d = dialogAfter(passed("p1"));
		assertEquals(main.getString(R.string.dialog_rate_app_title), shadowOf(d).getTitle().toString());
		assertEquals(9, prefs().getInt("quizzesCompleted", 0));
		// Neutral defers the rating; p2 then shows nothing but moves passed to 2 and completed to
		// 10.
		click(d, AlertDialog.BUTTON_NEUTRAL);
		assertNull(dialogAfter(passed("p2")));
		assertEquals(2, prefs().getInt("quizzesPassed", 0));
		assertEquals(10, prefs().getInt("quizzesCompleted", 0));
		// With passed at 3, p3 gets an offer, and positive opens this app's own market details
		// link.
		prefs().edit().putInt("quizzesPassed", 3).commit();
		click(dialogAfter(passed("p3")), AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.dratalin.scubaexamlite",
				shadowOf(last).getNextStartedActivity().getDataString());
		// Rated, then refused: no more rating dialogs (upgrade reminder off here).
		prefs().edit().putInt("quizzesPassed", 6).putBoolean("isWantsUpdateReminder", false).commit();
		assertNull(dialogAfter(passed("p4")));
		assertEquals(6, prefs().getInt("quizzesPassed", 0));
		// Clearing isRated brings the offer back at 6; the negative button then refuses it, so p6
		// at 9 shows nothing.
		prefs().edit().putBoolean("isRated", false).commit();
		click(dialogAfter(passed("p5")), AlertDialog.BUTTON_NEGATIVE);
		prefs().edit().putInt("quizzesPassed", 9).commit();
		assertNull(dialogAfter(passed("p6")));
	}

	@Test
	public void leavingTheResultsBeforeTheirDialogShows() throws Exception {
		// The upgrade dialog (first completed quiz) and the rate dialog (first pass) are queued
		// for two seconds; Done, or Up, within that time finishes the screen first.
		prefs().edit().putBoolean("isWantsUpdateReminder", true).commit();
		// One failed and one passed quiz, left by Done and by the home button respectively.
		String[] quizzes = {failed("f1"), passed("p1")};
		for (int i = 0; i < 2; i++) {
			ShadowDialog.reset();
			ActivityController<QuizResultsOverview> c = Robolectric.buildActivity(QuizResultsOverview.class,
					new Intent(main, QuizResultsOverview.class).putExtra("quizID", quizzes[i])).setup();
			idle(600);
			if (i == 0)
				c.get().findViewById(R.id.action_done).performClick();
			else
				shadowOf(c.get()).clickMenuItem(android.R.id.home);
			assertTrue(c.get().isFinishing());
			// Tearing the screen down before two seconds have passed must leave no dialog showing
			// afterwards.
			c.pause().stop().destroy();
			idle(2000);
			assertNull(ShadowDialog.getLatestDialog());
		}
		// Both quizzes still advance the counters even though no dialog ever showed.
		assertEquals(3, prefs().getInt("quizzesCompleted", 0));
		assertEquals(1, prefs().getInt("quizzesPassed", 0));
	}

	@Test
	public void historyIsPaddedToTwelveRows() throws Exception {
		// A fresh history still lists twelve rows, and clicking a padding row starts nothing.
		PreviousQuizzesActivity p = Robolectric.buildActivity(PreviousQuizzesActivity.class).setup().get();
		ListView list = (ListView) p.findViewById(R.id.listview);
		assertEquals(12, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		assertNull(shadowOf(p).getNextStartedActivity());

		PreviousQuizzes quizzes = (PreviousQuizzes) read("previousQuizzes");
		// Thirteen quizzes are appended to the file's list, giving 13 rows with no padding; row 12
		// is q12 because the list keeps the file's order.
		for (int i = 0; i < 13; i++) {
			Quiz q = new Quiz(new ArrayList<QuizQuestion>(), "q" + i, 1, true);
			q.setDateCompleted(new Date());
			quizzes.getQuizzes().add(q);
		}
		write("previousQuizzes", quizzes);
		p = Robolectric.buildActivity(PreviousQuizzesActivity.class).setup().get();
		list = (ListView) p.findViewById(R.id.listview);
		assertEquals(13, list.getAdapter().getCount());
		shadowOf(list).performItemClick(12);
		assertEquals("q12", shadowOf(p).getNextStartedActivity().getStringExtra("quizID"));
	}
}
