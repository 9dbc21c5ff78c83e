package com.fennofen.amped3.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared background thread pool and posts results to the main thread.
 */
public class TaskRunner {

	private static TaskRunner instance;

	private final ExecutorService executor;
	private final Handler mainHandler;

	private TaskRunner() {
		executor = Executors.newCachedThreadPool();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public static void init() {
		instance = new TaskRunner();
	}

	public static synchronized TaskRunner getInstance() {
		if (instance == null) {
			instance = new TaskRunner();
		}
		return instance;
	}

	/** Stops the background threads and drops anything still queued for the main thread. */
	public void stop() {
		executor.shutdownNow();
		mainHandler.removeCallbacksAndMessages(null);
		if (instance == this) {
			instance = null;
		}
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	public void postToMain(Runnable runnable) {
		mainHandler.post(runnable);
	}

	public void postDelayedToMain(Runnable runnable, long delayMillis) {
		mainHandler.postDelayed(runnable, delayMillis);
	}
}
