/*
 * Runs each execute's doInBackground on a new thread and hands its result to onPostExecute through
 * a Handler on the main looper, so views can be touched there.
 */
package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

/**
 * A task whose doInBackground runs off the UI thread: onPreExecute runs where execute is called,
 * and onPostExecute on the UI thread once the background part is done; status is FINISHED after it.
 */
public abstract class BackgroundTask {
	public enum Status { PENDING, RUNNING, FINISHED }

	/**
	 * Volatile, so a thread other than the one that last wrote it sees the latest value.
	 */
	public volatile Status status = Status.PENDING;

	protected abstract void onPreExecute();

	protected abstract Object doInBackground();

	protected abstract void onPostExecute(Object result);

	protected abstract void onCancelled();

	public final void execute(Void... params) {
		status = Status.RUNNING;
		onPreExecute();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Object result = doInBackground();
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
						status = Status.FINISHED;
					}
				});
			}
		}).start();
	}
}
