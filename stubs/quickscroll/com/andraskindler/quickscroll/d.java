// Stand-in for QuickScroll's Scrollable interface (com.andraskindler.quickscroll, library not served by any registry),
// under the (shortened) names the app calls: a(int, int) = getIndicatorForPosition, b(int, int) = getScrollPosition.
package com.andraskindler.quickscroll;

public interface d {
	String a(int childPosition, int groupPosition);

	int b(int childPosition, int groupPosition);
}
