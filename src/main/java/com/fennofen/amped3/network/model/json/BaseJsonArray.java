package com.fennofen.amped3.network.model.json;

public class BaseJsonArray {
    //the string used to determine the very next data
	String nextKey;

    /**
     * return the string used to determine the very next data
     * @return the next key.
     */
	public String getNextKey() {
		return nextKey;
	}

    /**
     * set the string used to determine the very next data
     * @param nextKey String used to determine the very next data
     */
	public void setNextKey(String nextKey) {
		this.nextKey = nextKey;
	}

}
