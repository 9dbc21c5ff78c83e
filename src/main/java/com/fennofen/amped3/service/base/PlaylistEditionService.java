package com.fennofen.amped3.service.base;

import android.content.Context;
import android.content.Intent;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.service.EditPlaylistCoverArtService;
import com.fennofen.amped3.storage.FileManager;

/**
 * Base of the services that change a playlist on the server (create, add to, update, delete,
 * follow). Each reports its progress on the RECEIVER_LIFE_LONG_ACTIVITY_GENERAL broadcast under its
 * own extra key: 102 in progress, 100 done, 101 failed, with BC_TITLE and BC_TO_DO.
 */
public abstract class PlaylistEditionService extends BaseService {

	public static final int RESULT_SUCCEEDED = 100;
	public static final int RESULT_FAILED = 101;
	public static final int RESULT_IN_PROGRESS = 102;

	/** The playlist being edited. */
	public String playlistId;
	/** The requested action (BC_TO_DO), sent back with the result. */
	protected int actionCode;
	/** The title shown with the result. */
	protected String defaultTitle = "";

	/** Clears the state left by the previous request. */
	protected abstract void runTask();

	/** The extra under which the result code is broadcast. */
	protected abstract String getExtraKey();

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
	}

	private void broadcastResult(int result) {
		Intent intent = new Intent("RECEIVER_LIFE_LONG_ACTIVITY_GENERAL");
		intent.putExtra(getExtraKey(), result);
		intent.putExtra("BC_TITLE", defaultTitle);
		intent.putExtra("BC_TO_DO", actionCode);
		sendBroadcast(intent);
	}

	public void notifyInProgress() {
		broadcastResult(RESULT_IN_PROGRESS);
	}

	public void notifyRequestFailed() {
		broadcastResult(RESULT_FAILED);
	}

	public void notifyRequestSucceeded() {
		broadcastResult(RESULT_SUCCEEDED);
	}

	/** The server request and the local changes that follow it are done. */
	public void notifyRequestProceeded() {
		broadcastResult(RESULT_SUCCEEDED);
	}

	/** The task finished: reports success. */
	public void onTaskComplete() {
		notifyRequestSucceeded();
	}

	/** The task cannot go on: reports failure. */
	public void stopTask() {
		notifyRequestFailed();
	}

	/** Deletes the playlist's cover art and thumbnail files. */
	protected void deleteDaiFiles(String playlistId) {
		FileManager.getInstance().deleteFiles(
				FileManager.getInstance().getCoverArtFilePath(playlistId, ".dai"),
				FileManager.getInstance().getThumbnailFilePath(playlistId, ".dai"));
	}

	/** Regenerates the cover art of the edited playlist. */
	protected void startCoverArtService() {
		Intent intent = new Intent(this, EditPlaylistCoverArtService.class);
		intent.putExtra("BC_ID", playlistId);
		startService(intent);
	}

	protected void logSongInfo(Song song) {
		if (song != null) {
			DebugLog.debugWithTag(TAG, "playlist", "song: " + song.getId() + " " + song.getName() + " album: "
					+ song.getAlbumId());
		}
	}
}
