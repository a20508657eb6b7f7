/*
 * A ViewPager whose swiping can be switched off; while disabled, both touch handlers return false,
 * so drags turn no pages.
 */
package com.dratalin.scubaexamlite.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	private boolean isSwipeEnabled=true;

	public MyViewPager(Context context, AttributeSet attrs) {
	       super(context, attrs);
	

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	       return isSwipeEnabled ? super.onTouchEvent(event) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
	       // Not intercepting leaves the touches to the pager's child views.
	       return isSwipeEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	public void setPagingEnabled(boolean isSwipeEnabled){
	       this.isSwipeEnabled = isSwipeEnabled;
	}
}
