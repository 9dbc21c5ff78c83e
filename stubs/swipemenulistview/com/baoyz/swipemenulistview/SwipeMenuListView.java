// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview.SwipeMenuListView, library not served by any
// registry). Only the members the app calls. There is no swiping: each row shows its menu items at its end,
// and a tap on one reports the row position, the menu and the item index to the listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/** Wraps each row of the app's adapter in a horizontal layout: the row, then its menu items. */
	private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(android.database.DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row = convertView instanceof LinearLayout && convertView.getTag() == this
					? (LinearLayout) convertView : null;
			View content = adapter.getView(position, row != null ? row.getChildAt(0) : null, parent);
			if (row == null) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setTag(this);
			}
			row.removeAllViews();
			row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			if (menuCreator != null) {
				// Unlike the library, which sets each menu's view type from the adapter's item
				// view type so the creator can vary menus by row kind, this stub gives the creator
				// a fresh menu for every row with no view type.
				final SwipeMenu menu = new SwipeMenu();
				menuCreator.create(menu);
				for (int i = 0; i < menu.getMenuItems().size(); i++) {
					SwipeMenuItem item = menu.getMenuItems().get(i);
					ImageView itemView = new ImageView(getContext());
					itemView.setBackground(item.getBackground());
					if (item.getIconResId() != 0) {
						itemView.setImageResource(item.getIconResId());
					}
					final int index = i;
					itemView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onMenuItemClickListener != null) {
								// The listener's boolean result is ignored in this stub; in the
								// library, returning false closes the opened menu and returning
								// true leaves it open.
								onMenuItemClickListener.onMenuItemClick(position, menu, index);
							}
						}
					});
					row.addView(itemView, new LinearLayout.LayoutParams(
							item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
			return row;
		}
	}
}
