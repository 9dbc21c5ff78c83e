package com.fennofen.amped3.ui.widget;

import android.view.ViewGroup;

/**
 * Layout parameters with a position to place the view at.
 * <p>
 * Width and height are set to 0.
 */
public class PositionLayoutParams extends ViewGroup.LayoutParams {

	/**
	 * X position of the view.
	 */
	public final int offsetX;

	/**
	 * Y position of the view.
	 */
	public final int offsetY;

	/**
	 * Creates a new instance with given positions.
	 * 
	 * @param x
	 *            X position to place view at
	 * @param y
	 *            Y position to place view at
	 */
	public PositionLayoutParams(int x, int y) {
		super(0, 0);
		offsetX = x;
		offsetY = y;
	}
}
