package com.fennofen.amped3.songId.search;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SongIdentifierTest {

    /** An answer that does not parse leaves no result, not the one of the search before. */
    @Test
    public void aMalformedAnswerLeavesNoResult() {
        SongIdentifier identifier = new SongIdentifier(RuntimeEnvironment.getApplication());
        identifier.parseResult("<melodis total_records=\"0\"></melodis>");
        assertNotNull(identifier.getResult());

        identifier.parseResult("<melodis><track_name_group");
        assertNull(identifier.getResult());
    }
}
