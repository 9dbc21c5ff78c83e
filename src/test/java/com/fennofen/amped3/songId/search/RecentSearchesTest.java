/*
 * Checks that recent searches keep the last three entries, oldest first, and that they outlast the
 * instance that added them.
 */
package com.fennofen.amped3.songId.search;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentSearchesTest {

    @Test
    public void keepsTheThreeMostRecentSearchesOldestFirst() {
        RecentSearches history = new RecentSearches(RuntimeEnvironment.getApplication());
        history.addSearch("one");
        // The expected list leaves this empty search out, so five calls still end as two, three,
        // four.
        history.addSearch("");
        history.addSearch("two");
        history.addSearch("three");
        history.addSearch("four");

        // A new instance reads the list back.
        assertEquals(Arrays.asList("two", "three", "four"),
                new RecentSearches(RuntimeEnvironment.getApplication()).getRecentSearches());
    }
}
