// Stand-in for SwipeMenuListView's SwipeMenuCreator (com.baoyz.swipemenulistview.SwipeMenuCreator,
// library not served by any registry). Only the members the app calls.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
