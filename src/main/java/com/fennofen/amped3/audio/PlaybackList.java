/*
 * Holds a private copy of the song queue plus a current position, and moves that position in three
 * modes: linear with wraparound, a random pick for shuffle-and-loop, and a pre-shuffled order
 * walked by a cursor. Each public next/previous method calls the private getIndex with a mode,
 * stores the result in index, and returns the song there or null. The shuffle order is rebuilt
 * whenever the static MusicBaseFragmentActivity.shuffleEnabled flag is set, and getIndex clears
 * that flag, so the activity and this list share that state.
 */
package com.fennofen.amped3.audio;

import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.ui.activity.base.MusicBaseFragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaybackList {
    private List<Song> list;
    /**
     * Current position. setIndex accepts any value, and the getters treat a value at or beyond
     * size as no song.
     */
    private int index = 0;
    private static final int FORWARD = 1;// next
    private static final int BACKWARD = -1;// previous
    /**
     * Shuffled play order, stored as list positions. The clone is the copy read while stepping.
     */
    Integer storeplaylistsequencearray[], storeplaylistsequencearrayforclone[];
    /**
     * Cursor into the shuffled order, counting entries consumed, so the song just returned sits at
     * callarraynum - 1.
     */
    int callarraynum = 0;
    boolean camparearray = true;
    ArrayList<Integer> listarray = new ArrayList<Integer>();
    /**
     * Set true when a shuffled step leaves the cursor at the list size, meaning the last shuffled
     * song was just returned. Rebuilds do not touch it.
     */
    public boolean isLastShuffle = false;

    public PlaybackList() {
    }

    public PlaybackList(List<Song> list) {
        this.list = new ArrayList<Song>(list);
    }

    public List<Song> getList() {
        return list;
    }

    /**
     * Replaces the queue with a copy but leaves index and the stored shuffle order unchanged.
     */
    public void setList(List<Song> list) {
        this.list = new ArrayList<Song>(list);
    }

    public Song getSong() {
        if (list != null && list.size() > index)
            return list.get(index);
        return null;
    }

    // Implement only by Linear Loop
    // No effect on shuffle & Shuffle & Loop
    public Song getNextSong() {
        // Linear mode advances with wraparound, so index 4 of 5 songs moves to 0.
        index = getIndex(FORWARD, false, false, false);
        if (list != null && list.size() > index)
            return list.get(index);
        return null;
    }

    public Song getNextShuffleSong() {
        index = getIndex(FORWARD, false, true, false);
        if (list != null && list.size() > index)
            return list.get(index);
        return null;
    }

    public Song getNextShuffleNLoopSong() {
        // Random mode picks any other position; a one-song list stays put.
        index = getIndex(FORWARD, false, false, true);
        if (list != null && list.size() > index)
            return list.get(index);
        return null;
    }

    // Implement only by Linear Loop
    // No effect on shuffle
    public Song getPrevSong() {
        // Linear backward step: index 0 of 5 songs wraps to 4.
        index = getIndex(BACKWARD, false, false, false);
        if (list != null && list.size() > index)
            return list.get(index);
        return null;
    }

    public Song getPrevShuffleSong() {
        index = getIndex(BACKWARD, false, true, false);
        if (list != null && list.size() > index)
            return list.get(index);
        return null;
    }

    public Song getPrevShuffleNLoopSong() {
        // Direction is ignored in random mode, so this behaves like getNextShuffleNLoopSong.
        index = getIndex(BACKWARD, false, false, true);
        if (list != null && list.size() > index)
            return list.get(index);
        return null;
    }

    public boolean isLastSong() {
        // A null or empty list counts as no last song even though index may be 0.
        if (list == null || list.isEmpty())
            return false;

        if (index == (list.size() - 1))
            return true;

        return false;
    }

    public boolean isFirstSong() {
        if (list == null || list.isEmpty())
            return false;

        if (index == 0)
            return true;

        return false;
    }

    /**
     * Returns -1 instead of an out-of-range stored index, and also when the list is null.
     */
    public int getIndex() {
        if (list != null && list.size() > index)
            return index;

        return -1;
    }

    public int size() {
        return list != null ? list.size() : 0;
    }

    public String getItemIdByIndex(int pIndex) {
        // Stays empty when pIndex is past the end, the list is null, or the stored song is null.
        String itemId = "";
        if (list != null && list.size() > pIndex) {
            Song sItem = list.get(pIndex);
            itemId = sItem != null ? sItem.getId() : "";
        }
        return itemId;
    }

    public String getItemId() {
        return getItemIdByIndex(index);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    // forward and previous , shuffle , loop , random
    private int getIndex(final int direction, boolean pEndOfPlaying, final boolean shuffleindex, boolean loopsongs) {

        // Flags choose the mode: pEndOfPlaying keeps the current index (every caller here passes
        // false), loopsongs picks at random, shuffleindex walks the shuffled order, and otherwise
        // the step is linear. A null or empty list returns 0.
        int index = 0;
        int index1 = 0;
        ArrayList<Integer> listarray1 = new ArrayList<Integer>();
        if (list != null && list.size() > 0) {

            if (!shuffleindex) {
                if (pEndOfPlaying) {
                    index = this.index;
                } else if (loopsongs) {
                    // random pick for shuffle & loop
                    if (list.size() > 1) {
                        // Rerolls until the pick differs from the current position. If the current
                        // index lies outside the list, the first pick is accepted.
                        do {
                            index = (int) (Math.random() * list.size());
                        } while (index == this.index);

                    } else {
                        index = this.index;
                    }
                } else
                    switch (direction) {
                        case FORWARD:
                            index = (this.index != list.size() - 1) ? this.index + 1 : 0;
                            break;
                        case BACKWARD:
                            index = (this.index != 0) ? this.index - 1 : list.size() - 1;
                            break;
                    }
            }
            // In case of shuffle is clicked
            else {
                if (list.size() > 1) {
                    // Rebuilds when the activity flagged a new shuffle or no order exists yet. A
                    // rebuild always starts at the first shuffled entry, whatever the direction,
                    // and leaves the cursor at 1.
                    if (MusicBaseFragmentActivity.shuffleEnabled || storeplaylistsequencearrayforclone == null) {
                        listarray.clear();
                        callarraynum = 0;
                        for (int j = 0; j < list.size(); j++) {
                            listarray.add(j);
                        }
                        // Example: 4 songs might shuffle to [3, 0, 2, 1], and the rebuild then
                        // returns position 3.
                        Collections.shuffle(listarray);
                        for (int j1 = 0; j1 < listarray.size(); j1++) {
                            listarray1.add(listarray.get(j1));
                        }
                        MusicBaseFragmentActivity.shuffleEnabled = false;
                        storeplaylistsequencearray = new Integer[listarray1.size()];
                        storeplaylistsequencearray = listarray1.toArray(storeplaylistsequencearray);
                        storeplaylistsequencearrayforclone = storeplaylistsequencearray.clone();
                        index1 = storeplaylistsequencearrayforclone[callarraynum];
                        callarraynum++;
                    } else {
                        // Continuing [3, 0, 2, 1] after the rebuild (cursor 1): forward returns 0
                        // and sets the cursor to 2. Backward from there drops the cursor to 1 and
                        // returns 3 again. Backward at cursor 1 clamps and stays on 3.
                        switch (direction) {
                            case FORWARD:
                                index1 = storeplaylistsequencearrayforclone[callarraynum];
                                callarraynum++;
                                break;
                            case BACKWARD:
                                callarraynum--;
                                if (callarraynum < 1) {
                                    index1 = storeplaylistsequencearrayforclone[0];
                                    callarraynum = 1;
                                } else {
                                    index1 = storeplaylistsequencearrayforclone[callarraynum - 1];
                                }
                                break;
                        }
                        // Becomes true once the cursor reaches the list size, and false again
                        // after stepping back below it.
                        if (callarraynum == list.size()) {
                            isLastShuffle = true;
                        } else if (callarraynum < list.size()) {
                            isLastShuffle = false;
                        }
                    }
                    index = index1;
                } else {
                    // A one-song list keeps its current position without building an order.
                    index = this.index;
                }
            }

            return index;
        }
        return 0;
    }


}
