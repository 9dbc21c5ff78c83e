package com.fennofen.amped3.network.model.json;

import com.google.gson.annotations.SerializedName;
import com.fennofen.amped3.model.content.Item;

public class FollowArray extends Item {

    @SerializedName("items")
    DiscoverItemObject follows[];
    String nextKey;

    /**
     * get the follows
     * @return the list of the follows item
     */
    public DiscoverItemObject[] getFollows() {
        return follows != null ? follows.clone() : null;
    }

    /**
     * set the follows
     * @param follows the list of the follows item
     */
    public void setFollows(DiscoverItemObject[] follows) {
        this.follows = follows != null ? follows.clone() : null;
    }

    /**
     * get the key is used to determine the very next data
     * @return the next key
     */
    public String getNextKey() {
        return nextKey;
    }

    /**
     * set the key is used to determine the very next data
     * @param nextKey the next key
     */
    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }
}
