/*
 * Keeps one lazily created, process-wide ThreadPoolExecutor behind a singleton. submit and
 * getExecutor rebuild the pool if it is missing or shut down, while removeTask and shutdown act
 * only on a live pool and never create one.
 */
package com.nordetix.photocollage.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {
	private static ThreadPoolHelper helper = null;
	private ThreadPoolExecutor executor = null;

	private ThreadPoolHelper() {
	}

	private synchronized void checkExecutor() {
		if (null == executor || executor.isShutdown()) {
			// With an unbounded LinkedBlockingQueue the queue never refuses a task, so the pool
			// stays at its one core thread and extra tasks wait in order instead of starting
			// threads up to the maximum of three.
			executor = new ThreadPoolExecutor(1, 3, 0, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>());
		}
	}

	public static synchronized ThreadPoolHelper getInstance() {
		if (null == helper) {
			helper = new ThreadPoolHelper();
		}
		return helper;
	}

	public void submit(Runnable task) {
		checkExecutor();
		executor.submit(task);
	}

	public Executor getExecutor() {
		checkExecutor();
		return executor;
	}

	public void removeTask(Runnable task) {
		if (null != executor && !executor.isShutdown()) {
			executor.remove(task);
		}
	}

	public void shutdown() {
		if (null != executor && !executor.isShutdown()) {
			executor.shutdown();
		}
	}

}
