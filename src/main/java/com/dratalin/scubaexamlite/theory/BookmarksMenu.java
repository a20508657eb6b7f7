/*
 * Shows the bookmarks saved in the app-private file "bookmarks" as a Java-serialized Bookmarks
 * object, and lets the user open one or delete them all. onCreate loads the file and shows an
 * empty-state panel if nothing was read; otherwise setupViews wires the delete button and
 * populateList binds the list through CustomListViewAdapter. Tapping a row stores its URL under
 * "myTheoryURL" in the default shared preferences, then starts WebActivity and closes this screen.
 * Deleting asks for confirmation first, then clears the list, rewrites the file and finishes the
 * activity.
 */
package com.dratalin.scubaexamlite.theory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratalin.scubaexamlite.R;
import com.dratalin.scubaexamlite.objects.Bookmark;
import com.dratalin.scubaexamlite.objects.Bookmarks;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class BookmarksMenu extends AppCompatActivity implements
        AdapterView.OnItemClickListener {

    private static final String TAG = "Scuba_Exam";

    private CustomListViewAdapter mListViewAdapter;
    private ListView mListView;
    /**
     * Null when the file is missing or unreadable. Otherwise the adapter is built on the same list
     * that getBookmarks returns, so row positions index straight into it.
     */
    Bookmarks myBookmarks;
    /**
     * Stays false, so the Log calls in deleteBookmarks are skipped.
     */
    private boolean isDebugging = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fix portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.bookmarks_menu_activity);

        // setup toolbar
        setupToolbar();

        // load bookmarks
        myBookmarks = new Bookmarks();
        // Replaces the instance from the line above. On first launch the missing file makes
        // loadBookmarks return null, which the check below treats like an empty list.
        myBookmarks = loadBookmarks();

        // check if we have bookmarks saved before and act accordingly
        if ((myBookmarks == null) || (myBookmarks.getBookmarks().size() == 0)) {
            // there are no bookmarks
            findViewById(R.id.no_bookmarks_container).setVisibility(View.VISIBLE);
            // Hidden because there is nothing to delete; the listeners are wired only in the else
            // branch.
            findViewById(R.id.action_delete).setVisibility(View.GONE);
        } else {
            // there are bookmarks
            // setup delete button and populate list
            setupViews();
            populateList();
        }

    }

    private void setupViews() {

        // get buttons
        final TextView delete = (TextView) findViewById(R.id.action_delete);

        // check if there are bookmarks. if not, hide delete button
        if (myBookmarks.getBookmarks().size() == 0) {
            // Guards against an empty list, although onCreate calls this method only after finding
            // at least one bookmark.
            delete.setVisibility(View.GONE);
        }

        // setup button behaviour
        delete.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Gives pressed feedback by hand: on down the text turns grey at 50% alpha, and on
                // up it goes back to blue at full alpha.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    delete.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_dark));
                    delete.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    delete.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_text));
                    delete.setAlpha(1f);
                }
                // Returning false leaves the touch unconsumed, so the click listener below still
                // receives the click.
                return false;
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteBookmarksDialog();
            }
        });
    }

    private void setupToolbar() {
        // inflate toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        ActionBar mBar = getSupportActionBar();
        // The Up arrow enabled here is handled in onOptionsItemSelected through android.R.id.home.
        mBar.setTitle(R.string.actionbar_title_bookmarks);
        mBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval;

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home
            case android.R.id.home:
                // Up just finishes, which returns to whatever activity is below in the back stack.
                finish();
                retval = true;
                break;

            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }

        return retval;
    }

    private Bookmarks loadBookmarks() {

        Bookmarks bookmarks;
        String filename = "bookmarks";

        // Try-with-resources closes the file stream. Any failure, such as FileNotFoundException on
        // first run or a failed cast, is caught and turns into a null result.
        try (FileInputStream fin = openFileInput(filename)) {
            ObjectInputStream ois = new ObjectInputStream(fin);
            bookmarks = (Bookmarks) ois.readObject();
            ois.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            bookmarks = null;
        }
        return bookmarks;
    }

    private void populateList() {

        // create adapter
        mListViewAdapter = new CustomListViewAdapter(this, R.layout.bookmarks_list_item,
                myBookmarks.getBookmarks());

        // setup listview
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(mListViewAdapter);
        // Row clicks are delivered to onItemClick, which this activity implements.
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // highlight the selected bookmark
        view.setBackgroundColor(Color.LTGRAY);

        // save bookmark as "current URL" and just open theory activity
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        // The position maps directly into myBookmarks because the adapter shows that list in the
        // same order. For example, tapping the third row stores get(2).getUrl().
        editor.putString("myTheoryURL", myBookmarks.getBookmarks().get(position).getUrl());
        // commit writes synchronously, so the URL is stored before startActivity is called.
        editor.commit();
        startActivity(new Intent(this, WebActivity.class));
        // Finishing here means pressing Back in WebActivity does not return to this list.
        finish();
    }

    /**
     * Uses the view-holder pattern: a row is inflated only when no recycled view is supplied, and
     * its child views are cached in the view's tag.
     */
    public class CustomListViewAdapter extends ArrayAdapter<Bookmark> {

        Context context;

        public CustomListViewAdapter(Context context, int resourceId,
                                     List<Bookmark> items) {
            super(context, resourceId, items);
            this.context = context;
        }

        /* private view holder class */
        private class ViewHolder {
            LinearLayout container;
            TextView title;
            TextView subtitle;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            Bookmark rowItem = getItem(position);
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                // Passing false attaches the row to nothing, leaving ListView to add it itself
                // while the parent's layout params still apply.
                convertView = mInflater.inflate(R.layout.bookmarks_list_item, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) convertView
                        .findViewById(R.id.title);
                holder.subtitle = (TextView) convertView
                        .findViewById(R.id.subtitle);
                holder.container = (LinearLayout) convertView.findViewById(R.id.container);
                // Storing the holder lets recycled rows skip the findViewById lookups.
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Text is set on every call because a recycled row may still show another bookmark.
            holder.title.setText(rowItem.getTitle());
            holder.subtitle.setText(rowItem.getSubtitle());

            return convertView;
        }


    }

    /**
     * With setCancelable(false), back or an outside tap cannot dismiss the dialog, so the user
     * must choose yes or no.
     */
    public void showDeleteBookmarksDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set dialog message
        alertDialogBuilder.setTitle(R.string.delete_bookmarks_title)
                .setMessage(R.string.delete_bookmarks_description)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    // deleteBookmarks ends by finishing the activity, so the list screen closes
                    // after the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                        // just delete bookmarks
                        deleteBookmarks();
                        // exit dialog
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // do nothing
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show alert
        alertDialog.show();
    }

    /**
     * Clears the list in memory, then overwrites the file with the now-empty Bookmarks. The next
     * load then sees size 0 and shows the empty-state panel.
     */
    private void deleteBookmarks() {

        // delete everything
        myBookmarks.getBookmarks().clear();
        // save updated array
        String filename = "bookmarks";
        // MODE_PRIVATE truncates any existing file before the new object is written.
        try (FileOutputStream fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE)) {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(myBookmarks);
            objectOutputStream.close();
            if (isDebugging) {
                Log.e("SCUBA", "Bookmarks deleted. File saved");
            }

        } catch (Exception e) {
            // A failed write is only printed. The activity still finishes, and the file may keep
            // the old bookmarks.
            e.printStackTrace();
            if (isDebugging) {
                Log.e("SCUBA", "Bookmarks not deleted. File not saved: " + e.toString());
            }
        }

        // exit activity
        finish();

    }

}
