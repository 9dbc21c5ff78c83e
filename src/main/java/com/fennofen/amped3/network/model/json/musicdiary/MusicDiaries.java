/*
 * Holds one batch of MusicDiary entries plus a next key string; unlike Receipt, the array is
 * stored and returned as the same reference.
 */
package com.fennofen.amped3.network.model.json.musicdiary;

/**
 * Result from get member's music diaries
 */
public class MusicDiaries {
    private MusicDiary[] diaries;
    private String nextKey;

    public MusicDiary[] getDiaries() {
        return diaries;
    }

    public void setDiaries(MusicDiary[] diaries) {
        this.diaries = diaries;
    }

    public String getNextKey() {
        return nextKey;
    }

    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }
}
