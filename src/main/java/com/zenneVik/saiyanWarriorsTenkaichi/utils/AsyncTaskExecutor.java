package com.zenneVik.saiyanWarriorsTenkaichi.utils;

import android.os.AsyncTask;

@SuppressWarnings("deprecation")
public class AsyncTaskExecutor {

	/**
	 * Runs the task on the shared pool, so that the config fetch and a download can run at once.
	 */
	@SafeVarargs
	public static <Params> void executeConcurrently(AsyncTask<Params, ?, ?> task, Params... params) {
		// Plain execute() queues every AsyncTask on one serial executor, so a download would wait
		// for the config fetch.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
