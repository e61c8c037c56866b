/*
 * Worker loop that takes AsyncJobs from a JobQueue one at a time and runs each unless it is
 * cancelled or requests are currently disabled. It then calls the job's asyncJobForResult. The
 * thread stops when its cancel flag is set, which is checked at the top of each pass.
 */
package com.sytanix.gj.asyncjob;

import com.sytanix.gj.utils.MyLog;

public class JobConsumerThread extends Thread {

    private static final String TAG = "JobConsumerThread";
    private boolean isCanceled = false;
    private boolean isIdle = false;
    private JobQueue queue;

    public JobConsumerThread(JobQueue queue) {
        this.queue = queue;
    }


    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    public boolean isIdle() {
        return isIdle;
    }

    @Override
    public void run() {
        while (true) {
            if (isCanceled != false) {
                MyLog.d(TAG, "thread " + Thread.currentThread().getId() + " canceled");
                return;
            }
            isIdle = true;// isIdle have no requestData

            AsyncJob job = null;
            try {
                job = queue.getJob();
                if (job == null) {
                    // A null job means the wait was interrupted; looping back lets the cancel
                    // check decide whether to stop.
                    continue;
                }

                if (job != null && !job.isCancel() && AsyncQueue.isValidRequest()) {
                    isIdle = false;
                    job.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyLog.d(TAG, "thread " + Thread.currentThread().getId() + " exception " + e.getMessage());
                if(job != null) {
                    job.setSuccess(false);
                }
            }finally{
                // Runs for every job taken, whether executed, skipped or failed, so a job skipped
                // only because requests are disabled still reaches its callback.
                if(job != null) {
                    job.asyncJobForResult();
                }
            }
        }
    }

}
