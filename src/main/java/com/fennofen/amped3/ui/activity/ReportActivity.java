package com.fennofen.amped3.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.ui.activity.base.FreePlanBaseFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the logged in member report the member BC_ID as inappropriate, for one
 * of three reasons. The report is sent as a tracking event; a "reported"
 * message shows and the screen closes after two seconds.
 */
public class ReportActivity extends FreePlanBaseFragmentActivity {

	// reported member
	String memberId;

	final Runnable finishRunnable = new ReportFinishRunnable(this);

	public ReportActivity() {
		super(R.string.title_report_inappropriate);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.f_report, (ViewGroup) findViewById(R.id.content_frame), true);
		memberId = getIntent().getStringExtra("BC_ID");

		Handler handler = new Handler();
		findViewById(R.id.reportFirst).setOnClickListener(new ReportFirstClickListener(this, handler));
		findViewById(R.id.reportSecond).setOnClickListener(new ReportSecondClickListener(this, handler));
		findViewById(R.id.reportThird).setOnClickListener(new ReportThirdClickListener(this, handler));

		setMenuEnabled(false);
		setEnabledFlag(false);
		showMenuIcon();
	}

	/**
	 * Sends the report of the given activity's member with the reason chosen
	 * (0, 1 or 2, in the order of the buttons).
	 */
	static void submitReport(ReportActivity activity, long reason) {
		JSONObject properties = new JSONObject();
		try {
			properties.put("reporter", MemberHelper.getPlanType());
			properties.put("member", activity.memberId);
			properties.put("reason", reason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MixpanelTracker.track("Report Member", properties);
		// one report per screen
		activity.findViewById(R.id.reportFirst).setEnabled(false);
		activity.findViewById(R.id.reportSecond).setEnabled(false);
		activity.findViewById(R.id.reportThird).setEnabled(false);
	}
}
