/*
 * Builds a statistics screen from saved quiz results. It deserialises the quiz history from a
 * private file, reads the agency and unit preferences to choose a tables category key, then runs
 * CalculateStats, whose background step fills shared count fields and graph entries from the
 * database. Back on the UI thread, those fields drive a line chart of per-quiz percentages, a pie
 * of correct, incorrect and unanswered shares, a stacked bar per category, and two progress bars
 * animated by a Handler loop. The reset button opens a confirmation dialog; confirming clears the
 * database's incorrect markers, both data files and the visible progress. Order matters: settings
 * come before the category key, and the categories chart comes before the bar animation.
 */
package com.dratalin.scubaexamlite.stats;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Time;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratalin.scubaexamlite.R;
import com.dratalin.scubaexamlite.helpers.DatabaseHelper;
import com.dratalin.scubaexamlite.objects.PreviousQuizzes;
import com.dratalin.scubaexamlite.objects.Quiz;
import com.dratalin.scubaexamlite.objects.UserData;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity is its own click listener, and setupViews routes only the reset button to it.
 */
public class StatsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Delay in milliseconds between two steps of the progress-bar animation. Each step adds one
     * percent, so a bar climbing to 75 takes at least 75 × 5 = 375 ms.
     */
    private static final long INCREMENT_FAST = 5L;
    private static final String TAG = "Scuba_Exam";
    private HorizontalBarChart mCategoriesChart;
    private LineChart mDevelopmentChart;
    private ScrollView mScroller;
    /**
     * Returned by the ScrollView's touch listener. While false, the listener consumes nothing and
     * the ScrollView scrolls normally; true would swallow every touch on it.
     */
    private boolean isBlockedScrollView;
    private static final float SOLID = 1f;
    private static final float TRANSPARENT = 0.5f;
    /**
     * Animation length in milliseconds, shared by all three charts.
     */
    private static final int ANIMATION_NORMAL = 1500;

    /**
     * Created and shown in CalculateStats.onPreExecute and dismissed in its onPostExecute.
     */
    ProgressDialog mLoadingDialog;

    ProgressBar mBasicProgressBar;
    TextView mBasicTV;
    ProgressBar mTablesProgressBar;
    TextView mTablesTV;

    /**
     * Gates every Log.e call in this class.
     */
    private boolean isDebugging = true;

    /**
     * Replaced in onCreate by the deserialised history; if loading fails, onCreate finishes the
     * screen instead.
     */
    PreviousQuizzes myQuizzes = new PreviousQuizzes();

    private String myAgency = null;
    private String myMeasurementSystem = null;
    /**
     * Key built from agency and units by getTablesCategory and passed to every table-related
     * DatabaseHelper query.
     */
    private String myTablesCategory = null;

    /**
     * True while the runnable in doPercentageLoop keeps reposting itself.
     */
    private boolean isAnimatingCategories = false;
    private Handler mHandler = null;
    private Runnable mRunnable = null;

    private PieChart mQuestionsChart;

    // For Development Chart
    ArrayList<Entry> mGraphEntries = new ArrayList<>();
    private boolean isStatsGraph = true;

    /**
     * Counts written by CalculateStats.doInBackground and read afterwards by the chart builders on
     * the UI thread; they stay zero until the task finishes.
     */
    int totalQuestionsBasic = 0;
    int totalQuestionsTables = 0;
    int totalBasicCorrect = 0;
    int totalTablesCorrect = 0;
    int totalBasicIncorrect = 0;
    int totalTablesIncorrect = 0;
    int activeCategoriesTotalQuestions = 0;
    int activeCategoriesTotalCorrect = 0;
    int activeCategoriesTotalIncorrect = 0;

    int quizTotalCorrect = 0;
    int quizPercentCorrect = 0;
    /**
     * Target percentages for the two progress bars, set by populateCategoriesChart and zeroed by
     * resetStats.
     */
    int percentBasicCorrect = 0;
    int percentTablesCorrect = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.stats_activity);
        setupToolbar();
        setupViews();
        // A null result, such as a missing or unreadable file, closes the screen before settings
        // are read or the task is started.
        myQuizzes = loadPreviousQuizzes();
        if (myQuizzes == null) {
           finish();
        } else {
            getSettings();
            // Must follow getSettings, since it reads myAgency and myMeasurementSystem.
            getTablesCategory();
            // File data and database counts are gathered off the UI thread; the charts are drawn
            // only when the task posts back.
            new CalculateStats().execute();
        }
    }

    /**
     * The defaults apply when the keys are absent, so with no saved choice the stats use PADI in
     * feet.
     */
    private void getSettings() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        myAgency = settings.getString("myAgency", "PADI");
        myMeasurementSystem = settings.getString("myMeasurementSystem", "Feet");
    }

    /**
     * Maps agency and units to a lowercase key such as padi_feet. Any unit other than Feet
     * (compared ignoring case) gives the meters variant, and an agency other than PADI, NAUI or
     * SSI leaves the key null.
     */
    private void getTablesCategory() {
        // Get value for Database Read
        if (myAgency.equalsIgnoreCase("PADI")) {
            if (myMeasurementSystem.equalsIgnoreCase("Feet")) {
                myTablesCategory = "padi_feet";
            } else {
                myTablesCategory = "padi_meters";
            }
        } else if (myAgency.equalsIgnoreCase("NAUI")) {
            if (myMeasurementSystem.equalsIgnoreCase("Feet")) {
                myTablesCategory = "naui_feet";
            } else {
                myTablesCategory = "naui_meters";
            }
        } else if (myAgency.equalsIgnoreCase("SSI")) {
            if (myMeasurementSystem.equalsIgnoreCase("Feet")) {
                myTablesCategory = "ssi_feet";
            } else {
                myTablesCategory = "ssi_meters";
            }
        }
    }

    /**
     * Uses the layout's toolbar as the action bar when present and shows the Up arrow, whose click
     * onOptionsItemSelected turns into finish().
     */
    private void setupToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);

        }
        ActionBar mBar = getSupportActionBar();
        mBar.setTitle(R.string.actionbar_title_stats);
        mBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isOk;
        // Handle action bar item clicks here; Home/Up closes the activity.
        int id = item.getItemId();

        switch(id) {
            case android.R.id.home:
                finish();
                isOk = true;
                break;
            default:
                isOk = super.onOptionsItemSelected(item);
                break;
        }
        return isOk;
    }


    /**
     * Confirmation comes before the reset. The dialog is not cancelable, so back or an outside tap
     * does not dismiss it and one of the two buttons must be chosen.
     */
    public void showResetStatsDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(R.string.reset_stats_title);
        alertDialogBuilder
                .setMessage(R.string.reset_stats_description)
                .setCancelable(false)
                .setPositiveButton(R.string.reset,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // Runs on the UI thread, including the database and file writes inside
                        // resetStats.
                        resetStats();
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Clears stored progress in three independent places: the database's incorrect markers, the
     * serialised quiz history, and the incorrect list in the user data file. It then blanks the
     * development chart and both progress bars. A failed file write is only logged, and the
     * remaining steps still run.
     */
    private void resetStats() {
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        dbHelper.openDatabase();
        dbHelper.resetIncorrectQuestions();
        dbHelper.close();

        // Clear PreviousQuizzes and save
        myQuizzes.quizzes.clear();

        // MODE_PRIVATE replaces the file's contents, so the stored history becomes the emptied
        // object rather than being appended to.
        try (FileOutputStream fileOutputStream = openFileOutput("previousQuizzes", Context.MODE_PRIVATE)) {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(myQuizzes);
            objectOutputStream.close();
            if (isDebugging) {
                Log.e(TAG, "Reset/cleared file saved.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isDebugging) {
                Log.e(TAG, "Error saving previousQuizzes file");
            }
        }

        // Clear incorrect questions in UserData (flagged ones are kept) and save
        String filename = "userData";
        UserData myData = null;
        // The user data is read back first so that only its incorrect list changes. If it cannot
        // be read, myData stays null and the file is left as it was.
        try (FileInputStream fin = openFileInput(filename)) {
            ObjectInputStream ois = new ObjectInputStream(fin);
            myData = (UserData) ois.readObject();
            ois.close();
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        if (myData != null) {
            List<Integer> incorrectQuestions = new ArrayList<>();
            myData.setFlaggedQuestions(myData.getFlaggedQuestions());
            // A fresh empty list replaces the stored incorrect-question list.
            myData.setIncorrectQuestions(incorrectQuestions);

            try (FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE)) {
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(myData);
                objectOutputStream.close();
                if (isDebugging) {
                    Log.e(TAG, "UserData file reset, updated and saved.");
                    Log.e(TAG, "After reset, number of incorrect questions: " + incorrectQuestions.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (isDebugging) {
                    Log.e(TAG, "Error saving UserData file");
                }
            }
        }

        // Clear and reset Chart
        LineChart chart = (LineChart) findViewById(R.id.development_chart);
        // An empty no-data text keeps the cleared chart blank instead of showing a placeholder
        // message.
        chart.setNoDataText("");
        chart.clear();

        // Clear and reset Category Percentages
        quizPercentCorrect = 0;
        percentBasicCorrect = 0;
        percentTablesCorrect = 0;
        mBasicProgressBar.setProgress(0);
        mBasicTV.setText(getResources().getString(R.string.test_category_basic) + " 0 %");
        mTablesProgressBar.setProgress(0);
        mTablesTV.setText(getResources().getString(R.string.test_category_tables) + " 0 %");
    }


    /**
     * Deserialises the quiz history. Any exception, including FileNotFoundException when the file
     * has never been written, is printed and turned into null, which onCreate treats as a reason
     * to close.
     */
    private PreviousQuizzes loadPreviousQuizzes() {
        String filename = "previousQuizzes";
        PreviousQuizzes quizzes;
        try (FileInputStream fin = openFileInput(filename)) {
            ObjectInputStream ois = new ObjectInputStream(fin);
            quizzes = (PreviousQuizzes) ois.readObject();
            ois.close();
        }
        catch(Exception ex) {
            ex.printStackTrace();
            quizzes = null;
        }
        return quizzes;
    }

    /**
     * Looks up the views that resetStats and the animation loop reuse; these must be bound before
     * CalculateStats finishes or a reset runs.
     */
    private void setupViews() {
        mScroller = (ScrollView) findViewById(R.id.scroller);
        // The return value of onTouch decides whether the scroller's own handling is suppressed:
        // false lets the event through, true consumes it.
        mScroller.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isBlockedScrollView;
            }
        });
        mBasicProgressBar = (ProgressBar) findViewById(R.id.basic_progress);
        mTablesProgressBar = (ProgressBar) findViewById(R.id.tables_progress);
        mBasicTV = (TextView) findViewById(R.id.basic_info);
        mTablesTV = (TextView) findViewById(R.id.tables_info);
        findViewById(R.id.action_reset).setOnClickListener(this);
    }

    /**
     * Builds the quiz-history line chart from mGraphEntries, which doInBackground filled with one
     * entry per quiz: x index is the list position and y is the percent correct.
     */
    private void populateDevelopmentChart() {
        mDevelopmentChart = (LineChart) findViewById(R.id.development_chart);
        mDevelopmentChart.setDescription("");
        mDevelopmentChart.setNoDataTextDescription("You need to provide data for the chart.");
        mDevelopmentChart.setTouchEnabled(false);
        mDevelopmentChart.setDrawGridBackground(false);

        Legend l = mDevelopmentChart.getLegend();
        l.setEnabled(false);



        // Dashed reference line at 80 percent on the right axis, labelled Passed and drawn behind
        // the data.
        LimitLine ll1 = new LimitLine(80f, "Passed");
        ll1.setLineWidth(2f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLineColor(Color.WHITE);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        ll1.setTextColor(Color.WHITE);
        ll1.setTextSize(10f);


        XAxis xAxis = mDevelopmentChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);

        YAxis rightAxis = mDevelopmentChart.getAxisRight();
        rightAxis.removeAllLimitLines();
        rightAxis.addLimitLine(ll1);
        // The fixed 0–100 range with six forced labels gives evenly spaced ticks at 0, 20, 40, 60,
        // 80 and 100, so the 80 line sits on a tick.
        rightAxis.setAxisMaxValue(100f);
        rightAxis.setAxisMinValue(0f);
        rightAxis.enableGridDashedLine(10f, 10f, 0f);
        rightAxis.setGridColor(Color.WHITE);
        rightAxis.setDrawZeroLine(true);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setLabelCount(6, true);
        rightAxis.setDrawTopYLabelEntry(true);
        rightAxis.setDrawLimitLinesBehindData(true);

        // Only the right axis is shown, and the data set is bound to it above, so its 0–100 scale
        // is the one used.
        mDevelopmentChart.getAxisLeft().setEnabled(false);

        // create a dataset and give it a type
        LineDataSet dataSet = new LineDataSet(mGraphEntries, "Results");
        // set entry's color
        dataSet.setColor(Color.WHITE);
        dataSet.setCircleRadius(6f);
        dataSet.setLineWidth(2f);
        dataSet.setCircleColor(Color.WHITE);
        dataSet.setDrawCircleHole(true);
        dataSet.setCircleColorHole(Color.parseColor("#25c103"));
        dataSet.setDrawValues(false);
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(Color.parseColor("#25c103"));
        dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        // The line data needs one x label per entry index; blank strings leave the x axis
        // unlabelled. Three quizzes give three empty labels, for indices 0, 1 and 2.
        ArrayList<String> xVals = new ArrayList<>();
        for (Entry entry :mGraphEntries ){
            xVals.add("");
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet); // add the datasets

        LineData data = new LineData(xVals, dataSets);

        // set data
        mDevelopmentChart.setData(data);
        mDevelopmentChart.animateX(ANIMATION_NORMAL, Easing.EasingOption.EaseInOutQuart);


    }

    /**
     * Draws the pie of correct, incorrect and unanswered shares for the active category set, using
     * counts from CalculateStats. The first two percentages are also written into the text views
     * beside it.
     */
    public void populateQuestionsChart() {
        mQuestionsChart = (PieChart) findViewById(R.id.questions_chart);
        mQuestionsChart.setUsePercentValues(true);
        mQuestionsChart.setDescription("");
        mQuestionsChart.setDrawHoleEnabled(true);
        mQuestionsChart.setHoleColor(Color.TRANSPARENT);
        mQuestionsChart.setTransparentCircleColor(Color.WHITE);
        mQuestionsChart.setTransparentCircleAlpha(100);
        mQuestionsChart.setHoleRadius(50f);
        mQuestionsChart.setTransparentCircleRadius(55f);
        mQuestionsChart.setDrawCenterText(false);
        mQuestionsChart.setTouchEnabled(false);

        ArrayList<Entry> yVals1 = new ArrayList<>();

        // Each share is rounded on its own, so the three need not sum to 100: 1 correct, 1
        // incorrect and 1 unanswered out of 3 give 33, 33 and 33. With double arithmetic, 0
        // correct out of 0 questions gives NaN rather than an exception, and Math.round turns NaN
        // into 0.
        int correct = (int)Math.round((activeCategoriesTotalCorrect *100d) / activeCategoriesTotalQuestions);
        int incorrect = (int) Math.round((activeCategoriesTotalIncorrect *100d) / activeCategoriesTotalQuestions);
        // Unanswered is whatever is neither correct nor incorrect. For example, 40 questions with
        // 22 correct and 6 incorrect leave 12, giving 55, 15 and 30 percent.
        int remaining = activeCategoriesTotalQuestions - activeCategoriesTotalCorrect - activeCategoriesTotalIncorrect;
        int unanswered = (int) Math.round((remaining *100d) / activeCategoriesTotalQuestions);

        if (isDebugging) {
            Log.e(TAG, "FOR GRAPH:" + "\nCorrect = " + correct + "\nIncorrect = " + incorrect + "\nUnanswered = " + unanswered);

        }
        int[] values = {correct, incorrect, unanswered};
        String[] labels = {"Correct", "Incorrect", "Unanswered"};

        // Entry indexes 0, 1 and 2 line up with the labels and with the colour order below.
        for (int i = 0; i < labels.length; i++)
            yVals1.add(new Entry(values[i], i));

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < labels.length; i++)
            xVals.add(labels[i]);

        // create pie data set
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // correct, incorrect, unanswered colors
        ArrayList<Integer> colors = new ArrayList<>();

        colors.add(Color.parseColor("#5be115"));
        colors.add(Color.parseColor("#f42700"));
        colors.add(Color.parseColor("#e6e4e6"));

        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);

        data.setValueFormatter(new PercentFormatter());
        // Slice value labels are hidden by zero size and a transparent colour; the percentages
        // appear in the text views instead.
        data.setValueTextSize(0f);
        data.setValueTextColor(Color.TRANSPARENT);
        mQuestionsChart.setData(data);

        // undo all highlights
        mQuestionsChart.highlightValues(null);

        mQuestionsChart.invalidate();
        mQuestionsChart.animateY(ANIMATION_NORMAL, Easing.EasingOption.EaseInOutQuad);

        Legend l = mQuestionsChart.getLegend();
        l.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
        l.setYOffset(50f);
        l.setTextColor(Color.WHITE);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(10f);
        l.setTextSize(10f);


        TextView tvCorrect = (TextView) findViewById(R.id.correct_info);
        tvCorrect.setText("Correctly\nanswered\n(" + correct + "%)");
        TextView tvIncorrect = (TextView) findViewById(R.id.incorrect_info);
        tvIncorrect.setText("Incorrectly\nanswered\n(" + incorrect + "%)");
    }

    /**
     * Draws two stacked horizontal bars, one for basic questions and one for the selected agency's
     * tables. As a side effect it stores the rounded correct percentages that
     * animateCategoryPercentages uses as targets, so it must run before that animation.
     */
    public void populateCategoriesChart() {
        mCategoriesChart = (HorizontalBarChart) findViewById(R.id.categories_chart);

        mCategoriesChart.setDescription("");

        // Main Configuration
        mCategoriesChart.setDrawBarShadow(false);
        mCategoriesChart.setDrawValueAboveBar(false);
        mCategoriesChart.setDrawGridBackground(false);
        mCategoriesChart.setTouchEnabled(false);

        // X-Axis
        XAxis xl = mCategoriesChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(false);
        xl.setDrawGridLines(false);
        xl.setTextColor(Color.WHITE);
        xl.setTextSize(12f);

        // Left Y-Axis
        YAxis yl = mCategoriesChart.getAxisLeft();
        yl.setDrawAxisLine(false);
        yl.setDrawGridLines(false);
        yl.setEnabled(false);

        // Right Y-Axis
        YAxis yr = mCategoriesChart.getAxisRight();
        yr.setEnabled(true);
        yr.setAxisMaxValue(100f);
        yr.setAxisMinValue(0f);
        yr.setDrawLabels(false);
        yr.setDrawAxisLine(false);
        yr.setDrawGridLines(false);


        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();

        String[] labels = {"Basic", myAgency + " " + myMeasurementSystem};

        // Example: 50 basic questions with 30 correct and 5 incorrect give 60 percent correct, 10
        // incorrect and 30 unanswered.
        int correctBasic = (int) Math.round((totalBasicCorrect *100d) / totalQuestionsBasic);
        percentBasicCorrect = correctBasic;
        int incorrectBasic = (int) Math.round(((totalBasicIncorrect *100d) / totalQuestionsBasic));
        int remainingBasic = totalQuestionsBasic - totalBasicCorrect - totalBasicIncorrect;
        int unansweredBasic = (int) Math.round((remainingBasic *100d) / totalQuestionsBasic);

        // Stack order from the bar's base is unanswered, incorrect, correct, matching the colour
        // array and the stack labels below.
        float[] valuesBasic = {unansweredBasic, incorrectBasic, correctBasic};

        int correctTables = (int)Math.round((totalTablesCorrect *100d) / totalQuestionsTables);
        percentTablesCorrect = correctTables;
        int incorrectTables = (int) Math.round((totalTablesIncorrect *100d) / totalQuestionsTables);
        int remainingTables = totalQuestionsTables - totalTablesCorrect - totalTablesIncorrect;
        int unansweredTables = (int) Math.round((remainingTables *100d) / totalQuestionsTables);


        float[] valuesTables = {unansweredTables, incorrectTables, correctTables};

        int[] colors = {Color.parseColor("#e6e4e6"), Color.parseColor("#f42700"), Color.parseColor("#5be115")};

        xVals.add(labels[0]);
        xVals.add(labels[1]);

        // Entry index 0 is the basic bar and 1 is the tables bar, matching the order of xVals.
        yVals1.add(new BarEntry(new float[]{valuesBasic[0], valuesBasic[1], valuesBasic[2]}, 0));
        yVals1.add(new BarEntry(new float[]{valuesTables[0], valuesTables[1], valuesTables[2]}, 1));

        BarDataSet set1 = new BarDataSet(yVals1, "");
        set1.setValueTextColor(Color.WHITE);
        // Values are percentages on the 0–100 right axis: a segment of 8 gets no label, while 35
        // is shown as 35%.
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // hide labels of segments too small to fit them
                return (value < 10) ? "" : ((int) value) + "%";
            }
        });

        set1.setColors(colors);
        set1.setStackLabels(new String[]{"Unanswered", "Incorrect", "Correct"});
        set1.setBarSpacePercent(20f);
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);


        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);

        mCategoriesChart.setData(data);
        mCategoriesChart.animateY(ANIMATION_NORMAL);

        Legend l = mCategoriesChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setFormSize(10f);
        l.setTextSize(10f);
        l.setTextColor(Color.WHITE);
        l.setForm(Legend.LegendForm.CIRCLE);
    }

    @Override
    public void onClick(View v) {
        // The only view given this listener is the reset button.
        int i = v.getId();
        if (i == R.id.action_reset) {
            showResetStatsDialog();
        }
    }



    /**
     * Formats a second count as mm:ss by letting Time.normalize carry whole minutes out of the
     * seconds field. For example, 125 becomes minute 2, second 5 and prints as 02:05; single
     * digits get a leading zero.
     */
    private String secondsToString(int improperSeconds) {
        Time secConverter = new Time();
        secConverter.minute = 0;
        secConverter.second = improperSeconds;
        secConverter.normalize(true);
        String minutes = String.valueOf(secConverter.minute);
        String seconds = String.valueOf(secConverter.second);
        if (seconds.length() < 2) seconds = "0" + seconds;
        if (minutes.length() < 2) minutes = "0" + minutes;
        return minutes + ":" + seconds;
    }

    /**
     * Starts both bars from zero and counts them up to the percentages set by
     * populateCategoriesChart.
     */
    protected void animateCategoryPercentages() {
        isAnimatingCategories = true;
        mBasicProgressBar.setProgress(0);
        mBasicTV.setText(getResources().getString(R.string.test_category_basic) + " 0 %");
        mTablesProgressBar.setProgress(0);
        mTablesTV.setText(getResources().getString(R.string.test_category_tables) + " 0 %");
        doPercentageLoop();
    }

    /**
     * Each tick raises any bar still below its target by one percent and updates its label, then
     * reposts itself after INCREMENT_FAST ms until both bars reach their targets. With targets 40
     * and 75, the basic bar stops after 40 ticks and the tables bar after 75.
     */
    private void doPercentageLoop() {
        // The Handler binds to the calling thread's looper. This method is reached from
        // onPostExecute, so the runnable runs on the UI thread that owns the views.
        mHandler = new Handler();

        mRunnable = new Runnable() {
            public void run() {

                // basic
                if (mBasicProgressBar.getProgress() < percentBasicCorrect) {
                    mBasicProgressBar.incrementProgressBy(1);
                    mBasicTV.setText(getResources().getString(R.string.test_category_basic) + " " + mBasicProgressBar.getProgress() + " %");

                }

                // tables
                if (mTablesProgressBar.getProgress() < percentTablesCorrect) {
                    mTablesProgressBar.incrementProgressBy(1);
                    mTablesTV.setText(getResources().getString(R.string.test_category_tables) + " " + mTablesProgressBar.getProgress() + " %");

                }

                // A target of 0 ends the loop on the first tick, since progress is already at
                // least 0.
                if ((mBasicProgressBar.getProgress() >= percentBasicCorrect) && (mTablesProgressBar.getProgress() >= percentTablesCorrect)) {
                    isAnimatingCategories = false;
                }

                if (isAnimatingCategories) {
                    // The runnable is reposted only while animating; otherwise any pending copy is
                    // removed so no further tick runs.
                    mHandler.postDelayed(mRunnable, INCREMENT_FAST);
                } else {
                    // remove
                    mHandler.removeCallbacks(mRunnable);
                }
            }
        };

        // start it with:
        mHandler.postDelayed(mRunnable, INCREMENT_FAST);
    }

    /**
     * Turns raw touches into left and right swipe callbacks through a GestureDetector.
     * onSwipeRight and onSwipeLeft are empty here, so a subclass has to override them for a swipe
     * to have any effect.
     */
    public class OnSwipeTouchListener implements View.OnTouchListener {

        private final GestureDetector gestureDetector;

        public OnSwipeTouchListener(Context context) {
            gestureDetector = new GestureDetector(context, new GestureListener());
        }

        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            private static final int SWIPE_DISTANCE_THRESHOLD = 50;
            private static final int SWIPE_VELOCITY_THRESHOLD = 50;

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                boolean result = false;
                // Fires on every scroll step, so one drag can trigger several swipe callbacks.
                // Mostly vertical movement is left unconsumed. distanceX is the previous minus the
                // current x, so a drag to the right gives a negative value.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    if (distanceX < 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    result = true;
                }
                return result;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;
                // Unlike onScroll, distance here is end minus start, so a positive value means
                // rightward.
                float distanceX = e2.getX() - e1.getX();
                float distanceY = e2.getY() - e1.getY();
                // A fling counts only if it is mostly horizontal, longer than 50 px and faster
                // than 50 px/s. For example, 120 px right and 30 px down at 400 px/s calls
                // onSwipeRight, while a 40 px fling calls nothing.
                if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (distanceX > 0)
                        onSwipeRight();
                    else
                        onSwipeLeft();
                    result = true;
                }
                return result;
            }
        }

        public void onSwipeRight() {
        }

        public void onSwipeLeft() {
        }
    }

    /**
     * Gathers stats in three steps: onPreExecute shows a blocking progress dialog, doInBackground
     * fills mGraphEntries and the count fields, and onPostExecute dismisses the dialog and draws
     * everything on the UI thread.
     */
    class CalculateStats extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPostExecute(Boolean isCalculated) {
            super.onPostExecute(isCalculated);
            mLoadingDialog.dismiss();

            // doInBackground always returns true, so drawing happens whenever the task completes.
            // The categories chart must be built before the animation because it sets the
            // animation targets.
            if (isCalculated) {
                populateDevelopmentChart();
                populateQuestionsChart();
                populateCategoriesChart();
                animateCategoryPercentages();
                if (isDebugging) {
                    Log.e(TAG, "Stats calculated OK");
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isDebugging) {
                Log.e(TAG, "Calculating Stats, onPreExecute()");
            }
            mLoadingDialog = new ProgressDialog(StatsActivity.this);
            mLoadingDialog.setMessage("Laddar statistik");
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setIndeterminate(true);
            mLoadingDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        // While in background, calculate stats and return result as boolean.
        @Override
        protected Boolean doInBackground(Void... params) {
            float percent;
            Entry e1;
            if (isDebugging) {
                Log.e(TAG, "Calculating Stats, doInBackground()");
            }

            ArrayList<String> results = new ArrayList<>();
            List<Quiz> allQuizzes = myQuizzes.getQuizzes();
            // reverse the stored quiz order before plotting
            Collections.reverse(allQuizzes);


            // Index i becomes the x position, so after the reverse the first stored quiz is
            // plotted last.
            for (int i = 0; i < allQuizzes.size(); i++) {
                Quiz q = allQuizzes.get(i);
                percent = q.getPercentCorrect();
                e1 = new Entry(percent, i);
                mGraphEntries.add(e1);
            }

            // All counts come from one database session, which is closed before returning.
            DatabaseHelper dbHelper = new DatabaseHelper(StatsActivity.this);
            dbHelper.openDatabase();
            // These three totals cover the combined active category set and feed the pie chart;
            // the six counts below split basic from tables and feed the bar chart.
            activeCategoriesTotalQuestions = dbHelper.getCategoriesTotals(myTablesCategory);
            if (isDebugging) {
                Log.e(TAG, "totalQuestions: " + activeCategoriesTotalQuestions);
            }
            activeCategoriesTotalCorrect = dbHelper.getCategoriesCorrect(myTablesCategory);
            activeCategoriesTotalIncorrect = dbHelper.getCategoriesIncorrect(myTablesCategory);

            totalQuestionsBasic = dbHelper.getTotalBasicQuestions();
            totalQuestionsTables = dbHelper.getTotalTablesQuestions(myTablesCategory);
            totalBasicCorrect = dbHelper.getBasicCorrect();
            totalBasicIncorrect = dbHelper.getBasicIncorrect();
            totalTablesCorrect = dbHelper.getTablesCorrect(myTablesCategory);
            totalTablesIncorrect = dbHelper.getTablesIncorrect(myTablesCategory);

            if (isDebugging) {
                Log.e(TAG,
                        "Total Questions Basic: " + totalQuestionsBasic +
                        "\nTotal Questions Tables: " + totalQuestionsTables +
                        "\nTotal Correct Basic: " + totalBasicCorrect +
                        "\nTotal Incorrect Basic: " + totalBasicIncorrect +
                        "\nTotal Correct Tables: " + totalTablesCorrect +
                        "\nTotal Incorrect Tables: " + totalTablesIncorrect);
            }
            dbHelper.close();
            return true;
        }

        @Override
        protected void onCancelled() {

        }
    }
}
