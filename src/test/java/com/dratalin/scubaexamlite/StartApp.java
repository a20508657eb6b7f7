package com.dratalin.scubaexamlite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as the launcher does (README): Splash, its one second, then Main, and prints the
 * texts of Main's menu buttons. Run it by name; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		System.out.println("Started " + main.getClass().getSimpleName() + ". Its menu:");
		int[] buttons = {R.id.menu_button_test, R.id.menu_button_prev_tests, R.id.menu_button_stats,
				R.id.menu_button_theory, R.id.menu_button_upgrade};
		for (int id : buttons) {
			System.out.println("  [" + ((TextView) main.findViewById(id)).getText() + "]");
		}
	}
}
