package com.dratalin.scubaexamlite.theory;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalin.scubaexamlite.R;

/**
 * Registered as the click listener of every row container, so a single onClick handles all taps by
 * switching on the view id.
 */
public class TheoryMenu extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the value read in the latest onResume. It is true only when the preference key is
     * missing, because getSettings writes false straight after reading it.
     */
    private boolean isFirstTheoryViewing;

    /**
     * Tappable row containers; a tap paints one light gray, and restoreMenuDefaults puts the
     * gradient background back on all of them.
     */
    RelativeLayout mContinueReadingContainer;
    RelativeLayout mBookmarksContainer;
    RelativeLayout mChapter1Container;
    RelativeLayout mChapter2Container;
    RelativeLayout mChapter3Container;
    RelativeLayout mChapter4Container;
    RelativeLayout mChapter5Container;
    RelativeLayout mChapter6Container;
    RelativeLayout mChapter7Container;
    RelativeLayout mChapter8Container;
    RelativeLayout mChapter9Container;
    RelativeLayout mChapter10Container;
    RelativeLayout mChapter11Container;
    RelativeLayout mChapter12Container;
    RelativeLayout mChapter13Container;
    RelativeLayout mChapter14Container;
    RelativeLayout mChapter15Container;
    RelativeLayout mChapter16Container;
    RelativeLayout mChapter17Container;
    RelativeLayout mChapter18Container;

    /**
     * Per-chapter tab views, found by id but given no listeners; a tap on the matching row sets
     * its alpha to 0, and restoreMenuDefaults sets it back to 1.
     */
    View mChapter1Tab;
    View mChapter2Tab;
    View mChapter3Tab;
    View mChapter4Tab;
    View mChapter5Tab;
    View mChapter6Tab;
    View mChapter7Tab;
    View mChapter8Tab;
    View mChapter9Tab;
    View mChapter10Tab;
    View mChapter11Tab;
    View mChapter12Tab;
    View mChapter13Tab;
    View mChapter14Tab;
    View mChapter15Tab;
    View mChapter16Tab;
    View mChapter17Tab;
    View mChapter18Tab;

    String myURL = null;

    /**
     * Creates the Theory Menu Activity for the Scuba Exam application.
     * Displays the theory of SCUBA diving.
     *
     * @param savedInstanceState Saved Instance State from the Android System
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before the layout is set, so the menu is always laid out upright.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before setupToolbar and setupViews, because both look up views by
        // id in it.
        setContentView(R.layout.theory_menu);
        setupToolbar();
        setupViews();
    }

    /**
     * Used to help determine if this is the initial running of the app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The stored flag is read before the row text is chosen. getSettings also clears it, so
        // the first resume ever shows "Start Reading" and every later resume, including the return
        // from WebActivity, shows "Continue Reading".
        getSettings();
        TextView continueReading = (TextView) findViewById(R.id.continue_reading);
        if (isFirstTheoryViewing) {
            continueReading.setText("Start Reading");
        } else {
            continueReading.setText("Continue Reading");
        }
        // A tapped row keeps its gray background and hidden tab while the next screen is open, so
        // this resets every row on return. It relies on setupViews having filled the fields in
        // onCreate, which always runs before onResume.
        restoreMenuDefaults();
    }

    /**
     * Retrieves settings from the Application's SharedPreferences file.
     */
    private void getSettings() {
        // The same default preferences file that saveURL writes to and WebActivity reads from.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true when the key has never been written, which marks the first visit.
        isFirstTheoryViewing = settings.getBoolean("isFirstTheoryViewing", true);

        // The code below will ensure that the next time this screen is launched, it is not the
        // "first time" viewing", so the "Start Reading" text will change to "Continue Reading".
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isFirstTheoryViewing", false);
        // commit writes synchronously and returns a success flag, which is not checked here.
        editor.commit();
    }

    /**
     * Sets up the Toolbar for the Theory Menu Activity.
     */
    private void setupToolbar() {
        // Uses the layout's Toolbar as the action bar when one is present; otherwise the theme's
        // action bar stays in place.
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

        // mBar is used without a null check, so either the toolbar or the activity theme must
        // supply an action bar.
        ActionBar mBar = getSupportActionBar();
        mBar.setTitle(R.string.actionbar_title_theory);
        // Shows the up arrow, whose press reaches onOptionsItemSelected as android.R.id.home.
        mBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Determines which option was selected in the ActionBar overflow menu.
     *
     * @param item The selected menu item in the Options menu
     * @return True the menu selection was handled here,
     * otherwise defer the selection to the parent class for handling
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // Only the up arrow is handled here; finishing the activity returns to whatever screen
        // launched the menu. Any other item is passed to the superclass, and its result is
        // returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Prepares all the container and chapter tab views and sets the click listeners.
     */
    private void setupViews() {
        // Each container gets this activity as its listener, which routes every row tap into
        // onClick. A missing id in the layout would make setOnClickListener throw here.
        mContinueReadingContainer = (RelativeLayout) findViewById(R.id.continue_reading_container);
        mContinueReadingContainer.setOnClickListener(this);
        mBookmarksContainer = (RelativeLayout) findViewById(R.id.bookmarks_container);
        mBookmarksContainer.setOnClickListener(this);

        mChapter1Container = (RelativeLayout) findViewById(R.id.chapter1_container);
        mChapter1Container.setOnClickListener(this);

        mChapter2Container = (RelativeLayout) findViewById(R.id.chapter2_container);
        mChapter2Container.setOnClickListener(this);

        mChapter3Container = (RelativeLayout) findViewById(R.id.chapter3_container);
        mChapter3Container.setOnClickListener(this);

        mChapter4Container = (RelativeLayout) findViewById(R.id.chapter4_container);
        mChapter4Container.setOnClickListener(this);

        mChapter5Container = (RelativeLayout) findViewById(R.id.chapter5_container);
        mChapter5Container.setOnClickListener(this);

        mChapter6Container = (RelativeLayout) findViewById(R.id.chapter6_container);
        mChapter6Container.setOnClickListener(this);

        mChapter7Container = (RelativeLayout) findViewById(R.id.chapter7_container);
        mChapter7Container.setOnClickListener(this);

        mChapter8Container = (RelativeLayout) findViewById(R.id.chapter8_container);
        mChapter8Container.setOnClickListener(this);

        mChapter9Container = (RelativeLayout) findViewById(R.id.chapter9_container);
        mChapter9Container.setOnClickListener(this);

        mChapter10Container = (RelativeLayout) findViewById(R.id.chapter10_container);
        mChapter10Container.setOnClickListener(this);

        mChapter11Container = (RelativeLayout) findViewById(R.id.chapter11_container);
        mChapter11Container.setOnClickListener(this);

        mChapter12Container = (RelativeLayout) findViewById(R.id.chapter12_container);
        mChapter12Container.setOnClickListener(this);

        mChapter13Container = (RelativeLayout) findViewById(R.id.chapter13_container);
        mChapter13Container.setOnClickListener(this);

        mChapter14Container = (RelativeLayout) findViewById(R.id.chapter14_container);
        mChapter14Container.setOnClickListener(this);

        mChapter15Container = (RelativeLayout) findViewById(R.id.chapter15_container);
        mChapter15Container.setOnClickListener(this);

        mChapter16Container = (RelativeLayout) findViewById(R.id.chapter16_container);
        mChapter16Container.setOnClickListener(this);

        mChapter17Container = (RelativeLayout) findViewById(R.id.chapter17_container);
        mChapter17Container.setOnClickListener(this);

        mChapter18Container = (RelativeLayout) findViewById(R.id.chapter18_container);
        mChapter18Container.setOnClickListener(this);

        // Tabs are only looked up, because only their alpha changes on a tap.
        mChapter1Tab = findViewById(R.id.chapter1_tab);
        mChapter2Tab = findViewById(R.id.chapter2_tab);
        mChapter3Tab = findViewById(R.id.chapter3_tab);
        mChapter4Tab = findViewById(R.id.chapter4_tab);
        mChapter5Tab = findViewById(R.id.chapter5_tab);
        mChapter6Tab = findViewById(R.id.chapter6_tab);
        mChapter7Tab = findViewById(R.id.chapter7_tab);
        mChapter8Tab = findViewById(R.id.chapter8_tab);
        mChapter9Tab = findViewById(R.id.chapter9_tab);
        mChapter10Tab = findViewById(R.id.chapter10_tab);
        mChapter11Tab = findViewById(R.id.chapter11_tab);
        mChapter12Tab = findViewById(R.id.chapter12_tab);
        mChapter13Tab = findViewById(R.id.chapter13_tab);
        mChapter14Tab = findViewById(R.id.chapter14_tab);
        mChapter15Tab = findViewById(R.id.chapter15_tab);
        mChapter16Tab = findViewById(R.id.chapter16_tab);
        mChapter17Tab = findViewById(R.id.chapter17_tab);
        mChapter18Tab = findViewById(R.id.chapter18_tab);
    }

    /**
     * Puts every row back to its unpressed look: the gradient background on all 20 containers and
     * full opacity on all 18 tabs.
     */
    private void restoreMenuDefaults() {
        mContinueReadingContainer.setBackgroundResource(R.drawable.gradient_theory_menu);
        mBookmarksContainer.setBackgroundResource(R.drawable.gradient_theory_menu);

        mChapter1Container.setBackgroundResource(R.drawable.gradient_theory_menu);
        mChapter2Container.setBackgroundResource(R.drawable.gradient_theory_menu);
        mChapter3Container.setBackgroundResource(R.drawable.gradient_theory_menu);
        mChapter4Container.setBackgroundResource(R.drawable.gradient_theory_menu);
        mChapter5Container.setBackgroundResource(R.drawable.gradient_theory_menu);
        mChapter6Container.setBackgroundResource(R.drawable.gradient_theory_menu);
        mChapter7Container.setBackgroundResource(R.drawable.gradient_theory_menu);
        mChapter8Container.setBackgroundResource(R.drawable.gradient_theory_menu);
        mChapter9Container.setBackgroundResource(R.drawable.gradient_theory_menu);
        mChapter10Container.setBackgroundResource(R.drawable.gradient_theory_menu);
        mChapter11Container.setBackgroundResource(R.drawable.gradient_theory_menu);
        mChapter12Container.setBackgroundResource(R.drawable.gradient_theory_menu);
        mChapter13Container.setBackgroundResource(R.drawable.gradient_theory_menu);
        mChapter14Container.setBackgroundResource(R.drawable.gradient_theory_menu);
        mChapter15Container.setBackgroundResource(R.drawable.gradient_theory_menu);
        mChapter16Container.setBackgroundResource(R.drawable.gradient_theory_menu);
        mChapter17Container.setBackgroundResource(R.drawable.gradient_theory_menu);
        mChapter18Container.setBackgroundResource(R.drawable.gradient_theory_menu);

        // An alpha of 1 is fully opaque and undoes the 0 set by onClick.
        mChapter1Tab.setAlpha(1);
        mChapter2Tab.setAlpha(1);
        mChapter3Tab.setAlpha(1);
        mChapter4Tab.setAlpha(1);
        mChapter5Tab.setAlpha(1);
        mChapter6Tab.setAlpha(1);
        mChapter7Tab.setAlpha(1);
        mChapter8Tab.setAlpha(1);
        mChapter9Tab.setAlpha(1);
        mChapter10Tab.setAlpha(1);
        mChapter11Tab.setAlpha(1);
        mChapter12Tab.setAlpha(1);
        mChapter13Tab.setAlpha(1);
        mChapter14Tab.setAlpha(1);
        mChapter15Tab.setAlpha(1);
        mChapter16Tab.setAlpha(1);
        mChapter17Tab.setAlpha(1);
        mChapter18Tab.setAlpha(1);
    }

    /**
     * Handles click events for the views in the Theory Menu.
     *
     * @param v View that was clicked
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stores no new path, so WebActivity opens the last page saved by a chapter tap, or
            // the theory index when none has been saved.
            case R.id.continue_reading_container:
                mContinueReadingContainer.setBackgroundColor(Color.LTGRAY);
                showTheory();
                break;
            case R.id.bookmarks_container:
                mBookmarksContainer.setBackgroundColor(Color.LTGRAY);
                // The bookmarks screen is started directly, and the stored reading path is left
                // unchanged.
                Intent i = new Intent(this, BookmarksMenu.class);
                startActivity(i);
                break;
            // Every chapter case has the same shape and differs only in the row, the tab and the
            // number passed on; a new chapter needs a field, a lookup in setupViews, a reset in
            // restoreMenuDefaults, a case here and a path in gotoChapter.
            case R.id.chapter1_container:
                mChapter1Container.setBackgroundColor(Color.LTGRAY);
                mChapter1Tab.setAlpha(0);
                gotoChapter(1);
                break;
            case R.id.chapter2_container:
                mChapter2Container.setBackgroundColor(Color.LTGRAY);
                mChapter2Tab.setAlpha(0);
                gotoChapter(2);
                break;
            case R.id.chapter3_container:
                mChapter3Container.setBackgroundColor(Color.LTGRAY);
                mChapter3Tab.setAlpha(0);
                gotoChapter(3);
                break;
            case R.id.chapter4_container:
                mChapter4Container.setBackgroundColor(Color.LTGRAY);
                mChapter4Tab.setAlpha(0);
                gotoChapter(4);
                break;
            case R.id.chapter5_container:
                mChapter5Container.setBackgroundColor(Color.LTGRAY);
                mChapter5Tab.setAlpha(0);
                gotoChapter(5);
                break;
            case R.id.chapter6_container:
                mChapter6Container.setBackgroundColor(Color.LTGRAY);
                mChapter6Tab.setAlpha(0);
                gotoChapter(6);
                break;
            case R.id.chapter7_container:
                mChapter7Container.setBackgroundColor(Color.LTGRAY);
                mChapter7Tab.setAlpha(0);
                gotoChapter(7);
                break;
            case R.id.chapter8_container:
                mChapter8Container.setBackgroundColor(Color.LTGRAY);
                mChapter8Tab.setAlpha(0);
                gotoChapter(8);
                break;
            case R.id.chapter9_container:
                mChapter9Container.setBackgroundColor(Color.LTGRAY);
                mChapter9Tab.setAlpha(0);
                gotoChapter(9);
                break;
            case R.id.chapter10_container:
                mChapter10Container.setBackgroundColor(Color.LTGRAY);
                mChapter10Tab.setAlpha(0);
                gotoChapter(10);
                break;
            case R.id.chapter11_container:
                mChapter11Container.setBackgroundColor(Color.LTGRAY);
                mChapter11Tab.setAlpha(0);
                gotoChapter(11);
                break;
            case R.id.chapter12_container:
                mChapter12Container.setBackgroundColor(Color.LTGRAY);
                mChapter12Tab.setAlpha(0);
                gotoChapter(12);
                break;
            case R.id.chapter13_container:
                mChapter13Container.setBackgroundColor(Color.LTGRAY);
                mChapter13Tab.setAlpha(0);
                gotoChapter(13);
                break;
            case R.id.chapter14_container:
                mChapter14Container.setBackgroundColor(Color.LTGRAY);
                mChapter14Tab.setAlpha(0);
                gotoChapter(14);
                break;
            case R.id.chapter15_container:
                mChapter15Container.setBackgroundColor(Color.LTGRAY);
                mChapter15Tab.setAlpha(0);
                gotoChapter(15);
                break;
            case R.id.chapter16_container:
                mChapter16Container.setBackgroundColor(Color.LTGRAY);
                mChapter16Tab.setAlpha(0);
                gotoChapter(16);
                break;
            case R.id.chapter17_container:
                mChapter17Container.setBackgroundColor(Color.LTGRAY);
                mChapter17Tab.setAlpha(0);
                gotoChapter(17);
                break;
            case R.id.chapter18_container:
                mChapter18Container.setBackgroundColor(Color.LTGRAY);
                mChapter18Tab.setAlpha(0);
                gotoChapter(18);
                break;
            // Taps on views without a listed id do nothing.
            default:
                break;
        }
    }

    private void gotoChapter(int chapter) {
        switch (chapter) {
            case 1:
                // Chapter 1 opens the theory index page rather than a numbered chapter file.
                myURL = "/android_asset/theory/index.html";
                break;
            case 2:
                myURL = "/android_asset/theory/2-who-can-scuba-dive.html";
                break;
            case 3:
                myURL = "/android_asset/theory/3-scuba-certification.html";
                break;
            case 4:
                myURL = "/android_asset/theory/4-basic-scuba-diving-tips.html";
                break;
            case 5:
                myURL = "/android_asset/theory/5-the-open-water-diver-course.html";
                break;
            case 6:
                myURL = "/android_asset/theory/6-buoyancy.html";
                break;
            case 7:
                myURL = "/android_asset/theory/7-air-pressure.html";
                break;
            case 8:
                myURL = "/android_asset/theory/8-gas-laws.html";
                break;
            case 9:
                myURL = "/android_asset/theory/9-the-scuba-unit.html";
                break;
            case 10:
                myURL = "/android_asset/theory/10-scuba-equipment.html";
                break;
            case 11:
                myURL = "/android_asset/theory/11-scuba-accessories.html";
                break;
            case 12:
                myURL = "/android_asset/theory/12-assembling-your-scuba-unit.html";
                break;
            case 13:
                myURL = "/android_asset/theory/13-the-buddy-system.html";
                break;
            case 14:
                myURL = "/android_asset/theory/14-pre-dive-safety-check.html";
                break;
            case 15:
                myURL = "/android_asset/theory/15-dive-tables-feet.html";
                break;
            case 16:
                myURL = "/android_asset/theory/16-dive-tables-meters.html";
                break;
            case 17:
                myURL = "/android_asset/theory/17-underwater-problem-management.html";
                break;
            case 18:
                myURL = "/android_asset/theory/18-boat-diving.html";
                break;
            default:
                break;
        }
        // The path is saved before the activity starts, so that WebActivity's onCreate reads the
        // new chapter instead of the one stored before.
        saveURL();
        showTheory();
    }

    /**
     * Persists myURL for WebActivity; the key must match the one WebActivity passes to getString.
     */
    private void saveURL() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("myTheoryURL", myURL);
        // commit finishes writing before returning, so the value is stored before showTheory is
        // called.
        editor.commit();
    }

    /**
     * Launches the Web Activity that displays the theory pages.
     */
    private void showTheory() {
        // The Intent carries no extras; the page to open is passed only through the "myTheoryURL"
        // preference.
        Intent intent = new Intent(this, WebActivity.class);
        startActivity(intent);
    }
}
