/*
 * Callback that BaseHolder.dispatch invokes with a row's position and item.
 */
package com.fennofen.amped3.ui.holder;

public interface ItemListener<T> {

	void bindItem(int position, T value);

}
