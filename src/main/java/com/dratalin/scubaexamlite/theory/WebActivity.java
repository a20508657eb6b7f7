package com.dratalin.scubaexamlite.theory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import com.dratalin.scubaexamlite.R;

/**
 * Displays the SCUBA Theory
 */
public class WebActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private static final String TAG = "Scuba_Exam";
    private static final float TRANSPARENT = 0.3f;
    private static final float SOLID = 1.0f;

    private static String INDEX_PATH = "file:///android_asset/theory/index.html";

    ImageButton mActionBack;
    ImageButton mActionForward;
    ImageButton mActionBookmarks;
    ImageButton mActionSearch;
    Button mActionDone;

    private WebView mWebView;

    private boolean isDebugging = true;

    private MenuItem mMenuSearch;
    private MenuItem mMenuBookmark;

    private LinearLayout mFeatureLocked;
    private boolean isShowingFeatureLocked = false;

    private String myURL = "file://";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theory);
        // Must run before setupViews, whose log line and delayed load read the completed URL.
        getSettings();
        setupToolbar();
        setupViews();
    }

    private void getSettings() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        myURL += settings.getString("myTheoryURL", "/android_asset/theory/index.html");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        // Back walks page history before it leaves the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();

            if (!mWebView.canGoForward()) {
                mWebView.setAlpha(TRANSPARENT);
            } else {
                mWebView.setAlpha(SOLID);
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Sets up the Toolbar for the Theory Activity.
     */
    private void setupToolbar() {
        // Initialize the Toolbar that will appear at the top of the activity window
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

        ActionBar mBar = getSupportActionBar();
        mBar.setTitle(R.string.menu_theory);
        mBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Inflates the Options Menu. Located in the Toolbar.
     *
     * @param menu Reference to the Options Menu that is being created
     * @return True so the menu is displayed in the Toolbar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu clears and rebuilds this menu before it is shown, so the visible
        // items come from there; mMenuBookmark is assigned only here.
        getMenuInflater().inflate(R.menu.theory, menu);
        mMenuSearch = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(mMenuSearch);
        searchView.setOnQueryTextListener(this);

        mMenuBookmark = menu.findItem(R.id.menu_bookmark);
        return true;
    }

    /**
     * Prepares the Options menu that is found in the ActionBar
     *
     * @param menu Reference to the Options Menu that is being created
     * @return True so that the menu is displayed in the Toolbar
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps the two inflations from stacking duplicate items. Each inflation
        // creates a new SearchView, so its listener has to be attached again every time.
        menu.clear();
        if (!isShowingFeatureLocked) {
            getMenuInflater().inflate(R.menu.theory, menu);
            mMenuSearch = menu.findItem(R.id.menu_search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(mMenuSearch);
            searchView.setOnQueryTextListener(this);
        } else {
            getMenuInflater().inflate(R.menu.theory_locked, menu);
        }
        return true;
    }


    /**
     * Handles clicking on the menu items found in the ActionBar overflow menu.
     *
     * @param item The selected menu item
     * @return True if the selection was resolved here, otherwise defer to parent class
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up steps back through page history first and closes the activity only when there
                // is no history left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.menu_bookmark:
                handleBookmark();
                break;
            case R.id.menu_done:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Sets up the Views used in this Activity.
     */
    private void setupViews() {
        mWebView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = mWebView.getSettings();
        // The bookmark and search actions call functions defined in the page, so JavaScript must
        // stay enabled.
        webSettings.setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JavaScriptInterface(this), "Android");

        // Allow pinch to zoom
        webSettings.setBuiltInZoomControls(true);
        // Turn off zoom/plus minus controls
        webSettings.setDisplayZoomControls(false);
        // Allow zooming
        webSettings.setSupportZoom(true);

        mFeatureLocked = (LinearLayout) findViewById(R.id.feature_locked);

        ((TextView) findViewById(R.id.feature_locked_title)).setText(R.string.theory_feature_locked_title);
        ((TextView) findViewById(R.id.feature_locked_message)).setText(R.string.theory_feature_locked_message);

        Button upgrade = (Button) findViewById(R.id.btn_upgrade);
        // Clearing the transformation method shows the button text as written instead of in the
        // theme's all-caps style.
        upgrade.setTransformationMethod(null);
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.dratalin.scubaexam"));
                startActivity(intent);
            }
        });

        // a workaround to delay page loading
        Handler handler = new Handler();
        // The load runs after setupViews returns, so the WebActivityClient set below is already in
        // place when the first page finishes and the lock check runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(myURL);
            }
        }, 400);

        if (isDebugging) Log.e(TAG, "Loading URL: " + myURL);

        // Force the app's own links and redirects to open in the WebView instead of in a browser
        mWebView.setWebViewClient(new WebActivityClient());
    }

    @SuppressLint("NewApi")
    private void handleBookmark() {
        // Signature of evaluateJavascript() method requires SDK KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The result callback is null, so any data the page produces has to come back through
            // the "Android" interface.
            mWebView.evaluateJavascript("echoBookmarkData();", null);
        } else {
            mWebView.loadUrl("javascript:echoBookmarkData();");
        }
    }

    /**
     * Initiated when the search view is being used and the text input changes.
     *
     * @param input Modified search text
     * @return False so the Search View can process the change in addition to this method
     */
    @Override
    public boolean onQueryTextChange(String input) {
        if (isDebugging) Log.e(TAG, "Text change:" + input);
        handleSearchQuery(input);
        return false;
    }

    /**
     * Initiated when the search text field is submitted.
     *
     * @param input Search text query
     * @return False so the Search View can process the submit in addition to this method
     */
    @Override
    public boolean onQueryTextSubmit(String input) {
        if (isDebugging) Log.e(TAG, "Text submit:" + input);
        return false;
    }

    /**
     * Runs the page's search function with the given text.
     *
     * @param input Search text query
     */
    @SuppressLint("NewApi")
    private void handleSearchQuery(String input) {
        // Quote the text as a JavaScript string literal so it cannot break out of the call
        String quoted = JSONObject.quote(input);
        // Signature of evaluateJavascript() method requires SDK KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // quoted is a double-quoted literal with inner quotes and backslashes escaped, so the
            // input a"b runs findOnPage("a\"b").
            mWebView.evaluateJavascript(String.format("findOnPage(%s)", quoted), null);
        } else {
            mWebView.loadUrl(String.format("javascript: findOnPage(%s)", quoted));
        }
    }

    private void showFeatureLocked() {
        isShowingFeatureLocked = true;
        mFeatureLocked.setVisibility(View.VISIBLE);
        // Makes the activity call onPrepareOptionsMenu again so the menu matches the overlay
        // state.
        invalidateOptionsMenu();
    }

    private void hideFeatureLocked() {
        isShowingFeatureLocked = false;
        mFeatureLocked.setVisibility(View.GONE);
        invalidateOptionsMenu();
    }

    /**
     * Internal client that forces the app's own links to open in this WebView.
     */
    private class WebActivityClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the app's own pages load in this WebView; any other link goes to the system.
            // Returning true stops the WebView from also loading it.
            if (url.startsWith("file:///android_asset/")) {
                mWebView.loadUrl(url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The index and chapters 2 to 6 are free; any other page shows the locked overlay and
            // the locked menu. The test is a substring match, so any URL that contains one of
            // these names counts as free.
            if (url.contains("index.html") ||
                    url.contains("2-who-can-scuba-dive.html") ||
                    url.contains("3-scuba-certification.html") ||
                    url.contains("4-basic-scuba-diving-tips.html") ||
                    url.contains("5-the-open-water-diver-course.html") ||
                    url.contains("6-buoyancy.html")) {
                hideFeatureLocked();
            } else {
                showFeatureLocked();
            }
            super.onPageFinished(view, url);
        }
    }
}
