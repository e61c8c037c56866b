/*
 * Front end of a background job system. It is a lazily created singleton that starts consumer
 * threads on the shared JobQueue and accepts AsyncJobs for them. With NUM_THREADS at 1, submitted
 * jobs run one at a time in submission order.
 */
package com.sytanix.gj.asyncjob;

import android.util.Log;

import com.sytanix.gj.utils.MyLog;

public class AsyncQueue {

	private static final String TAG = "AsyncQueue";
	private JobQueue jobQueue = null;
	private Thread[] threads;
	private static final int NUM_THREADS = 1;
	/**
	 * Set on each submit and cleared when the queue is emptied; consumer threads skip running jobs
	 * while it is false.
	 */
	private static boolean validRequest;//表示是否允许发送请求标志
	private static AsyncQueue instance;


	public static AsyncQueue getInstance(){
		if(instance == null){
			synchronized (AsyncQueue.class) {
				if(instance == null){
					instance = new AsyncQueue();
				}
			}
		}
		return instance;
	}

	public static boolean isValidRequest() {
		return validRequest;
	}

	public AsyncQueue() {
		threads = new Thread[NUM_THREADS];
		jobQueue = JobQueue.getInstance();

		for (int i = 0; i < NUM_THREADS; i++) {
			threads[i] = new JobConsumerThread(jobQueue);
			threads[i].start();
		}
	}

	public void removeAllJobFromQueue(){
		jobQueue.removeAllJobs();
		validRequest=false;
	}


	public void cancelJob(AsyncJob job){
		if (job != null) {
			job.setCancel(true);
		}
	}




	/**
	 * The cancel flag is set before the interrupt so that a consumer woken from its wait sees it
	 * and exits. join then waits for that exit, and clearing instance lets getInstance build a
	 * fresh queue with new threads.
	 */
	public void shutdown() {
		for (int i = 0; i < NUM_THREADS; i++) {
			((JobConsumerThread) threads[i]).setCanceled(true);
			threads[i].interrupt();
			try {
				threads[i].join();
			} catch (Exception e) {
			}
			threads[i] = null;
		}
		removeAllJobFromQueue();
		instance=null;
	}

	public void submitJob(AsyncJob job) {

		if (job == null) {
			return;
		}

		MyLog.d(TAG, " submit job id " + job.getJobId());

		if(!validRequest){
			validRequest = true;
		}
		jobQueue.addJob(job);
	}

	public void status() {
		MyLog.d(TAG, " there have total " + NUM_THREADS);
		for (int i = 0; i < NUM_THREADS; i++) {
			Log.d(TAG, "Thread " + i + " threadid=" + threads[i].getId() + " isidle " +  ((JobConsumerThread) threads[i]).isIdle());

		}
	}
}
