package com.fennofen.amped3.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.amped3.session.SignedInMember;
import com.fennofen.amped3.start.Host;
import com.fennofen.amped3.ui.activity.CommonSeeAllActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** For the browse tests: a signed-in member, screens opened as the app opens them, and waiting for the server. */
final class BrowseHost {

	private BrowseHost() {
	}

	/** A member signed in, and the services that screens bind to (music player) handed to bindService. */
	static SignedInMember signIn(String msisdn) throws Exception {
		new Host(RuntimeEnvironment.getApplication());
		return SignedInMember.signIn(msisdn, "Browser " + msisdn);
	}

	/** Starts the activity with the intent's extras (null for none), as far as resumed and visible. */
	static <A extends Activity> A open(Class<A> type, android.os.Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (extras != null) {
			intent.putExtras(extras);
		}
		A activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The fragment shown in a screen of the app (a see-all screen with no list of its own). */
	static <F extends Fragment> F shown(F fragment) {
		android.os.Bundle extras = new android.os.Bundle();
		extras.putString("BC_TITLE", "");
		extras.putString("BC_TYPE", "");
		CommonSeeAllActivity host = open(CommonSeeAllActivity.class, extras);
		host.showFragment(fragment, "browse");
		idle();
		return fragment;
	}

	/** Runs the main looper and the server's replies until the condition holds (a few seconds at most). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(condition.getAsBoolean());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the given one started. */
	static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The texts of the line1 views of a list's rows (without its headers and footers). */
	static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView line1 = row != null ? (TextView) row.findViewById(com.fennofen.amped3.R.id.line1) : null;
			if (line1 != null && list.getAdapter().getItemViewType(i) >= 0) {
				texts.add(line1.getText().toString());
			}
		}
		return texts;
	}

	/** The line1 texts of the rows added to a section layout. */
	static List<String> lines(ViewGroup section) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < section.getChildCount(); i++) {
			TextView line1 = (TextView) section.getChildAt(i).findViewById(com.fennofen.amped3.R.id.line1);
			if (line1 != null) {
				texts.add(line1.getText().toString());
			}
		}
		return texts;
	}
}
