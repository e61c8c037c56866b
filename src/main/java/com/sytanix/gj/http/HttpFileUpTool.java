/*
 * Builds a multipart form with the text fields first and the file parts after them, and posts it
 * in one blocking call. postFiles and post differ only in how they name the file parts. Both build
 * their fields with form() and run the request through send(). The returned ResultBean always
 * holds the HTTP status, but it holds the body only when the status is 200.
 */
package com.sytanix.gj.http;

import com.sytanix.gj.bean.ResultBean;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Multipart upload of form fields and files; the reply goes into a ResultBean like the other
 * request jobs read it.
 */
public class HttpFileUpTool {

	/**
	 * Each file of the list is sent under the part name "file".
	 */
	public ResultBean postFiles(String url, Map<String, String> params, List<File> files)
			throws IOException {
		MultipartEntity entity = form(params);
		if (files != null) {
			for (File file : files) {
				// Every file uses the same part name, so the server receives "file" repeated once
				// per list entry.
				entity.addPart("file", new FileBody(file));
			}
		}
		return send(url, entity);
	}

	/**
	 * Each file is sent under its key as the part name.
	 */
	public ResultBean post(String url, Map<String, String> params, Map<String, File> files)
			throws IOException {
		MultipartEntity entity = form(params);
		if (files != null) {
			for (Map.Entry<String, File> file : files.entrySet()) {
				// The map key is the part name the server sees, e.g. {"avatar": f} sends f as part
				// "avatar".
				entity.addPart(file.getKey(), new FileBody(file.getValue()));
			}
		}
		return send(url, entity);
	}

	private MultipartEntity form(Map<String, String> params) throws IOException {
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Values are encoded as UTF-8, so Chinese text arrives intact.
				entity.addPart(param.getKey(),
						new StringBody(param.getValue(), Charset.forName("UTF-8")));
			}
		}
		return entity;
	}

	private ResultBean send(String url, MultipartEntity entity) throws IOException {
		// A new client is made for each call and shut down in finally, so its connections are
		// released even when execute throws; the IOException still reaches the caller.
		DefaultHttpClient client = HttpClientUtil.getDefaultHttpClient("UTF-8");
		ResultBean bean = new ResultBean();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			HttpResponse resp = client.execute(post);
			bean.setResponse(resp.getStatusLine().getStatusCode());
			// For any other status jsonStr stays unset, so callers have to check the response code
			// before reading it.
			if (bean.getResponse() == HttpStatus.SC_OK) {
				bean.setJsonStr(EntityUtils.toString(resp.getEntity(), "UTF-8"));
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
		return bean;
	}
}
