package com.fennofen.amped3.ui.activity.youtube;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.fennofen.amped3.R;

/**
 * This class implements OnInitializedListener and handles failures in the
 * initialisation of the player. If the user can resolve the error, a recovery
 * dialog is shown and the player is initialised again in
 * onActivityResult(int requestCode, int resultCode, Intent intent) once the
 * dialog returns.
 * 
 */
abstract public class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
		implements YouTubePlayer.OnInitializedListener {

	/**
	 * Shows a recovery dialog if the user can resolve the error, otherwise
	 * a toast with the error.
	 */
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, 1)
					.show();
		} else {
			Toast.makeText(
					this,
					String.format(getString(R.string.error_player),
							errorReason.toString()), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == 1) {
			getPlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
		}
	}

	/**
	 * Returns the provider that is initialised again after a recovery.
	 * 
	 * @return The player provider.
	 */
	abstract protected YouTubePlayer.Provider getPlayerProvider();
}
