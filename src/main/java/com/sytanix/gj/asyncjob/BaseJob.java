/*
 * Base for queued jobs. It gives each instance a sequential id from a shared counter and carries
 * public fields for request data, results and status. These include isSuccess, which the consumer
 * thread sets false when execute throws, and the cancel flag checked before a job runs.
 */
package com.sytanix.gj.asyncjob;

import com.sytanix.gj.utils.MyLog;

import java.util.Vector;

public class BaseJob {
	private final String TAG = "BaseJob";

	/**
	 * Counts every job constructed and so also supplies the next id; setCount can reset it, after
	 * which ids can repeat.
	 */
	private static int count = 0;
	private boolean isCancel;//是否取消的异步请求
	public boolean isSuccess;

	private int jobId;
	public String json;
	public Vector<Object> vector;
	public Object obj;
	public String jsonString;


	public String resultJsonString;
	public int ret;//使用了业务中一些类中的ret

	public String errorMsg;//ret=-1或者ret=-99使用这个显示异常类型

	public String userId;//用户Id
	public String msg;//返回的一些提示消息
	public String filename;//文件路径名

	public String LogisticCode;  //物流运单号

    public String ShipperCode;  //快递公司编码

    public String State; //物流状态

    public String EBusinessID;

    public Boolean Success;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}


	public static int getCount() {
		return count;
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public static synchronized void setCount(int count) {
		BaseJob.count = count;
	}

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}


	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public BaseJob(){
		// Incrementing and reading under the class lock gives each job a distinct id even when
		// jobs are built on several threads, e.g. the first job gets 1 and the second 2.
		synchronized (BaseJob.class) {
			count ++;//通过count来标识jobId
			jobId = count;
		}

	}

	public int getJobId() {
		return jobId;
	}

	/**
	 * Only logs here; the consumer thread calls it to run the job.
	 */
	public void execute(){
		MyLog.d(TAG, " job id=" + jobId + " end");
	}

	@Override
	public String toString() {
		return "BaseJob [TAG=" + TAG + ", isCancel=" + isCancel + ", isSuccess=" + isSuccess + ", jobId=" + jobId + ", vector=" + vector + ", obj=" + obj + ", jsonString="
				+ jsonString + ", resultJsonString=" + resultJsonString + ", ret=" + ret + ", errorMsg=" + errorMsg
				+ ", userId=" + userId + ", msg=" + msg + ", filename=" + filename + ", LogisticCode=" + LogisticCode
				+ ", ShipperCode=" + ShipperCode + ", State=" + State + ", EBusinessID=" + EBusinessID + ", Success=" + Success + "]";
	}
}
