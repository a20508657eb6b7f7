/*
 * Shows a static, portrait-only instructions screen from the quiz_instructions layout. The
 * layout's toolbar becomes the action bar when found, with the instructions title and an Up arrow.
 * setupToolbar must run after setContentView because it looks the toolbar up in that layout.
 */
package com.dratalin.scubaexamlite.quiz;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dratalin.scubaexamlite.R;

public class QuizInstructions extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Force portrait mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.quiz_instructions);

		setupToolbar();
		
	}
	
	private void setupToolbar() {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
		}

		ActionBar mBar = getSupportActionBar();
		mBar.setTitle(R.string.actionbar_title_instructions);
		mBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up finishes this activity, returning to whatever lies beneath it on the back stack.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
