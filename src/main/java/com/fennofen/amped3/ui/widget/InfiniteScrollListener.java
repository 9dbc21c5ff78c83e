/*
 * Loads list data page by page for a ListView. bindListView registers itself as the scroll
 * listener and requests the first page through onContentLoad. inProgress stays true, blocking
 * further loads, until the subclass reports back with onPostUpdate or onMoreContentEnd.
 * onPostUpdate merges the results into the ItemAdapter, decides through isContentAllLoaded whether
 * more can load, adds or removes the footer to match, and sets the adapter on the list once. When
 * scrolling reaches the footer row, onScroll asks getNextOffset for the next offset and starts
 * another load.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.logging.DebugToast;
import com.fennofen.amped3.ui.adapter2.ItemAdapter;

import java.util.List;

/**
 * 用于ListView的滚动监听，无线滚动加载数据
 * 
 * @param <T>
 *            List的元素类
 */
public abstract class InfiniteScrollListener<T> implements AbsListView.OnScrollListener {

	Context context;
	ItemAdapter<T> adapter;
	protected ListView listView;
	protected View footerView;

	/**
	 * 加载中的标志位，当加载数据时，无法再进行滚动加载操作
	 */
	boolean inProgress = false;

	protected int length = 50;

	/**
	 * Offset of the latest request, passed to isContentAllLoaded and getNextOffset.
	 */
	private String offset = "";

	private String nextKey = "";

	/**
	 * 是否还能加载更多
	 */
	private boolean canLoadMore = false;

	public InfiniteScrollListener(Context context) {
		this.context = context;
		footerView = View.inflate(context, R.layout.v_list_footer, null);
	}

	public <S extends ItemAdapter<T>> void bindListView(ListView listView,
			S adapter, String offset) {
		// The adapter is not set on the list here; onPostUpdate does that after the first result,
		// and only if the list has no adapter yet.
		this.adapter = adapter;
		this.listView = listView;

		if (listView != null) {
			listView.setOnScrollListener(this);
		}

		getContentInThread(offset);
	}

	public void getContentInThread(String offset) {
		// The offset is recorded before onContentLoad runs, so the later isContentAllLoaded check
		// sees the offset that was requested.
		onPreUpdate();
		inProgress = true;
		this.offset = offset;
		onContentLoad(offset);
	}

	// ////////////以下3个方法需要继承后自行实现///////////

	public abstract void onContentLoad(String offset);

	public abstract boolean isContentAllLoaded(T lastModel, String offset, int size);

	public abstract String getNextOffset(T lastModel, String offset, int size);

	public void onPreUpdate() {
	}

	/**
	 * Ends paging: it clears both flags and drops the footer, so onScroll starts no further loads
	 * until canLoadMore is set again.
	 */
	public void onMoreContentEnd() {
		inProgress = false;
		canLoadMore = false;

		if (footerView != null && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerView);
		}
	}

	public void onPostUpdate(List<T> result, boolean refreshContent) {
		// A refresh also skips the all-loaded test, so canLoadMore keeps its earlier value after a
		// refresh.
		onPostUpdate(result, refreshContent, refreshContent);
	}

	public void onPostUpdate(List<T> result, boolean refreshContent, boolean skipIsContentAllLoadedTest) {
		inProgress = false;
		T lastModel = null;
		int size = 0;
		// A refresh replaces the items and anything else appends them. lastModel is the last item
		// in the whole adapter, not only in this page. A null adapter or result passes a null
		// lastModel and size 0 to the check.
		if (adapter != null && result != null) {
			if (refreshContent) {
				adapter.setItems(result);
			} else {
				adapter.addItems(result);
			}
			size = adapter.getCount();
			lastModel = adapter.getItem(size - 1);
		}

		// When the test is skipped, canLoadMore keeps whatever setCanLoadMore or an earlier page
		// left there.
		if (!skipIsContentAllLoadedTest) {
			canLoadMore = isContentAllLoaded(lastModel, offset, size) ? false : true;	
		}

		if (canLoadMore) {
			if (footerView != null && listView.getFooterViewsCount() <= 0) {
				listView.addFooterView(footerView);
			}
		} else {
			if (footerView != null && listView != null
					&& listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footerView);
			}
		}

		if (listView != null && listView.getAdapter() == null && adapter != null) {
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This fires when the row just past the data becomes visible. With 20 items, one footer
		// and no header, totalItemCount is 21, the trigger position is 20 (the footer), and
		// currentPos is 19, the last data item.
		if (view.getLastVisiblePosition() == totalItemCount - listView.getFooterViewsCount()) {
			int currentPos = totalItemCount - listView.getFooterViewsCount()
					- listView.getHeaderViewsCount() - 1;
			
			int size = 0;
			T lastModel = null;
			if (adapter != null) {
				size = adapter.getCount();
				if (adapter != null && size > currentPos) {
					lastModel = adapter.getItem(currentPos);
				}
			}
			
			// Only one load runs at a time, so repeated scroll callbacks while the footer is on
			// screen do not start duplicate requests.
			if (canLoadMore && !inProgress) {
				DebugToast.showToast(context, "Load more content..." + size, Toast.LENGTH_SHORT);
				String nextOffset = getNextOffset(lastModel, offset, size);
				getContentInThread(nextOffset);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter's selection flag is on while the list is dragged or flung and off once
		// scrolling stops.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (adapter != null && adapter.isSelectionEnabled()) {
				adapter.setSelectionEnabled(false);
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			if (adapter != null) {
				adapter.setSelectionEnabled(true);
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (adapter != null) {
				adapter.setSelectionEnabled(true);
			}
			break;
		}
	}

	/**
	 * Lets a subclass set the flag directly and keeps the footer in sync with it.
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		DebugLog.debugWithTag("", "lvf", "setCanLoadMore: " + canLoadMore);
		this.canLoadMore = canLoadMore;
		if (canLoadMore) {
			if (footerView != null && listView.getFooterViewsCount() <= 0) {
				listView.addFooterView(footerView);
			}
		} else {
			if (footerView != null && listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footerView);
			}
		}
	}

	public String getNextKey() {
		return nextKey;
	}

	public void setNextKey(String nextKey) {
		this.nextKey = nextKey;
	}

}
