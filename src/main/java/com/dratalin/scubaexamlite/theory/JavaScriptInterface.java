package com.dratalin.scubaexamlite.theory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dratalin.scubaexamlite.R;
import com.dratalin.scubaexamlite.objects.Bookmark;
import com.dratalin.scubaexamlite.objects.Bookmarks;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class JavaScriptInterface {
    Context mContext;
    // for debugging
    boolean isDebugging = true;

    /**
     * Instantiate the interface and set the context
     */
    public JavaScriptInterface(Context theContext) {
        Log.d("JavaScriptInterface", "Loading ...");
        mContext = theContext;
    }

    /**
     * open a url in other app
     */
    @JavascriptInterface
    public void openOther(String URL) {
        Log.d("JavaScriptInterface", "Open other: " + URL);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        // With component and selector cleared, the intent resolves only by action, URI and the
        // browsable category.
        i.setComponent(null);
        i.setSelector(null);
        mContext.startActivity(i);

    }

    /**
     * update the current position of the theory (to bookmark as current URL)
     */
    @JavascriptInterface
    public void updatePosition(String url) {
        Log.e("JavaScriptInterface", url);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("myTheoryURL", url);
        // commit stores the position synchronously under the key BookmarksMenu also writes.
        editor.commit();
    }

    @JavascriptInterface
    public void createBookmark(final String data) {
        if (isDebugging) {
            Log.e("JavaScriptInterface", data);
        }
        // data is expected as url "_-_" text. Example: "a.html_-_Dive Tables - Planning" gives url
        // "a.html", title "Dive Tables", subtitle "Planning". Without "_-_", split[1] throws.
        String[] split = data.split("_-_");
        final String url = split[0];
        String title, subtitle;

        // separate string in 2: title and subtitle if needed
        if (split[1].contains(" - ")) {
            // Only the first two pieces are kept, so "A - B - C" gives title "A" and subtitle "B".
            title = split[1].split(" - ")[0];
            subtitle = split[1].split(" - ")[1];
        } else {
            // Without " - ", title and subtitle both hold the whole text.
            title = split[1];
            subtitle = split[1];
        }

        if (isDebugging) {
            Log.e("Scuba", "New bookmark: url: " + url + '\n' +
                    "title: " + title + '\n' +
                    "subtitle: " + subtitle);
        }

        // save bookmark
        final Bookmark bookmark = new Bookmark(split[0], title, subtitle);

        Bookmarks bookmarks = new Bookmarks();
        List<Bookmark> myBookmarks = new ArrayList<>();

        // get the old bookmarks if they exist
        bookmarks = loadBookmarks();

        // check if there are bookmarks and deal accordingly
        if (bookmarks == null) {
            // a bookmarks file that holds data but could not be read is kept, not saved over
            if (mContext.getFileStreamPath("bookmarks").length() > 0) {
                return;
            }
            // first bookmark in the list
            bookmarks = new Bookmarks();
            myBookmarks.add(bookmark);
            bookmarks.setBookmarks(myBookmarks);
            if (isDebugging) {
                Log.e("SCUBA", "Bookmarks NULL!");
            }
        } else {
            // bookmark list already exists
            myBookmarks = bookmarks.getBookmarks();
            myBookmarks.add(bookmark);
            if (isDebugging) {
                Log.e("SCUBA", "Bookmarks NOT NULL!");
            }
        }

        if (isDebugging) {
            Log.e("SCUBA", "New number of bookmarks:" + myBookmarks.size());
        }

        // save updated array
        String filename = "bookmarks";
        try (FileOutputStream fileOutputStream = mContext.openFileOutput(filename, Context.MODE_PRIVATE)) {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(bookmarks);
            objectOutputStream.close();
            if (isDebugging) {
                Log.e("SCUBA", "File saved");
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (isDebugging) {
                Log.e("SCUBA", "File not saved: " + e.toString());
            }
            return;
        }


        // show alert to confirm a bookmark was saved
        // (on the main thread: WebView calls this method on its own background thread)
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                showBookmarkSaved();
            }
        });
    }

    private void showBookmarkSaved() {
        // build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // build an alert dialog
        builder.setCancelable(true)
                .setTitle("Bookmark saved")
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Same file name and serialized form as BookmarksMenu.loadBookmarks. Any exception yields
     * null.
     */
    private Bookmarks loadBookmarks() {

        Bookmarks bookmarks;
        String filename = "bookmarks";

        try (FileInputStream fin = mContext.openFileInput(filename)) {
            ObjectInputStream ois = new ObjectInputStream(fin);
            bookmarks = (Bookmarks) ois.readObject();
            ois.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            bookmarks = null;
        }
        return bookmarks;
    }


}
