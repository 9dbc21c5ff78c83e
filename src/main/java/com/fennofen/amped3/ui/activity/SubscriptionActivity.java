/*
 * Screen that shows SubscriptionFragment with the premium title to members who are not premium,
 * and WebDowngradeFragment with the membership title otherwise. It then sends a FEATPLN tracking
 * call and a Subscription event carrying the member's plan code.
 */
package com.fennofen.amped3.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.session.MemberManager;
import com.fennofen.amped3.ui.activity.base.InAppBillingBaseFragmentActivity;
import com.fennofen.amped3.ui.fragment.SubscriptionFragment;
import com.fennofen.amped3.ui.fragment.WebDowngradeFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionActivity extends InAppBillingBaseFragmentActivity {

    /**
     * Lets a caller supply the title resource; the no-argument constructor uses the premium
     * subscription title.
     */
    public SubscriptionActivity(int titleRes) {
        super(titleRes);
    }

    public SubscriptionActivity() {
        super(R.string.title_premium_sub);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this precedes
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        if (unregisterLongLifeReceiver()) {
            addFragmentNoBackStack(new SubscriptionFragment(), tag);
            setTitle(R.string.title_premium_sub);
        } else {
            addFragmentNoBackStack(new WebDowngradeFragment(), tag);
            setTitle(R.string.msg_membership_feature);
        }

        setMenuEnabled(false);
        setEnabledFlag(false);
        showMenuIcon();

        App.brasavoTracker.brasavoTracking("FEATPLN");
        JSONObject obj = new JSONObject();
        try {
            obj.put("product_code", MemberManager.getInstance().getPlanCode());
            MixpanelTracker.track("Subscription", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when MemberHelper reports the member is not premium; no receiver is registered or
     * unregistered.
     */
    private boolean unregisterLongLifeReceiver() {
        return MemberHelper.isNotPremium();
    }
}
