package com.fennofen.amped3.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.ui.activity.MoreActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** For tests: waiting on the main looper and background work, and the track's "more" sheet. */
public final class Screens {

	/** Paper Moons by Mira Vale (catalogue.json). */
	public static final String TRACK = "1001";

	private Screens() {
	}

	/** Runs the main looper (its clock too) and waits for background work until the condition holds, or fails. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(condition.getAsBoolean());
	}

	public static MoreActivity openTrackSheet() {
		return openTrackSheet(false);
	}

	/** The track's sheet as a list opens it, for a track the member bought or not. */
	public static MoreActivity openTrackSheet(boolean purchased) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class).putExtra("BC_ID", TRACK)
				.putExtra("BC_TYPE", "TRACK").putExtra("BC_TITLE", "Paper Moons").putExtra("BC_ARTIST", "Mira Vale")
				.putExtra("BC_ALBUM", "Paper Moons").putExtra("BC_ALBUM_OF_SONG", "101").putExtra("BC_DATA", "11")
				.putExtra("BC_SHARE", "Mira Vale").putExtra("BC_STATUS", purchased);
		MoreActivity activity = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The sheet row (its clickable layout) whose label starts with the text. */
	public static View row(MoreActivity activity, String label) {
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.menuLayout);
		for (int i = 0; i < menu.getChildCount(); i++) {
			TextView line = (TextView) menu.getChildAt(i).findViewById(R.id.line1);
			if (line != null && line.getText().toString().startsWith(label)) {
				View layout = menu.getChildAt(i).findViewById(R.id.layout);
				return layout != null ? layout : menu.getChildAt(i).findViewById(R.id.linearLayout1);
			}
		}
		return null;
	}
}
