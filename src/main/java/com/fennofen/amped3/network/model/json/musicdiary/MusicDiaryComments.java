/*
 * Holds a batch of MusicDiaryComment entries and a next key string, the same shape as
 * MusicDiaries; the comments array is kept and returned without copying.
 */
package com.fennofen.amped3.network.model.json.musicdiary;

/**
 * Result from get music diary's comments
 */
public class MusicDiaryComments {
    private MusicDiaryComment[] comments;
    private String nextKey;

    public MusicDiaryComment[] getComments() {
        return comments;
    }

    public void setComments(MusicDiaryComment[] comments) {
        this.comments = comments;
    }

    public String getNextKey() {
        return nextKey;
    }

    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }
}
