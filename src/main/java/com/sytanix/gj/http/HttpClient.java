/*
 * Turns each kind of HTTP call into an AsyncJob subclass and submits it to the shared AsyncQueue
 * singleton. Every method therefore returns at once, and the outcome reaches the given JobCallback
 * when the queue runs the job. The methods differ only in which job class wraps the callback,
 * parameters and URL.
 */
package com.sytanix.gj.http;

import com.sytanix.gj.asyncjob.AsyncJob;
import com.sytanix.gj.asyncjob.AsyncQueue;
import com.sytanix.gj.asyncjob.JobCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;

public class HttpClient {

	public void getRequest(JobCallback callback, Map<String, String> params,
			String urlString) {
		AsyncJob job = new RequestGetManager(callback, params, urlString);
		AsyncQueue.getInstance().submitJob(job);
	}
	
	public void getRequestPay(JobCallback callback, Map<String, String> params,
			String urlString) {
		AsyncJob job = new RequestPayManager(callback, params, urlString);
		AsyncQueue.getInstance().submitJob(job);
	}
	

	public void postRequestMultipart(JobCallback callback,
			MultipartEntity params, String urlString) {
		AsyncJob job = new RequestPostMultipartManager(callback, params,
				urlString);
		AsyncQueue.getInstance().submitJob(job);

	}

	public void postRequest(JobCallback callback, Map<String, String> params,
			String urlString) {
		AsyncJob job = new RequestPostManager(callback, params, urlString);
		AsyncQueue.getInstance().submitJob(job);
	}
	
	/**
	 * Takes the same arguments as getRequest, but the request is carried out by
	 * RequestGetManagerkuaidi.
	 */
	public void getRequestLogistic(JobCallback callback, Map<String, String> params,
			String urlString) {
		AsyncJob job = new RequestGetManagerkuaidi(callback, params, urlString);
		AsyncQueue.getInstance().submitJob(job);
	}

	/**
	 * The two postRequestFiles overloads are chosen by the static type of files: a Map goes to
	 * RequestPostFileMapManager, and a List goes to RequestPostFilesManager.
	 */
	public void postRequestFiles(JobCallback callback,
			Map<String, String> params, Map<String, File> files,
			String urlString) {
		AsyncJob job = new RequestPostFileMapManager(callback, params, files,
				urlString);
		AsyncQueue.getInstance().submitJob(job);
	}

	public void postRequestFiles(JobCallback callback,
			Map<String, String> params, List<File> files, String urlString) {
		AsyncJob job = new RequestPostFilesManager(callback, params, files,
				urlString);
		AsyncQueue.getInstance().submitJob(job);
	}

}
