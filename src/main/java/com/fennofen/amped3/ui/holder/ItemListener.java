package com.fennofen.amped3.ui.holder;

public interface ItemListener<T> {

	void onItemEvent(int position, T value);

}
