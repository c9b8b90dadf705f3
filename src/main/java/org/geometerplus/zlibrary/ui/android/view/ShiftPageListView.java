/*
 * A ListView whose visible-position getters can follow counters instead of its real layout. When
 * it enters the background state it saves the real first and last visible positions, and each
 * turnPage then moves both forward by one. While ReaderAccess reports that page turns are being
 * counted, getFirstVisiblePosition returns pageCounter instead. The scroll state is only stored
 * and returned.
 */
package org.geometerplus.zlibrary.ui.android.view;

import android.content.Context;
import android.util.Log;
import android.widget.ListView;

import app.reader.menu.ReaderAccess;

public class ShiftPageListView extends ListView {

	public static final String TAG = "ShiftPageListView";
	
	public int firstVisiblePage;
	public int lastVisiblePage;
	public int scrollState;
	/**
	 * Each turnPage raises this count in every state; nothing here resets it.
	 */
	public int pageCounter;
	public boolean inBackground = false;

	public ShiftPageListView(Context context) {
		super(context);
	}
	
	public void turnPage() {
		pageCounter += 1;
		if (inBackground) {
			firstVisiblePage += 1;
			lastVisiblePage += 1;
			Log.d(TAG, "turn page current first visible page index = " + firstVisiblePage);
			Log.d(TAG, "turn page current last visible page index = " + lastVisiblePage);
		}
	}

	@Override
	public int getFirstVisiblePosition() {
		if(ReaderAccess.isCountingPageTurns()) return pageCounter;
		if (inBackground)
			return firstVisiblePage;
		else
			return super.getFirstVisiblePosition();
	}

	@Override
	public int getLastVisiblePosition() {
		// Unlike the first position, this ignores the page-turn counting mode.
		if (inBackground)
			return lastVisiblePage;
		else
			return super.getLastVisiblePosition();
	}
	
	public int getScrollState(){
		return scrollState;
	}
	
	public void setInBackgroundState(boolean isInBackground) {
		// Saving only on the change into the background keeps repeated calls from undoing
		// advances. For example, real positions 3 and 4 become 5 and 6 after two turnPage calls.
		if (!inBackground && isInBackground) {
			firstVisiblePage = super.getFirstVisiblePosition();
			lastVisiblePage = super.getLastVisiblePosition();
		}
		inBackground = isInBackground; 
	}
	
	public void setScrollState(int scrollstate){
		scrollState=scrollstate;
	}
}
