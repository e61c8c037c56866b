/*
 * Singleton FIFO of pending AsyncJobs shared between submitters and consumer threads. This
 * object's monitor both guards the backing vector and wakes a waiting consumer.
 */
package com.sytanix.gj.asyncjob;

import com.sytanix.gj.utils.MyLog;

import java.util.Iterator;
import java.util.Vector;

public class JobQueue {
	private static final String TAG = "JobQueue";
	private static Vector<AsyncJob> queue = new Vector<AsyncJob>();
	private static JobQueue instance = null;

	public static synchronized JobQueue getInstance() {
		if (instance == null) {
			instance = new JobQueue();
		}
		return instance;
	}

	public synchronized void addJob(AsyncJob job) {
		queue.addElement(job);
		// notify wakes one waiting consumer, which is enough because each added job can be taken
		// by only one thread.
		this.notify();
		MyLog.d(TAG, "Thread " + Thread.currentThread().getId() + " is notify job queue");
	}

	public AsyncJob getJob() {
		AsyncJob job = null;
		synchronized (this) {
			while (queue.isEmpty()) {
				try {
					MyLog.d(TAG, "Thread " + Thread.currentThread().getId() + " is waiting for job queue");
					this.wait();
				} catch (InterruptedException e) {
					// interrupted (e.g. on shutdown): stop waiting so the consumer can see its cancel flag
					return null;
				}
			}

			// Jobs leave from index 0, the oldest, so they are handed out in the order they were
			// added.
			if (queue.isEmpty() == false) {
				job = queue.elementAt(0);
				queue.removeElementAt(0);
			}
		}
		return job;
	}

	public void removeAllJobs() {
		synchronized (this) {
			Iterator<AsyncJob> iterator = queue.iterator();
			while (iterator.hasNext()) {
				AsyncJob asyncJob = (AsyncJob) iterator.next();
				if (asyncJob == null) {
					continue;
				}
				// Jobs are marked cancelled as well as removed, so any caller still holding one
				// can see it was dropped.
				asyncJob.setCancel(true);
			}

			queue.removeAllElements();
		}
	}
}
