/*
 * Lists saved quiz results read from the app's private storage as a list of at least twelve rows.
 * onCreate loads the stored PreviousQuizzes object, pads it with blank Quiz entries, then binds it
 * through CustomListViewAdapter; if loading fails the activity finishes instead. Blank rows are
 * marked by a null quiz ID and drawn invisibly. Tapping a real row opens QuizMarking with that
 * quiz's ID. mQuizCount, recorded before padding, separates real rows from blanks.
 */
package com.dratalin.scubaexamlite.quiz;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalin.scubaexamlite.R;
import com.dratalin.scubaexamlite.objects.PreviousQuizzes;
import com.dratalin.scubaexamlite.objects.Quiz;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class PreviousQuizzesActivity extends AppCompatActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "Scuba_Exam";
	private boolean isDebugging = false;

	private ListView mListView;
	private CustomListViewAdapter mListViewAdapter;

	PreviousQuizzes myQuizzes = new PreviousQuizzes();
	private int mQuizCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Force portrait mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.previous_quizzes_activity);

		setupToolbar();

		// Get quizzes
		myQuizzes = loadPreviousQuizzes();

		// If less than 12 quizzes, add in blanks so list is always full length
		addQuizzesIfRequired();

		// If there are no previous quizzes, finish
		if (myQuizzes == null) {
			// finish() does not end onCreate; the else branch is what keeps populateList from
			// running on a null object.
			finish();
		} else {
			if (isDebugging) {
				// Display all quiz objects
				for (Quiz q : myQuizzes.getQuizzes()) {
					Log.e(TAG, "Restored quiz: " + q.getQuizID());
				}
			}

			populateList();
		}
	}

	/**
	 * Pads the list in place up to twelve entries. With 5 saved quizzes, mQuizCount becomes 5 and
	 * seven placeholders fill positions 5 to 11; with 12 or more nothing is added. Placeholders
	 * have a null question list, a null ID and length -1.
	 */
	private void addQuizzesIfRequired() {
		if (myQuizzes == null) {
			return;
		}
		// Must be read before padding, because onItemClick uses it as the boundary between real
		// and blank rows.
		mQuizCount = myQuizzes.getQuizzes().size();
		final List<Quiz> previousQuizzes = myQuizzes.getQuizzes();

		// If less than 12 quizzes, add in blanks so list is always full
		if (previousQuizzes.size() <12) {
			for (int i = previousQuizzes.size(); i < 12; i++){
				Quiz q = new Quiz(null, null, -1, false);
				previousQuizzes.add(q);
			}

			myQuizzes.setQuizzes(previousQuizzes);
		}
	}

	private void setupToolbar() {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
		}

		ActionBar mBar = getSupportActionBar();
		mBar.setTitle(R.string.menu_previous_tests);
		mBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Deserializes the PreviousQuizzes object from the private file previousQuizzes. A missing
	 * file, a stream error, or a stored form that no longer matches the classes all land in the
	 * catch and yield null.
	 */
	private PreviousQuizzes loadPreviousQuizzes() {
		final String filename = "previousQuizzes";
		PreviousQuizzes quizzes;

		// try-with-resources closes fin even when readObject throws; the explicit close of ois
		// runs only on success.
		try (FileInputStream fin = openFileInput(filename)) {
			ObjectInputStream ois = new ObjectInputStream(fin);

			quizzes = (PreviousQuizzes) ois.readObject();
			ois.close();
		} catch (Exception ex) {
			ex.printStackTrace();

			quizzes = null;
		}

		return quizzes;
	}

	private void populateList() {
		mListViewAdapter = new CustomListViewAdapter(this,
				R.layout.previous_quizzes_list_item, myQuizzes.getQuizzes());
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setAdapter(mListViewAdapter);

		// open the selected quiz on click
		this.mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only open quiz if there was a valid quiz completed
		if (position < mQuizCount){
			final Intent i = new Intent(this, QuizMarking.class);
			// QuizMarking receives the ID under the extra key quizID.
			i.putExtra("quizID", (myQuizzes.getQuizzes().get(position).getQuizID()));
			startActivity(i);
		}
	}

	/**
	 * Renders each Quiz as a row with its completion date and score. Row views are reused through
	 * ViewHolder tags, so findViewById runs only when a row is first inflated.
	 */
	public class CustomListViewAdapter extends ArrayAdapter<Quiz> {
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final Quiz rowItem = getItem(position);

			// view holder pattern
			final LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.previous_quizzes_list_item, parent, false);

				holder = new ViewHolder();

				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.result = (TextView) convertView
						.findViewById(R.id.result);
				holder.container = (RelativeLayout) convertView
						.findViewById(R.id.container);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// If the rowItem ID is null, then set as blank
			if (rowItem.getQuizID() == null) {
				holder.container.setBackgroundColor(Color.WHITE);
				holder.date.setTextColor(Color.WHITE);
				holder.date.setText("0");
				holder.result.setTextColor(Color.WHITE);
				holder.result.setText("0");
			} else {
				// Otherwise show completion date and result
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
				final String completed = dateFormat.format(rowItem.getDateCompleted());
				holder.date.setText(completed);
				holder.date.setTextColor(Color.BLACK);

				// quizLength is the denominator: 38 correct, length 50 and 76 percent show as
				// 38/50 (76%).
				final String stats = rowItem.getTotalCorrect() + "/"
						+ rowItem.getQuizLength() + " ("
						+ rowItem.getPercentCorrect() + "%)";
				holder.result.setText(stats);
				holder.result.setTextColor(Color.BLACK);


				// set background based on quiz passing
				if (rowItem.isPassed()) {
					holder.container
							.setBackgroundResource(R.drawable.selector_previous_quiz_passed);
				} else {
					holder.container
							.setBackgroundResource(R.drawable.selector_previous_quiz_failed);
				}
			}

			return convertView;
		}

		/** View Holder pattern */
		private class ViewHolder {
			TextView date;
			TextView result;
			RelativeLayout container;
		}

		/**
		 * Kept so getView can fetch the LayoutInflater system service.
		 */
		Context context;

		public CustomListViewAdapter(final Context context,
				final int resourceId, final List<Quiz> items) {
			super(context, resourceId, items);
			this.context = context;
		}
	}
}
