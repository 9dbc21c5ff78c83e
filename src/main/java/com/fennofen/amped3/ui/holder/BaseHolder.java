/*
 * Base for row view holders; dispatch forwards a row's position and item to an optional
 * ItemListener and does nothing when none is set.
 */
package com.fennofen.amped3.ui.holder;

public abstract class BaseHolder<T> {

	public final String className = getClass().getSimpleName();

	protected ItemListener<T> listener;

	public void dispatch(int position, T value) {
		if (null != listener) {
			listener.bindItem(position, value);
		}
	}

	public void setListener(ItemListener<T> listener) {
		this.listener = listener;
	}

}
