// Stand-in for SwipeMenuListView's SwipeMenu (com.baoyz.swipemenulistview.SwipeMenu,
// library not served by any registry). Only the members the app calls: a(SwipeMenuItem) = addMenuItem.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void a(SwipeMenuItem item) {
		items.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
