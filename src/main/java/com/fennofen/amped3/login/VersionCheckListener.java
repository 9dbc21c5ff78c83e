/*
 * Acts on the app version check. The returned upgrade path is saved in AppPrefs. A non-empty path
 * sends mode message 9 when the upgrade is optional and 10 when it is not. An empty path or a null
 * response sends state 0 instead.
 */
package com.fennofen.amped3.login;

import android.text.TextUtils;

import com.android.volley.Response;
import com.fennofen.amped3.network.model.json.Version;
import com.fennofen.amped3.util.AppPrefs;

class VersionCheckListener implements Response.Listener<Version> {

    final LoginManager presenter;

    VersionCheckListener(LoginManager lm) {
        presenter = lm;
    }

    @Override
    public void onResponse(Version result) {
        handleVersionResult(result);
    }

    public void handleVersionResult(Version result) {
        if (result == null) {
            if (presenter.callback != null) {
                presenter.callback.onStateChanged(0);
            }
            return;
        }

        String upgradePath = result.getPath();

        // Passed to setUpgradePath before the emptiness check, so an empty or null path is stored
        // too.
        AppPrefs.setUpgradePath(upgradePath);

        // TextUtils.isEmpty treats null and "" alike, so both count as no upgrade.
        if (!TextUtils.isEmpty(upgradePath)) {
            boolean optional = result.isOptional();

            if (optional) {
                if (presenter.callback != null) {
                    presenter.callback.onModeMessage(9, "");
                }
            } else {
                if (presenter.callback != null) {
                    presenter.callback.onModeMessage(10, "");
                }
            }
        } else if (presenter.callback != null) {
            presenter.callback.onStateChanged(0);
        }
    }

}
