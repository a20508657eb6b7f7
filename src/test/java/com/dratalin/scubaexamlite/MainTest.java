/*
 * Robolectric tests that drive the app's first screens as a user would. They cover the splash
 * screen's one-second hand-off to Main, Main's menu buttons, the first-start welcome choices and
 * the files that start creates, and the replay of saved user data into the question database on a
 * later start. They also cover the settings drawer and the info screen's up button. The main
 * looper is paused, so each test moves it forward by hand wherever a screen posts delayed work.
 * Preferences are read back only after the controller is paused.
 */
package com.dratalin.scubaexamlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dratalin.scubaexamlite.helpers.DatabaseHelper;
import com.dratalin.scubaexamlite.info.InfoActivity;
import com.dratalin.scubaexamlite.objects.UserData;
import com.dratalin.scubaexamlite.quiz.PreviousQuizzesActivity;
import com.dratalin.scubaexamlite.quiz.SetupQuiz;
import com.dratalin.scubaexamlite.stats.StatsActivity;
import com.dratalin.scubaexamlite.theory.TheoryMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * The default shared preferences of the test application, where the tests look for the saved
	 * settings.
	 */
	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void splashOpensMainAfterOneSecondAndFinishes() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertNotNull(splash.findViewById(android.R.id.content));
		assertFalse(splash.isFinishing());

		// Posted work waits on the paused looper, so the delayed start of Main runs only once the
		// clock is moved on a full second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

		// getNextStartedActivity removes the intent it returns, so a later call yields null unless
		// another start was recorded.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashLeftOrRecreatedWithinTheSecondOpensMainAtMostOnce() {
		// Recreated during the delay (turned to portrait): Main opens once, not twice.
		ActivityController<Splash> turned = Robolectric.buildActivity(Splash.class).setup();
		// After recreate the controller holds a new instance. The two checks that follow require
		// exactly one start of Main once the second has passed.
		turned.recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(turned.get()).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertNull(shadowOf(turned.get()).getNextStartedActivity());

		// Back during the delay: Main does not open.
		ActivityController<Splash> left = Robolectric.buildActivity(Splash.class).setup();
		// Back, then a full teardown, both before the second is up; after the delay no start may
		// be recorded at all.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void mainMenuButtonsOpenTheirScreens() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		int[] buttons = {R.id.menu_button_test, R.id.menu_button_prev_tests,
				R.id.menu_button_stats, R.id.menu_button_theory};
		Class<?>[] screens = {SetupQuiz.class, PreviousQuizzesActivity.class,
				StatsActivity.class, TheoryMenu.class};
		// Buttons and screens are paired by index, so both arrays must keep the same order and
		// length.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// The upgrade button leaves the app: it sends a view intent to a store listing, not an
		// intent for one of the app's activities.
		main.findViewById(R.id.menu_button_upgrade).performClick();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.dratalin.scubaexam", store.getDataString());
	}

	@Test
	public void firstStartCreatesFilesAndSavesWelcomeChoices() throws Exception {
		// Each Robolectric test starts with an empty app data directory, so this setup is a first
		// start and must create both files.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		File dir = main.getFilesDir();
		assertTrue(new File(dir, "previousQuizzes").exists());
		assertTrue(new File(dir, "userData").exists());
		assertEquals(View.VISIBLE, main.findViewById(R.id.welcome_container).getVisibility());

		// The welcome panel hides as soon as go is pressed, but the agency and unit choices are
		// expected in preferences only after the pause.
		main.findViewById(R.id.ssi).performClick();
		main.findViewById(R.id.metric).performClick();
		main.findViewById(R.id.go).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.welcome_container).getVisibility());
		controller.pause();
		assertEquals("SSI", prefs().getString("myAgency", null));
		assertEquals("Meters", prefs().getString("myMeasurementSystem", null));
	}

	@Test
	public void laterStartSkipsWelcomeAndReplaysFlaggedQuestions() throws Exception {
		// A first full lifecycle creates the userData file that the next steps read and rewrite.
		Robolectric.buildActivity(Main.class).setup().pause().stop().destroy();

		// Flag question 3 in the saved user data, as a quiz would have done.
		Activity context = Robolectric.buildActivity(Activity.class).create().get();
		UserData data;
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput("userData"))) {
			data = (UserData) in.readObject();
		}
		// Arrays.asList gives a serializable list, which writeObject needs for the whole UserData
		// to be written.
		data.setFlaggedQuestions(Arrays.asList(3));
		data.setIncorrectQuestions(Arrays.asList(4));
		try (ObjectOutputStream out = new ObjectOutputStream(
				context.openFileOutput("userData", Activity.MODE_PRIVATE))) {
			out.writeObject(data);
		}

		// This second start finds the files, so the welcome stays hidden. The counts of one
		// flagged and one incorrect question show that the saved ids were replayed into the
		// database.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.welcome_container).getVisibility());
		DatabaseHelper db = new DatabaseHelper(main);
		db.openDatabase();
		assertEquals(1, db.getMarkedQuestions().getCount());
		assertEquals(1, db.getIncorrectQuestions().getCount());
		db.close();
	}

	@Test
	public void settingsDrawerChangesSavedSettings() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

		// The help header shows its container. Tapping the second help item twice opens its
		// description and then hides it, and reset_settings brings back the list of headers.
		main.findViewById(R.id.help_header).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.help_container).getVisibility());
		main.findViewById(R.id.help_item2_container).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.help_item2_description).getVisibility());
		main.findViewById(R.id.help_item2_container).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.help_item2_description).getVisibility());
		main.findViewById(R.id.reset_settings).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.headers_container).getVisibility());

		main.findViewById(R.id.preferences_header).performClick();
		main.findViewById(R.id.certification_agency).performClick();
		AlertDialog agency = (AlertDialog) ShadowDialog.getLatestDialog();
		// Position 1 picks the second entry of the agency list dialog, and the label of the agency
		// row must then end with that entry's text.
		agency.getListView().performItemClick(null, 1, 1);
		assertTrue(((TextView) main.findViewById(R.id.certification_agency)).getText().toString()
				.endsWith("NAUI"));
		main.findViewById(R.id.measurement_system).performClick();
		AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
		// The units choice is checked only through the saved preference after the pause, not
		// through a label.
		units.getListView().performItemClick(null, 1, 1);
		((SwitchCompat) main.findViewById(R.id.vibration_switch)).setChecked(false);

		main.findViewById(R.id.contact_header).performClick();
		main.findViewById(R.id.email_dratalin).performClick();
		// Contact goes through a chooser. The mail itself is the chooser's EXTRA_INTENT, with the
		// address first in EXTRA_EMAIL and a body that mentions the platform.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("contact@developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Android"));

		// All three drawer choices, agency, units and vibration off, must have reached preferences
		// by the time of the pause.
		controller.pause();
		assertEquals("NAUI", prefs().getString("myAgency", null));
		assertEquals("Meters", prefs().getString("myMeasurementSystem", null));
		assertFalse(prefs().getBoolean("isVibrationOn", true));
	}

	@Test
	public void infoScreenShowsTitleAndUpCloses() {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals(info.getString(R.string.actionbar_title_info),
				info.getSupportActionBar().getTitle());
		// A menu item carrying the home id, the one the action bar's up button sends, must finish
		// the info screen.
		MenuItem up = new RoboMenuItem(android.R.id.home);
		info.onOptionsItemSelected(up);
		assertTrue(info.isFinishing());
	}
}
