/*
 * Robolectric tests for the theory reader: the chapter menu, WebActivity showing packaged HTML
 * pages, and the bookmark list. Each test starts Main, opens TheoryMenu from its button, and then
 * uses next to start whatever activity the last screen asked for. pageFinished replays WebView's
 * load-finished callback, and the tests call the JavaScript interface registered as Android the
 * way page scripts would. Reading position, bookmarks and the locked-page overlay are checked
 * through loaded URLs, views, toolbar items, evaluated JavaScript, dialogs and the bookmarks file.
 */
package com.dratalin.scubaexamlite.theory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.dratalin.scubaexamlite.Main;
import com.dratalin.scubaexamlite.R;
import com.dratalin.scubaexamlite.objects.Bookmarks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TheoryTest {

	/**
	 * Asset URL prefix of every theory page; the page names below are relative to it.
	 */
	private static final String PAGES = "file:///android_asset/theory/";

	/** Main's theory button, then the TheoryMenu it asked for. */
	private TheoryMenu theoryMenu() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.menu_button_theory).performClick();
		return Robolectric.buildActivity(TheoryMenu.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Starts the activity {@code from} asked for, past WebActivity's delayed first load. */
	private <T extends Activity> T next(Activity from, Class<T> type) {
		// Fails at once if the intent names another class; the looper clock then moves 400 ms.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return activity;
	}

	private WebView web(Activity reader) {
		return (WebView) reader.findViewById(R.id.webview);
	}

	private String loaded(Activity reader) {
		return shadowOf(web(reader)).getLastLoadedUrl();
	}

	/** Tells the reader that {@code url} finished loading, as WebView does. */
	private Menu pageFinished(WebActivity reader, String url) {
		// The toolbar menu is returned after idling because its items change with the page: locked
		// pages drop the bookmark item and add done.
		shadowOf(web(reader)).getWebViewClient().onPageFinished(web(reader), url);
		shadowOf(Looper.getMainLooper()).idle();
		return ((Toolbar) reader.findViewById(R.id.toolbar)).getMenu();
	}

	@Test
	public void theoryMenuOpensEachChapterAndContinuesReading() throws Exception {
		TheoryMenu menu = theoryMenu();
		TextView start = (TextView) menu.findViewById(R.id.continue_reading);
		// No position is saved yet, so the button starts at the index page.
		assertEquals("Start Reading", start.getText().toString());
		menu.findViewById(R.id.continue_reading_container).performClick();
		WebActivity reader = next(menu, WebActivity.class);
		assertEquals(PAGES + "index.html", loaded(reader));

		// The containers chapter1_container to chapter18_container are looked up by name. Chapter
		// 1 opens index.html and chapter i opens a page named i-..., and opening the asset shows
		// the file is packaged.
		for (int i = 1; i <= 18; i++) {
			menu.findViewById(menu.getResources().getIdentifier("chapter" + i + "_container", "id",
					menu.getPackageName())).performClick();
			String url = loaded(next(menu, WebActivity.class));
			String page = url.substring(PAGES.length());
			assertTrue(url, url.startsWith(PAGES) && page.startsWith(i == 1 ? "index" : i + "-"));
			menu.getAssets().open("theory/" + page).close();
		}

		// The page reports its path on load (theory.js), to the interface it calls "Android".
		JavaScriptInterface page = (JavaScriptInterface) shadowOf(web(reader))
				.getJavascriptInterface("Android");
		// Recording a position makes a later menu offer to continue there; the path after
		// /android_asset/ becomes the asset URL that loads.
		page.updatePosition("/android_asset/theory/4-basic-scuba-diving-tips.html");
		menu = theoryMenu();
		assertEquals("Continue Reading", ((TextView) menu.findViewById(R.id.continue_reading))
				.getText().toString());
		menu.findViewById(R.id.continue_reading_container).performClick();
		assertEquals(PAGES + "4-basic-scuba-diving-tips.html", loaded(next(menu, WebActivity.class)));
	}

	@Test
	public void readerLocksPagesPastChapterSixAndAsksThePage() throws Exception {
		TheoryMenu menu = theoryMenu();
		menu.findViewById(R.id.chapter6_container).performClick();
		WebActivity reader = next(menu, WebActivity.class);
		View locked = reader.findViewById(R.id.feature_locked);
		for (String page : reader.getAssets().list("theory")) {
			if (!page.endsWith(".html")) continue;
			// Index and pages 2- to 6- are free: no overlay, a bookmark item and no done item.
			// Every other html page is the reverse.
			boolean free = page.equals("index.html") || page.matches("[2-6]-.*");
			Menu items = pageFinished(reader, PAGES + page);
			assertEquals(page, free ? View.GONE : View.VISIBLE, locked.getVisibility());
			assertEquals(page, free, items.findItem(R.id.menu_bookmark) != null);
			assertEquals(page, !free, items.findItem(R.id.menu_done) != null);
		}

		// A link to chapter 7 loads in the reader and shows the lock with its upgrade button.
		WebViewClient client = shadowOf(web(reader)).getWebViewClient();
		// A true result here still loads the locked page in the reader itself, and the overlay
		// then shows.
		assertTrue(client.shouldOverrideUrlLoading(web(reader), PAGES + "7-air-pressure.html"));
		assertEquals(PAGES + "7-air-pressure.html", loaded(reader));
		pageFinished(reader, loaded(reader));
		assertEquals(View.VISIBLE, locked.getVisibility());
		// The upgrade button opens a market details link for the full package id.
		reader.findViewById(R.id.btn_upgrade).performClick();
		assertEquals("market://details?id=com.dratalin.scubaexam",
				shadowOf(reader).getNextStartedActivity().getDataString());
		// A link to another site opens outside the reader, which keeps its page.
		assertTrue(client.shouldOverrideUrlLoading(web(reader), "https://www.example.com/"));
		assertEquals(PAGES + "7-air-pressure.html", loaded(reader));
		Intent site = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("https://www.example.com/", site.getDataString());

		// Back and up walk the page history before they leave.
		shadowOf(web(reader)).setCanGoBack(true);
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		reader.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(2, shadowOf(web(reader)).getGoBackInvocations());
		assertFalse(reader.isFinishing());
		Menu items = pageFinished(reader, PAGES + "6-buoyancy.html");
		// Back on a free page, the overlay hides.
		assertEquals(View.GONE, locked.getVisibility());

		// Bookmark and search run the page's functions.
		items.performIdentifierAction(R.id.menu_bookmark, 0);
		assertEquals("echoBookmarkData();", shadowOf(web(reader)).getLastEvaluatedJavascript());
		SearchView search = (SearchView) items.findItem(R.id.menu_search).getActionView();
		// Quotes in the query are escaped before it is passed as a JavaScript string, and the
		// search runs without a submit.
		search.setQuery("say \"hi\"", false);
		assertEquals("findOnPage(\"say \\\"hi\\\"\")",
				shadowOf(web(reader)).getLastEvaluatedJavascript());

		// With no history left, home finishes the reader.
		shadowOf(web(reader)).setCanGoBack(false);
		reader.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(reader.isFinishing());
	}

	@Test
	public void bookmarkIsSavedListedReopenedAndDeleted() throws Exception {
		TheoryMenu menu = theoryMenu();
		menu.findViewById(R.id.bookmarks_container).performClick();
		BookmarksMenu list = next(menu, BookmarksMenu.class);
		// With no bookmarks, the placeholder shows and delete is hidden.
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_bookmarks_container).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.action_delete).getVisibility());

		// On the bookmark item the page hands its path and title to createBookmark, which
		// WebView calls on a background thread of its own.
		menu.findViewById(R.id.chapter5_container).performClick();
		WebActivity reader = next(menu, WebActivity.class);
		final JavaScriptInterface page = (JavaScriptInterface) shadowOf(web(reader))
				.getJavascriptInterface("Android");
		// Holds anything thrown on the bridge thread, since a failure there would not fail the
		// test by itself.
		final Throwable[] failure = new Throwable[1];
		Thread bridge = new Thread(new Runnable() {
			public void run() {
				try {
					// The argument joins the page path and title with _-_; the title is split at "
					// - " into the row's title and subtitle.
					page.createBookmark("/android_asset/theory/5-the-open-water-diver-course.html"
							+ "_-_Chapter 5 - The Open Water Diver Course");
				} catch (Throwable t) {
					failure[0] = t;
				}
			}
		});
		bridge.start();
		// Waits at most ten seconds; the saved dialog only appears after the main looper is idled.
		bridge.join(10000);
		assertNull(failure[0]);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(saved.isShowing());
		assertEquals("Bookmark saved",
				((TextView) saved.findViewById(R.id.alertTitle)).getText().toString());

		menu.findViewById(R.id.bookmarks_container).performClick();
		list = next(menu, BookmarksMenu.class);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Chapter 5", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("The Open Water Diver Course",
				((TextView) row.findViewById(R.id.subtitle)).getText().toString());
		// Opening a bookmark closes the list and loads its page.
		rows.performItemClick(row, 0, 0);
		assertTrue(list.isFinishing());
		assertEquals(PAGES + "5-the-open-water-diver-course.html",
				loaded(next(list, WebActivity.class)));

		// Delete all asks first; "No" keeps the list, "Yes" empties it.
		menu.findViewById(R.id.bookmarks_container).performClick();
		list = next(menu, BookmarksMenu.class);
		// No leaves the list open; Yes empties it and closes the list.
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			list.findViewById(R.id.action_delete).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(button == DialogInterface.BUTTON_POSITIVE, list.isFinishing());
		}
		// The file still exists and holds an empty bookmark list.
		try (ObjectInputStream in = new ObjectInputStream(list.openFileInput("bookmarks"))) {
			assertTrue(((Bookmarks) in.readObject()).getBookmarks().isEmpty());
		}
		menu.findViewById(R.id.bookmarks_container).performClick();
		list = next(menu, BookmarksMenu.class);
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_bookmarks_container).getVisibility());
	}

	@Test
	public void bookmarkIsNotSavedOverABookmarksFileThatCannotBeRead() throws Exception {
		TheoryMenu menu = theoryMenu();
		// Bytes that are not a serialized object.
		byte[] unreadable = "not a bookmarks list".getBytes("UTF-8");
		try (OutputStream out = menu.openFileOutput("bookmarks", Context.MODE_PRIVATE)) {
			out.write(unreadable);
		}
		menu.findViewById(R.id.chapter5_container).performClick();
		WebActivity reader = next(menu, WebActivity.class);
		((JavaScriptInterface) shadowOf(web(reader)).getJavascriptInterface("Android")).createBookmark(
				"/android_asset/theory/5-the-open-water-diver-course.html"
				+ "_-_Chapter 5 - The Open Water Diver Course");
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(unreadable, Files.readAllBytes(menu.getFileStreamPath("bookmarks").toPath()));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
