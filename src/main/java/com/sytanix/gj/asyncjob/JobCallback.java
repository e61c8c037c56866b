package com.sytanix.gj.asyncjob;

/**
 * This runs on the consumer thread with the job, even when execute was skipped or threw.
 */
public interface JobCallback {


	/**
	 *
	 * @param job The job has happened.
	 */
	void asyncJobForResult(BaseJob job);


}
