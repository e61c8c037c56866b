/*
 * A queued job that, once run, hands itself to a JobCallback, but skips the call when no callback
 * is set or the job has been cancelled.
 */
package com.sytanix.gj.asyncjob;

public class AsyncJob extends BaseJob {

	private JobCallback callback;

	public AsyncJob(JobCallback callback) {
		this.callback = callback;
	}

	public void asyncJobForResult(){

		if (callback == null) {
			return;
		}

		if (isCancel()) {
			return;
		}

		callback.asyncJobForResult(this);
	}

	public JobCallback getCallback() {
		return callback;
	}

	public void setCallback(JobCallback callback) {
		this.callback = callback;
	}

}
