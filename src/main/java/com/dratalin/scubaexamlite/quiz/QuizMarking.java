/*
 * Shows a finished, saved quiz for review. It loads the quiz by the id passed in the intent, lists
 * its questions in a side drawer, and pages through them one fragment per question, colouring each
 * answer by the user's guess and the correct option. For the question on screen, `getPageData`
 * reads its database row into the active-question fields. Those fields then drive the mark toggle,
 * the explanation panel and the report email. Marks are written to the database as they are
 * toggled, and copied into the serialized user data file on pause. The quiz is kept in a static
 * field because the static fragment class reads it directly.
 */
package com.dratalin.scubaexamlite.quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratalin.scubaexamlite.R;
import com.dratalin.scubaexamlite.custom.FragmentInterface;
import com.dratalin.scubaexamlite.custom.MyViewPager;
import com.dratalin.scubaexamlite.helpers.DatabaseHelper;
import com.dratalin.scubaexamlite.objects.Quiz;
import com.dratalin.scubaexamlite.objects.QuizQuestion;
import com.dratalin.scubaexamlite.objects.UserData;
import com.dratalin.scubaexamlite.theory.JavaScriptInterface;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements `FragmentInterface` so each question fragment can call back into this activity, for
 * example to open the full-screen picture; the guess and game-image callbacks are left empty here.
 */
public class QuizMarking extends AppCompatActivity implements FragmentInterface {

    private static final String TAG = "Scuba_Exam";
    /**
     * Guards every log call in this class, so with false nothing is logged.
     */
    private boolean isDebugging = false;

    private LinearLayout mLeftDrawer;
    private DrawerLayout mDrawerLayout;

    private static final long TRANSITION_FAST = 10L;
    private boolean isDrawerOpen;

    private ListView mDrawerList;
    private CustomListViewAdapter mListViewAdapter;
    private ActionBarDrawerToggle mDrawerToggle;

    private TextView mActionBarTitle, mMarkedTV, mExplanation_TEXT;
    private ImageView mActionBarOverview, mMarkedQuestionIndicator, mPictureQuestionFullscreen;

    /**
     * Static so the nested static `CustomQuestionFragment` can read the loaded quiz in both
     * `newInstance` and `onCreateView`. It is filled in `onCreate`, and every adapter and pager
     * callback assumes it is non-null.
     */
    private static Quiz myQuiz = null;
    private DatabaseHelper dbHelper;

    /**
     * Single cursor shared by `getPageData` and `saveMarkedQuestions`; each of them closes the
     * previous cursor before querying again, and the lifecycle methods close it too.
     */
    private Cursor mCursor;

    private RelativeLayout mExplanationSelector;
    private RelativeLayout mMarkedQuestionSelector;

    // Active question data
    private int activeQuestionID = 0;
    /**
     * Filled by `getPageData` from the database row of the current page. `markQuestion`,
     * `showExplanation` and `reportQuestion` all read these rather than the quiz object.
     */
    private String activeQuestionText = null, activeQuestionAnswer = null, activeQuestionExplanation = null;
    private int activeQuestionMarked = 0;

    /**
     * True while the explanation panel is up. The back button and the Done button check it first,
     * so they close the panel instead of leaving the activity.
     */
    private boolean isExplainingQuestion = false;

    private int mQuizLength = 0;

    // Fields used for list view customizing while scrolling
    private int listViewScrollOffset = 3;
    /**
     * Used with `listViewScrollOffset` so the drawer list scrolls a few rows past the selected
     * question, in the direction of travel.
     */
    private int previousListViewPosition = 0;

    // HTML enhancements
    private LinearLayout mExplanationContainer_HTML;
    private ScrollView mExplanationContainer_TEXT;
    private WebView mExplanation_HTML;

    /**
     * Alpha values for the explanation selector, which is dimmed to 0.3 and disabled when the
     * current question has no explanation text.
     */
    private static final float TRANSPARENT = 0.3f;
    private static final float SOLID = 1.0f;

    private MyViewPager mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * True while the full-screen picture is shown; `onBackPressed` uses it to restore portrait
     * mode and paging.
     */
    private boolean isShowingPictureQuestion = false;

    /**
     * `mImageBitmap` is written by the fragments as a scratch slot while they load their question
     * image; `mImageQuestionBitmap` holds the large picture shown full screen.
     */
    private Bitmap mImageBitmap = null, mImageQuestionBitmap = null;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isDebugging) Log.e(TAG, "QuizMarking.class, onCreate()");

        // Portrait is the default; only the full-screen picture switches to landscape, and both of
        // its exits switch back.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.quiz_marking_activity);

        setupToolbar();
        setupViews();

        // Set up database
        dbHelper = new DatabaseHelper(this);
        // The database must be open before `populateListsAndPages`, because that runs
        // `getPageData`, which queries it.
        dbHelper.openDatabase();

        // Get ID of saved quiz to be opened
        String quizID = getIntent().getStringExtra("quizID");
        if (isDebugging) Log.e(TAG, "quizID passed to QuizMarking.class: " + quizID);
        // The extra names the private file the quiz was serialized to. If the extra is absent or
        // the file cannot be read, `myQuiz` stays as it was and no list or pages are built.
        if (quizID != null) {
            myQuiz = loadQuizFromFile(quizID);
        }

        if (myQuiz != null) {
            // Initially prepare views with first question
            populateListsAndPages();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred
        mDrawerToggle.syncState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isDebugging) Log.e(TAG, "QuizMarking.class, onDestroy()");

        // Nulling both fields after closing keeps `onResume` from trying to reopen a helper that
        // has been torn down.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (isDebugging) Log.e(TAG, "QuizMarking.class, onPause()");

        // Store marked questions in the user data file
        saveMarkedQuestions();

        // Closed here but not nulled, so `onResume` sees the closed helper and reopens it;
        // `saveMarkedQuestions` must run first, while the database is still open.
        if (mCursor != null) {
            mCursor.close();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isDebugging) Log.e(TAG, "QuizMarking.class, onResume()");

        // Only reopens when `onPause` closed it; a helper nulled in `onDestroy` is skipped.
        if (dbHelper != null && !dbHelper.isOpen()) {
            dbHelper.openDatabase();
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes the explanation panel, then leaves full-screen picture mode, and only
        // when neither is showing does it leave the activity.
        if (isExplainingQuestion) {
            hideExplanation();
        } else if (isShowingPictureQuestion) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mPictureQuestionFullscreen.setVisibility(View.GONE);
            isShowingPictureQuestion = false;
            mPager.setPagingEnabled(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the serialized `UserData` object from the private file "userData", replaces its
     * flagged list with the ids of all questions the database reports as marked, and writes the
     * object back. If the file cannot be read, `myData` stays null and nothing is written, so in
     * that case the marks live only in the database.
     */
    private void saveMarkedQuestions() {

        // Save flagged questions
        UserData myData = null;
        String filename = "userData";

        // Try retriving the original user data file
        try (FileInputStream fin = openFileInput(filename)) {
            ObjectInputStream ois = new ObjectInputStream(fin);
            myData = (UserData) ois.readObject();
            ois.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Skipping the write when the read failed avoids creating a user data file that holds only
        // flagged questions.
        if (myData != null) {

            if (mCursor != null) mCursor.close();
            mCursor = dbHelper.getMarkedQuestions();
            if (mCursor != null) {
                List<Integer> markedQuestions = new ArrayList<Integer>();

                // Collects the `_id` column of every marked row. With no marked questions the list
                // is empty, and that empty list is still saved over the old one.
                while (mCursor.moveToNext()) {
                    // The Cursor is now set to the row that we need
                    int qID = mCursor.getInt(mCursor.getColumnIndexOrThrow("_id"));
                    markedQuestions.add(qID);
                }

                // Copy all other (old) values that are not changed here
                myData.setIncorrectQuestions(myData.getIncorrectQuestions());

                // Update with latest marked questions data
                myData.setFlaggedQuestions(markedQuestions);

                // `MODE_PRIVATE` overwrites the whole file with the updated object.
                try (FileOutputStream fileOutputStream = openFileOutput(filename, MODE_PRIVATE)) {
                    ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                    objectOutputStream.writeObject(myData);
                    objectOutputStream.close();

                    if (isDebugging) Log.e(TAG, "UserData file updated and saved.");
                    if (isDebugging) Log.e(TAG, "Number of marked questions: " + markedQuestions.size());

                } catch (Exception e) {
                    e.printStackTrace();
                    if (isDebugging) Log.e(TAG, "Error saving UserData file");
                }
            }
        }
    }

    private void setupToolbar() {

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // `getSupportActionBar()` below is used without a null check, so it relies on the layout
        // providing the toolbar.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        ActionBar mBar = getSupportActionBar();
        mBar.setTitle(R.string.actionbar_marking);
        mBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // `isDrawerOpen` is kept in step by the drawer toggle callbacks in `setupViews`,
                // so the home button opens a closed drawer and closes an open one.
                if (!isDrawerOpen) {
                    mDrawerLayout.openDrawer(mLeftDrawer);
                } else {
                    mDrawerLayout.closeDrawer(mLeftDrawer);
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupViews() {

        // Done button
        final TextView done = (TextView) findViewById(R.id.action_done);
        // Gives the Done text a pressed look: grey and half transparent on touch down, restored on
        // touch up.
        done.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    done.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_dark));
                    done.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    done.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_text));
                    done.setAlpha(1.0f);
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // receives the tap.
                return false;
            }
        });
        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While an explanation is shown, Done closes it instead of finishing the activity,
                // the same as the back button.
                if (isExplainingQuestion) {
                    hideExplanation();
                } else {
                    finish();
                }
            }
        });

        mMarkedQuestionSelector = (RelativeLayout) findViewById(R.id.marking_selector);
        mMarkedQuestionIndicator = (ImageView) findViewById(R.id.marking_indicator);
        mMarkedTV = (TextView) findViewById(R.id.marking_text);

        mPictureQuestionFullscreen = (ImageView) findViewById(R.id.picture_fullscreen);

        mExplanationContainer_HTML = (LinearLayout) findViewById(R.id.explanation_container_html);
        mExplanationContainer_TEXT = (ScrollView) findViewById(R.id.explanation_container_text_only);
        mExplanation_TEXT = (TextView) findViewById(R.id.explanation_text);

        // Set up WebView
        mExplanation_HTML = (WebView) findViewById(R.id.explanation_webview);
        WebSettings webSettings = mExplanation_HTML.getSettings();
        // JavaScript is turned on so explanation HTML can call the `JavaScriptInterface` object,
        // which is exposed to page scripts under the name "Android".
        webSettings.setJavaScriptEnabled(true);
        mExplanation_HTML.addJavascriptInterface(new JavaScriptInterface(this), "Android");

        // `WebActivityClient` decides which links stay inside this WebView.
        mExplanation_HTML.setWebViewClient(new WebActivityClient());
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mDrawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(this, R.color.color_primary_dark));
        mDrawerList = (ListView) findViewById(R.id.overview_list);
        mLeftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
        // The drawer callbacks only record the open state and refresh the menu;
        // `onOptionsItemSelected` reads that state to decide between opening and closing.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                isDrawerOpen = false;
                // Creates call to onPrepareOptionsMenu()
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                isDrawerOpen = true;
                // Creates call to onPrepareOptionsMenu()
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // A tap flips the mark of the current question in the database and updates the indicator.
        mMarkedQuestionSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                markQuestion(true);
            }
        });

        RelativeLayout report = (RelativeLayout) findViewById(R.id.report);
        report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                reportQuestion();
            }
        });

        mExplanationSelector = (RelativeLayout) findViewById(R.id.explanation);
        mExplanationSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showExplanation();
            }
        });
    }

    protected void showExplanation() {
        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

        // Text holding both an opening and a closing tag is treated as HTML. For example "<p>Hold
        // breath</p>" goes to the WebView, while "Use 3 < 5" has no "</" and is shown as plain
        // text.
        if (activeQuestionExplanation.contains("<") && activeQuestionExplanation.contains("</")) {
            // Enhanced explanation

            // Use correct file paths within the application
            activeQuestionExplanation = activeQuestionExplanation.replaceAll("bilder/", "quiz_images/");

            // Add stylesheet
            activeQuestionExplanation = "<link rel=\"stylesheet\" type=\"text/css\" href=\"custom/style.css\" />" + activeQuestionExplanation;

            // The asset base URL lets the relative stylesheet link and the rewritten quiz_images/
            // paths resolve inside the app's assets. `activeQuestionExplanation` itself is changed
            // above, so the report email also uses the rewritten text.
            mExplanation_HTML.loadDataWithBaseURL("file:///android_asset/", activeQuestionExplanation, "text/html", "UTF-8", null);

            // Show HTML container
            mExplanationContainer_HTML.setVisibility(View.VISIBLE);
            mExplanationContainer_TEXT.setVisibility(View.GONE);
            mExplanationContainer_HTML.startAnimation(slideUp);
        } else {
            // Plain text

            // Show TEXT container
            mExplanationContainer_HTML.setVisibility(View.GONE);
            mExplanationContainer_TEXT.setVisibility(View.VISIBLE);
            mExplanation_TEXT.setText(activeQuestionExplanation);
            mExplanationContainer_TEXT.startAnimation(slideUp);
        }

        // Disable picture/text view pager
        mPager.setPagingEnabled(false);
        isExplainingQuestion = true;

        // Hide drawer icon and set title
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        // The drawer indicator and the up arrow are hidden while the panel is open, so the home
        // button cannot open the drawer over it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(R.string.actionbar_title_explanation);
    }

    protected void hideExplanation() {

        // Paging and the final hiding of both containers wait for the slide-down animation to end,
        // so the pager stays locked until the panel has left the screen.
        Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both containers are hidden here because either one may have been the visible
                // panel.
                mExplanationContainer_HTML.setVisibility(View.GONE);
                mExplanationContainer_TEXT.setVisibility(View.GONE);
                mPager.setPagingEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Only the HTML container is animated; the text container is hidden at once and gets no
        // slide-down.
        mExplanationContainer_HTML.startAnimation(slideDown);
        mExplanationContainer_TEXT.setVisibility(View.GONE);
        isExplainingQuestion = false;

        // Re-activate drawer icon and set title
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        getSupportActionBar().setTitle(R.string.actionbar_marking);
    }

    /**
     * With `isChanging` true, flips the flag between 0 and 1 and writes it to the database, then
     * updates the indicator and label. With false, it only redraws from the flag that
     * `getPageData` loaded. A value other than 0 or 1 is neither flipped nor drawn.
     */
    protected void markQuestion(boolean isChanging) {

        if (isChanging) {
            if (activeQuestionMarked == 0) {
                activeQuestionMarked = 1;
            } else if (activeQuestionMarked == 1) {
                activeQuestionMarked = 0;
            }
            dbHelper.setQuestionMarked(activeQuestionID, activeQuestionMarked);
        }

        // Set new view state
        if (activeQuestionMarked == 0) {
            mMarkedQuestionIndicator.setImageResource(R.drawable.ic_unmarked);
            mMarkedTV.setText(R.string.mark);
        } else if (activeQuestionMarked == 1) {
            mMarkedQuestionIndicator.setImageResource(R.drawable.ic_marked);
            mMarkedTV.setText(R.string.unmark);
        }
    }

    protected void reportQuestion() {

        // The subject carries the database id of the question, not its position in the quiz.
        String subject = "Report question #" + activeQuestionID;

        String myDeviceManufacturer = Build.MANUFACTURER;
        String myDeviceModel = Build.MODEL;
        String myAndroidVersion = Build.VERSION.RELEASE;
        // Builds a line such as "(<version_info> / Android 9, Acme Phone1)" from the app's version
        // string and the device's build fields.
        String deviceInfo = "(" + getResources().getString(R.string.version_info) + " / Android " + myAndroidVersion + ", " + myDeviceManufacturer + " " + myDeviceModel + ")";

        String adjustedExplanation = activeQuestionExplanation;

        // Remove <p> tag from beginning and end if necessary to clean up explanation text
        if (adjustedExplanation != null) {
            // Strips one leading "<p>" (3 characters) and one trailing "<p>" or "</p>" (4
            // characters), so "<p>Ascend slowly</p>" becomes "Ascend slowly" before it is wrapped
            // in the email's own paragraph.
            if (adjustedExplanation.startsWith("<p>")) {
                adjustedExplanation = adjustedExplanation.substring(3);
            }
            if (adjustedExplanation.endsWith("<p>")) {
                adjustedExplanation = adjustedExplanation.substring(0, adjustedExplanation.length() - 3);
            } else if (adjustedExplanation.endsWith("</p>")) {
                adjustedExplanation = adjustedExplanation.substring(0, adjustedExplanation.length() - 4);
            }
        }

        // A send intent with a preset recipient and subject, offered through a chooser so the user
        // picks the mail app.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"report@quizapp.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

        // Create email body
        if (activeQuestionExplanation != null && !activeQuestionExplanation.equalsIgnoreCase("")) {
            // When there is an explanation, it is quoted in the body after the question and the
            // correct answer. `Html.fromHtml` turns the paragraph and bold markup into styled text
            // for the mail app.
            String deviceHtml = "<p>" + deviceInfo + "</p>";
            String questionHtml = "<p><b>Question: \"</b>" + activeQuestionText + "\"</p>";
            String answerHtml = "<p><b>Correct answer: \"</b>" + activeQuestionAnswer + "\"</p>";
            String explanationHtml = "<p><b>Explanation: \"</b>" + adjustedExplanation + "\"</p>";
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(
                    deviceHtml + "<p>Please explain what you feel is wrong with the question itself, the answer or the explanation to the question:</p>" +
                            questionHtml + answerHtml + explanationHtml + "<p><b>Your comments: </b></p>"));
        } else {
            // Same body without the explanation paragraph, used when the explanation is null or
            // empty.
            String deviceHtml = "<p>" + deviceInfo + "</p>";
            String questionHtml = "<p><b>Question: \"</b>" + activeQuestionText + "\"</p>";
            String answerHtml = "<p><b>Correct answer: \"</b>" + activeQuestionAnswer + "\"</p>";
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(
                    deviceHtml + "<p>Please explain what you feel is wrong with the question itself, the answer or the explanation to the question:</p>" +
                            questionHtml + answerHtml + "<p><b>Your comments: </b></p>"));
        }

        startActivity(Intent.createChooser(emailIntent, "Report question"));
    }

    /**
     * Needs `myQuiz` to be loaded. It connects the drawer list and the pager to the same question
     * list, then shows the first question.
     */
    private void populateListsAndPages() {

        // Set up list drawer view
        mListViewAdapter = new CustomListViewAdapter(this, R.layout.quiz_drawer_list_item, myQuiz.getQuestionsArray());
        // The adapter wraps the quiz's question list itself, so the `setSelected` calls in
        // `onPageSelected` change what the drawer draws once it is notified.
        mDrawerList.setAdapter(mListViewAdapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (MyViewPager) findViewById(R.id.pager);
        // `FragmentStatePagerAdapter` keeps only the arguments of off-screen pages, which is why
        // each page's data is passed through its argument bundle.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        // Detect page scroll
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Each page change loads the new question's row, redraws the mark state, moves the
            // drawer highlight, and preloads the full-screen picture when the question has one.
            @Override
            public void onPageSelected(int position) {

                // Update globals
                getPageData(position);

                // Display current marked question status
                markQuestion(false);

                // Update the selection in the drawer list
                for (QuizQuestion q : myQuiz.getQuestionsArray()) {
                    q.setSelected(false);
                }

                // Only one question is selected at a time; all are cleared first, and the drawer
                // adapter draws the selected one bold with the selected icons.
                myQuiz.getQuestionsArray().get(position).setSelected(true);

                // Load the fullscreen image if this is a picture question
                if (myQuiz.getQuestionsArray().get(position).isImageQuestion()) {
                    mImageQuestionBitmap = getImageQuestionBitmapFromAsset(myQuiz.getQuestionsArray().get(position).getImage());
                    if (mImageQuestionBitmap != null) {
                        mPictureQuestionFullscreen.setImageBitmap(mImageQuestionBitmap);
                    }
                }

                mDrawerLayout.closeDrawer(mLeftDrawer);	// Just in case it's open
                mListViewAdapter.notifyDataSetChanged();

                // Handle drawer view scrolling
                int newPosition;
                // Scrolls a few rows ahead of the new page. Moving from 4 to 5 scrolls to 5 + 3 =
                // 8; moving back from 5 to 4 scrolls to 4 − 3 = 1, so the rows the user is heading
                // toward stay in view.
                if (previousListViewPosition < position) {
                    newPosition = position + listViewScrollOffset;
                } else {
                    newPosition = position - listViewScrollOffset;
                }
                mDrawerList.smoothScrollToPosition(newPosition);
                previousListViewPosition = position;
            }
        });

        // Display initial page selected
        if (mQuizLength > 1) {
            // Setting page 1 and then page 0 makes `onPageSelected` fire for page 0; setting the
            // item the pager already shows would not trigger the listener.
            mPager.setCurrentItem(1);
            mPager.setCurrentItem(0);
            markQuestion(false);
        } else {
            // For a single page, the work of `onPageSelected` for position 0 is done directly,
            // without any scrolling of the drawer list.
            getPageData(0);
            markQuestion(false);

            for (QuizQuestion q : myQuiz.getQuestionsArray()) {
                q.setSelected(false);
            }

            myQuiz.getQuestionsArray().get(0).setSelected(true);

            // Load the fullscreen image if this is a picture question
            if (myQuiz.getQuestionsArray().get(0).isImageQuestion()) {
                mImageQuestionBitmap = getImageQuestionBitmapFromAsset(myQuiz.getQuestionsArray().get(0).getImage());
                if (mImageQuestionBitmap != null) {
                    mPictureQuestionFullscreen.setImageBitmap(mImageQuestionBitmap);
                }
            }

            mDrawerLayout.closeDrawer(mLeftDrawer);	// Just in case it's open
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs `myQuiz` and an open database. If the query returns no cursor, only `activeQuestionID`
     * changes, and the text, answer, explanation and mark keep the previous question's values.
     */
    protected void getPageData(int position) {

        // Reset globals to the currently active question, identified by the position parameter
        activeQuestionID = myQuiz.getQuestionsArray().get(position).getId();

        if (mCursor != null) mCursor.close();
        // Closing the old cursor first keeps only one query open at a time.
        mCursor = dbHelper.getQuestionById(activeQuestionID);

        if (mCursor != null) {
            // Reads the first row only; the correct answer is taken from the "Option0" column and
            // the mark from "Flagged".
            mCursor.moveToFirst();
            activeQuestionText = mCursor.getString(mCursor.getColumnIndexOrThrow("Question"));
            activeQuestionAnswer = mCursor.getString(mCursor.getColumnIndexOrThrow("Option0"));
            activeQuestionExplanation = mCursor.getString(mCursor.getColumnIndexOrThrow("Explanation"));
            activeQuestionMarked = mCursor.getInt(mCursor.getColumnIndexOrThrow("Flagged"));

            // The explanation selector is enabled at full alpha only for non-empty text, so
            // `showExplanation` is never reached with an empty explanation.
            if (activeQuestionExplanation != null && !activeQuestionExplanation.equalsIgnoreCase("")) {
                mExplanationSelector.setEnabled(true);
                mExplanationSelector.setAlpha(SOLID);
            } else {
                mExplanationSelector.setEnabled(false);
                mExplanationSelector.setAlpha(TRANSPARENT);
            }
        }
    }

    /**
     * The file name is the quiz id from the intent. Any error while opening, reading or casting
     * the object is printed and gives null.
     */
    private Quiz loadQuizFromFile(String id) {

        Quiz quiz;

        // Try retriving the quiz from file
        try (FileInputStream fin = openFileInput(id)) {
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
     * Installed on the explanation WebView in `setupViews`.
     */
    private class WebActivityClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the app's own pages load in this WebView, where JavaScript and the "Android"
            // interface are on; any other link is handed to the app the system picks for it.
            if (url.startsWith("file:///android_asset/")) {
                mExplanation_HTML.loadUrl(url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            // Returning true tells the WebView this method has handled the URL, so it does not
            // load it a second time itself.
            return true;
        }
    }

    /**
     * Draws one drawer row per question: its number and text, bold and dark when selected, and an
     * icon for its result.
     */
    public class CustomListViewAdapter extends ArrayAdapter<QuizQuestion> {
        Context context;

        public CustomListViewAdapter(Context context, int resourceId, List<QuizQuestion> items) {
            super(context, resourceId, items);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            QuizQuestion rowItem = getItem(position);
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            // Rows are recycled; a new row is inflated only when there is none to reuse, and its
            // child views are cached in a `ViewHolder` on the row's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.quiz_drawer_list_item,
                        parent, false);
                holder = new ViewHolder();
                holder.container = (RelativeLayout) convertView.findViewById(R.id.drawer_item_container);
                holder.question = (TextView) convertView.findViewById(R.id.item_text);
                holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set question number
            holder.question.setText((rowItem.getQuestionNumber() + 1) + ". " + rowItem.getQuestion());
            // Passing null for the typeface in the unselected branch resets a recycled row that
            // was drawn bold before.
            if (rowItem.isSelected()) {
                holder.question.setTextColor(Color.parseColor("#404040"));
                holder.question.setTypeface(holder.question.getTypeface(), Typeface.BOLD);
            } else {
                holder.question.setTextColor(Color.parseColor("#b0b0b0"));
                holder.question.setTypeface(null, Typeface.NORMAL);
            }

            // Green icon for a correct answer, red otherwise, each with a selected variant.
            if (rowItem.isAnsweredCorrectly()) {

                if (rowItem.isSelected()) {
                    holder.indicator.setImageResource(R.drawable.ic_question_selected_marked_green);
                } else {
                    holder.indicator.setImageResource(R.drawable.ic_question_marked_green);
                }
            } else {
                if (rowItem.isSelected()) {
                    holder.indicator.setImageResource(R.drawable.ic_question_selected_marked_red);
                } else {
                    holder.indicator.setImageResource(R.drawable.ic_question_marked_red);
                }
            }

            // Check if user has answered this question at all
            if (rowItem.getMyGuess() == 0) {
                // A guess of 0 means the question was left unanswered, and this overrides the
                // green or red icon chosen above.
                if (rowItem.isSelected()) {
                    holder.indicator.setImageResource(R.drawable.ic_question_selected_marked_false);
                } else {
                    holder.indicator.setImageResource(R.drawable.ic_question_marked_false);
                }
            }

            return convertView;
        }

        private class ViewHolder {
            RelativeLayout container;
            TextView question;
            ImageView indicator;
        }
    }

    /**
     * Picking a row pages to that question, which runs `onPageSelected` when the page changes, and
     * closes the drawer.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mPager.setCurrentItem(position);
            mDrawerLayout.closeDrawer(mLeftDrawer);
        }
    }

    /**
     * Builds a page for each question of the static quiz.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page position maps directly to an index in the quiz's question list.
            return CustomQuestionFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the quiz object rather than from the size of the list.
            return myQuiz.getQuizLength();
        }
    }

    private Bitmap getBitmapFromAsset(String name, String category) {

        String asset1 = "quiz_images/" + name + "@2x.jpg";
        String asset2 = "quiz_images/" + name + ".png";
        AssetManager assetManager = getApplicationContext().getAssets();
        Bitmap bitmap = null;

        InputStream istr;

        try {
            istr = assetManager.open(asset1);
            // `decodeStream` can also return null for a file it cannot decode, which likewise
            // leads to the png attempt.
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            // Missing asset: bitmap stays null
        }

        if (bitmap == null) {
            try {
                istr = assetManager.open(asset2);
                bitmap = BitmapFactory.decodeStream(istr);
            } catch (IOException e) {
                // Missing asset: bitmap stays null
            }
        }
        return bitmap;
    }

    private Bitmap getImageQuestionBitmapFromAsset(String name) {

        String asset = "quiz_images/" + name + "_stor@2x.jpg";
        AssetManager assets = getApplicationContext().getAssets();
        Bitmap bitmap = null;

        try (InputStream istr = assets.open(asset)) {
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            // Missing asset: bitmap stays null
        }

        return bitmap;
    }

    /**
     * Called by a fragment when its picture is tapped. It switches to landscape, shows the
     * preloaded full-screen image, and locks paging so swipes do not change the question behind
     * it.
     */
    @Override
    public void handleFullscreenPicture() {

        // Change screen orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mPictureQuestionFullscreen.setVisibility(View.VISIBLE);
        mPager.setPagingEnabled(false);
        isShowingPictureQuestion = true;

        // A tap on the picture undoes exactly what was set above; `onBackPressed` does the same.
        mPictureQuestionFullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mPictureQuestionFullscreen.setVisibility(View.GONE);
                mPager.setPagingEnabled(true);
                isShowingPictureQuestion = false;
            }
        });
    }

    @Override
    public void handleGuess(int questionNumber, int option, String guess, String correctOption) {
        // Not used in this activity
    }

    @Override
    public void handleGameImageClick(boolean isShowThumbnails) {
        // Not used in this activity
    }

    /**
     * One page of the pager. It shows a question's image, text and up to four options, and colours
     * them from the stored guess and the correct option.
     */
    public static class CustomQuestionFragment extends Fragment {

        FragmentInterface mFragmentInterface;

        private int myQuestionID = 0;
        private int myQuestionNumber = 0;
        private String myCategory = null;
        private String myQuestion = null;
        private String myCorrectOption = null;
        private String myQuestionOption0 = null;
        private String myQuestionOption1 = null;
        private String myQuestionOption2 = null;
        private String myQuestionOption3 = null;

        private String myImagePath = null;
        private boolean isImageQuestion = false;

        /**
         * Copies the question's fields into the argument bundle so the fragment can be rebuilt
         * from its arguments. Alternatives 1 to 4 are stored under the keys "myQuestionOption0" to
         * "myQuestionOption3".
         */
        public static CustomQuestionFragment newInstance(int page) {
            CustomQuestionFragment fragment = new CustomQuestionFragment();
            Bundle args = new Bundle();
            args.putInt("myID", myQuiz.getQuestionsArray().get(page).getId());
            args.putInt("myQuestionNumber", myQuiz.getQuestionsArray().get(page).getQuestionNumber());
            args.putString("myCategory", myQuiz.getQuestionsArray().get(page).getCategory());
            args.putString("myQuestion", myQuiz.getQuestionsArray().get(page).getQuestion());
            args.putString("myCorrectOption", myQuiz.getQuestionsArray().get(page).getCorrectOption());
            args.putString("myQuestionOption0", myQuiz.getQuestionsArray().get(page).getAlt1());
            args.putString("myQuestionOption1", myQuiz.getQuestionsArray().get(page).getAlt2());
            args.putString("myQuestionOption2", myQuiz.getQuestionsArray().get(page).getAlt3());
            args.putString("myQuestionOption3", myQuiz.getQuestionsArray().get(page).getAlt4());

            args.putString("myImagePath", myQuiz.getQuestionsArray().get(page).getImage());
            args.putBoolean("isImageQuestion", myQuiz.getQuestionsArray().get(page).isImageQuestion());

            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Restores the fields from the bundle that `newInstance` filled. "myID" is not read back,
         * so `myQuestionID` keeps its initial value.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Bundle bundle = this.getArguments();
            myQuestionNumber = bundle.getInt("myQuestionNumber", 0);
            myCategory = bundle.getString("myCategory", null);
            myQuestion = bundle.getString("myQuestion", null);
            myCorrectOption = bundle.getString("myCorrectOption", null);
            myQuestionOption0 = bundle.getString("myQuestionOption0", null);
            myQuestionOption1 = bundle.getString("myQuestionOption1", null);
            myQuestionOption2 = bundle.getString("myQuestionOption2", null);
            myQuestionOption3 = bundle.getString("myQuestionOption3", null);

            myImagePath = bundle.getString("myImagePath", null);
            isImageQuestion = bundle.getBoolean("isImageQuestion", false);
        }

        /**
         * The cast must succeed because the picture tap calls back through `mFragmentInterface`; a
         * host that does not implement it fails with a `ClassCastException` here.
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            // Make sure that container activity implement the callback interface
            try {
                mFragmentInterface = (FragmentInterface) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException();
            }
        }

        /**
         * The host must be a `QuizMarking` activity, since the image loading below casts
         * `getActivity()` to it.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.quiz_fragment_question, container, false);

            ImageView image = (ImageView) rootView.findViewById(R.id.image);

            // Tries "<image>@2x.jpg" for the normal image view first. If that fails, a ".png" is
            // shown in the separate game image view instead, with the normal view and its divider
            // made invisible.
            String asset1 = "quiz_images/" + myImagePath + "@2x.jpg";
            String asset2 = "quiz_images/" + myImagePath + ".png";
            // The activity's `mImageBitmap` is cleared first so that a bitmap left by another
            // fragment is not taken as this question's image.
            AssetManager assetManager = ((QuizMarking) getActivity()).getApplicationContext().getAssets();
            ((QuizMarking) getActivity()).mImageBitmap = null;

            try (InputStream istr = assetManager.open(asset1)) {
                ((QuizMarking) getActivity()).mImageBitmap = BitmapFactory.decodeStream(istr);
            } catch (IOException e) {
                // Missing asset: bitmap stays null
            } finally {
                if (((QuizMarking) getActivity()).mImageBitmap != null)
                    image.setImageBitmap(((QuizMarking) getActivity()).mImageBitmap);
            }
            // The png fallback is only tried when the jpg gave no bitmap.
            if (((QuizMarking) getActivity()).mImageBitmap == null) {
                try (InputStream istr = assetManager.open(asset2)) {
                    ((QuizMarking) getActivity()).mImageBitmap = BitmapFactory.decodeStream(istr);
                } catch (IOException e) {
                    // Missing asset: bitmap stays null
                } finally {
                    if (((QuizMarking) getActivity()).mImageBitmap != null) {
                        ImageView gameImage = (ImageView) rootView.findViewById(R.id.game_image);
                        gameImage.setVisibility(View.VISIBLE);
                        gameImage.setImageBitmap(((QuizMarking) getActivity()).mImageBitmap);
                        image.setVisibility(View.INVISIBLE);
                        View divider = rootView.findViewById(R.id.image_question_divider);
                        divider.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // Picture questions get a full-screen indicator, and tapping the image hands control
            // to `handleFullscreenPicture` in the activity.
            if (isImageQuestion) {
                ImageView fullscreenIndicator = (ImageView) rootView.findViewById(R.id.fullscreen_indicator);
                fullscreenIndicator.setVisibility(View.VISIBLE);

                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFragmentInterface.handleFullscreenPicture();
                    }
                });
            }

            TextView question = (TextView) rootView.findViewById(R.id.question);
            // Question numbers are zero-based, so number 0 is shown as "1. ...".
            question.setText((myQuestionNumber + 1) + ". " + myQuestion);

            TextView alt1 = (TextView) rootView.findViewById(R.id.alt1);
            alt1.setText(myQuestionOption0);

            TextView alt2 = (TextView) rootView.findViewById(R.id.alt2);
            alt2.setText(myQuestionOption1);

            TextView alt3 = (TextView) rootView.findViewById(R.id.alt3);
            // A question may have only two alternatives; a missing third or fourth leaves its text
            // empty and hides its divider.
            if (myQuestionOption2 == null) {
                View divider3 = rootView.findViewById(R.id.divider3);
                divider3.setVisibility(View.GONE);
                alt3.setText(null);
            } else {
                alt3.setText(myQuestionOption2);
            }

            TextView alt4 = (TextView) rootView.findViewById(R.id.alt4);
            if (myQuestionOption3 == null) {
                View divider4 = rootView.findViewById(R.id.divider4);
                divider4.setVisibility(View.GONE);
                alt4.setText(null);
            } else {
                alt4.setText(myQuestionOption3);
            }

            // Set all answers red if wrong
            int guess = myQuiz.getQuestionsArray().get(myQuestionNumber).getMyGuess();
            // The stored guess is looked up by using `myQuestionNumber` as an index into the
            // question list, so question numbers have to match list positions. A guess of 0 means
            // unanswered; 1 to 4 name the chosen alternative.
            switch (guess) {
                // An unanswered question shows every present option as wrong; the correct one is
                // turned green below.
                case 0:
                    // No guess: all options red
                    alt1.setBackgroundResource(R.drawable.gradient_quiz_alt_incorrect);
                    alt2.setBackgroundResource(R.drawable.gradient_quiz_alt_incorrect);
                    if (myQuestionOption2 != null)
                        alt3.setBackgroundResource(R.drawable.gradient_quiz_alt_incorrect);
                    if (myQuestionOption3 != null)
                        alt4.setBackgroundResource(R.drawable.gradient_quiz_alt_incorrect);
                    break;

                // The chosen alternative is green if its text matches the correct option, ignoring
                // case, and red otherwise.
                case 1:
                    // Guessed option not correct: red
                    if (alt1.getText().toString().equalsIgnoreCase(myCorrectOption)) {
                        alt1.setBackgroundResource(R.drawable.gradient_quiz_alt_correct);
                    } else {
                        alt1.setBackgroundResource(R.drawable.gradient_quiz_alt_incorrect);
                    }
                    break;

                case 2:
                    // Guessed option not correct: red
                    if (alt2.getText().toString().equalsIgnoreCase(myCorrectOption)) {
                        alt2.setBackgroundResource(R.drawable.gradient_quiz_alt_correct);
                    } else {
                        alt2.setBackgroundResource(R.drawable.gradient_quiz_alt_incorrect);
                    }
                    break;

                case 3:
                    // Guessed option not correct: red
                    if (alt3.getText().toString().equalsIgnoreCase(myCorrectOption)) {
                        alt3.setBackgroundResource(R.drawable.gradient_quiz_alt_correct);
                    } else {
                        alt3.setBackgroundResource(R.drawable.gradient_quiz_alt_incorrect);
                    }
                    break;

                case 4:
                    // Guessed option not correct: red
                    if (alt4.getText().toString().equalsIgnoreCase(myCorrectOption)) {
                        alt4.setBackgroundResource(R.drawable.gradient_quiz_alt_correct);
                    } else {
                        alt4.setBackgroundResource(R.drawable.gradient_quiz_alt_incorrect);
                    }
                    break;

                default:
                    break;
            }

            // Set correct alternative green
            if (myCorrectOption.equalsIgnoreCase(myQuestionOption0)) {
                // Runs after the guess colouring and overrides it. With options A, B and C,
                // correct option B and a guess of 1, A is made red above and B is made green here,
                // so the correct answer is always shown even when the guess was wrong.
                alt1.setBackgroundResource(R.drawable.gradient_quiz_alt_correct);
            } else if (myCorrectOption.equalsIgnoreCase(myQuestionOption1)) {
                alt2.setBackgroundResource(R.drawable.gradient_quiz_alt_correct);
            } else if (myCorrectOption.equalsIgnoreCase(myQuestionOption2)) {
                alt3.setBackgroundResource(R.drawable.gradient_quiz_alt_correct);
            } else if (myCorrectOption.equalsIgnoreCase(myQuestionOption3)) {
                alt4.setBackgroundResource(R.drawable.gradient_quiz_alt_correct);
            }

            return rootView;
        }
    }
}
