/*
 * Robolectric tests for the statistics screen opened from Main: its quiz-history line chart,
 * answer pie chart, per-category bars and progress bars, the reset action, and closing when the
 * history file is missing. openWithAnswers picks a course on Main's welcome screen, writes two
 * quizzes into previousQuizzes, records answers in the question database and flagged and wrong ids
 * in userData. openStats then starts the screen and waits for its charts. The read and write
 * helpers use Java object streams on the app's private files.
 */
package com.dratalin.scubaexamlite.stats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratalin.scubaexamlite.Main;
import com.dratalin.scubaexamlite.R;
import com.dratalin.scubaexamlite.helpers.DatabaseHelper;
import com.dratalin.scubaexamlite.objects.PreviousQuizzes;
import com.dratalin.scubaexamlite.objects.Quiz;
import com.dratalin.scubaexamlite.objects.UserData;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {

	/**
	 * Deserializes one object from a private app file; the caller casts it.
	 */
	private static Object read(Context c, String name) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(c.openFileInput(name))) {
			return in.readObject();
		}
	}

	private static void write(Context c, String name, Object o) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(
				c.openFileOutput(name, Context.MODE_PRIVATE))) {
			out.writeObject(o);
		}
	}

	/** Main's statistics button, then the screen it starts, with the charts built. */
	private static StatsActivity openStats(Main main) {
		// Polls up to 250 times, with 20 ms of real sleep each time, until the line chart has data
		// or the screen is finishing; each pass runs what the main looper has queued. The final
		// two-second idle lets delayed chart work finish. With no history file, the finishing
		// check ends the loop early.
		main.findViewById(R.id.menu_button_stats).performClick();
		StatsActivity stats = Robolectric.buildActivity(StatsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		LineChart line = (LineChart) stats.findViewById(R.id.development_chart);
		for (int i = 0; i < 250 && line.getData() == null && !stats.isFinishing(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return stats;
	}

	/**
	 * NAUI / Meters chosen on the welcome screen; two saved quizzes (50 %, then 90 %); basic
	 * questions 1-3 right and 4 wrong, naui_meters 55 right and 56 wrong; question 3 flagged.
	 */
	private static StatsActivity openWithAnswers() throws Exception {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		main.findViewById(R.id.naui).performClick();
		main.findViewById(R.id.metric).performClick();
		main.findViewById(R.id.go).performClick();
		// The pause and resume round trip comes after the welcome choices and before any saved
		// file is read.
		controller.pause().resume();

		PreviousQuizzes saved = (PreviousQuizzes) read(main, "previousQuizzes");
		// Each quiz goes to the front, so the file holds 90 % first and 50 % second; the chart's
		// oldest-first order reads them back as 50, then 90.
		for (int percent : new int[] {50, 90}) {
			Quiz quiz = new Quiz(new ArrayList<>(), "q" + percent, 30, true);
			quiz.setPercentCorrect(percent);
			saved.quizzes.add(0, quiz);
		}
		write(main, "previousQuizzes", saved);

		DatabaseHelper db = new DatabaseHelper(main);
		db.openDatabase();
		for (int id : new int[] {1, 2, 3, 55}) {
			// The second argument is 0 for the four answers the javadoc calls right and 1 for the
			// two wrong ones.
			db.saveQuestionSelection(id, 0);
		}
		db.saveQuestionSelection(4, 1);
		db.saveQuestionSelection(56, 1);
		db.close();
		UserData data = (UserData) read(main, "userData");
		data.setFlaggedQuestions(Arrays.asList(3));
		// The wrong ids are also listed in userData, matching the database.
		data.setIncorrectQuestions(Arrays.asList(4, 56));
		write(main, "userData", data);
		return openStats(main);
	}

	/**
	 * Y values of chart entries, for array comparison.
	 */
	private static float[] values(List<? extends Entry> entries) {
		float[] out = new float[entries.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = entries.get(i).getVal();
		}
		return out;
	}

	private static String text(StatsActivity stats, int id) {
		return ((TextView) stats.findViewById(id)).getText().toString();
	}

	private static int progress(StatsActivity stats, int id) {
		return ((ProgressBar) stats.findViewById(id)).getProgress();
	}

	@Test
	public void showsQuizzesAndAnswersOfBasicAndChosenTables() throws Exception {
		StatsActivity stats = openWithAnswers();

		// Oldest quiz first.
		LineChart line = (LineChart) stats.findViewById(R.id.development_chart);
		assertArrayEquals(new float[] {50, 90},
				values(((LineDataSet) line.getData().getDataSetByIndex(0)).getYVals()), 0f);

		// 38 questions (30 basic + 8 naui_meters): 4 right, 2 wrong, 32 unanswered.
		PieChart pie = (PieChart) stats.findViewById(R.id.questions_chart);
		// Percentages of the 38 questions, rounded: 4 right is 10.5, shown as 11; 2 wrong is 5.3,
		// shown as 5; 32 unanswered is 84.2, shown as 84.
		assertArrayEquals(new float[] {11, 5, 84},
				values(pie.getData().getDataSetByIndex(0).getYVals()), 0f);
		assertTrue(text(stats, R.id.correct_info).contains("(11%)"));
		assertTrue(text(stats, R.id.incorrect_info).contains("(5%)"));

		// Bars: unanswered, incorrect, correct; basic 3 + 1 of 30, tables 1 + 1 of 8.
		HorizontalBarChart bars = (HorizontalBarChart) stats.findViewById(R.id.categories_chart);
		BarDataSet set = (BarDataSet) bars.getData().getDataSetByIndex(0);
		// Basic: 26 of 30 unanswered is 86.7, shown as 87; 1 wrong is 3.3, shown as 3; 3 right is
		// 10. Tables: 6 of 8 unanswered is 75, and 1 wrong and 1 right are 12.5 each, shown as 13,
		// so a row can sum past 100.
		assertArrayEquals(new float[] {87, 3, 10}, set.getYVals().get(0).getVals(), 0f);
		assertArrayEquals(new float[] {75, 13, 13}, set.getYVals().get(1).getVals(), 0f);

		// The progress bars and labels show only the correct share, 10 and 13.
		assertEquals(10, progress(stats, R.id.basic_progress));
		assertEquals(13, progress(stats, R.id.tables_progress));
		assertEquals(stats.getString(R.string.test_category_basic) + " 10 %",
				text(stats, R.id.basic_info));
		assertEquals(stats.getString(R.string.test_category_tables) + " 13 %",
				text(stats, R.id.tables_info));
	}

	@Test
	public void resetAsksFirstAndThenClearsAnswersQuizzesAndScreen() throws Exception {
		StatsActivity stats = openWithAnswers();

		stats.findViewById(R.id.action_reset).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// No keeps every file, the database answers and the charts as they were.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((PreviousQuizzes) read(stats, "previousQuizzes")).quizzes.size());
		assertEquals(Arrays.asList(4, 56), ((UserData) read(stats, "userData")).getIncorrectQuestions());
		DatabaseHelper db = new DatabaseHelper(stats);
		db.openDatabase();
		// The database still holds the two wrong answers.
		assertEquals(2, db.getIncorrectQuestions().getCount());
		assertEquals(10, progress(stats, R.id.basic_progress));
		assertNotNull(((LineChart) stats.findViewById(R.id.development_chart)).getData());

		stats.findViewById(R.id.action_reset).performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Yes empties the quiz history and the wrong answers in both file and database, keeps
		// flagged question 3, and clears the line chart and the bars.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((PreviousQuizzes) read(stats, "previousQuizzes")).quizzes.size());
		UserData data = (UserData) read(stats, "userData");
		assertEquals(0, data.getIncorrectQuestions().size());
		assertEquals(Arrays.asList(3), data.getFlaggedQuestions());
		assertEquals(0, db.getIncorrectQuestions().getCount());
		// The tables table's correct count drops to 0 as well.
		assertEquals(0, db.getCategoriesCorrect("naui_meters"));
		db.close();
		assertNull(((LineChart) stats.findViewById(R.id.development_chart)).getData());
		assertEquals(0, progress(stats, R.id.basic_progress));
		assertEquals(0, progress(stats, R.id.tables_progress));
		assertEquals(stats.getString(R.string.test_category_tables) + " 0 %",
				text(stats, R.id.tables_info));
	}

	@Test
	public void closesWithoutSavedQuizzesFile() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Without the history file, the screen is expected to finish instead of drawing.
		main.deleteFile("previousQuizzes");
		assertTrue(openStats(main).isFinishing());
	}
}
