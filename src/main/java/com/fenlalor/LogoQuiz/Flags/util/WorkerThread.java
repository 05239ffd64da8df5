package com.fenlalor.LogoQuiz.Flags.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class WorkerThread {
	private static WorkerThread instance;

	private HandlerThread thread;
	private Handler background;
	private Handler main;

	public static abstract class MyAsyncTask {
		public abstract void process();

		public abstract void postProcess();
	}

	private WorkerThread() {
		thread = new HandlerThread("WorkerThread");
		thread.start();
		background = new Handler(thread.getLooper());
		main = new Handler(Looper.getMainLooper());
	}

	public static synchronized WorkerThread getInstance() {
		if (instance == null || !instance.thread.isAlive()) {
			instance = new WorkerThread();
		}
		return instance;
	}

	// process() runs on the worker thread, then postProcess() on the main thread.
	public void post(final MyAsyncTask task) {
		background.post(new Runnable() {

			@Override
			public void run() {
				task.process();
				main.post(new Runnable() {

					@Override
					public void run() {
						task.postProcess();
					}
				});
			}
		});
	}
}
