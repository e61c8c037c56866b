package com.sytanix.gj.bean;

/**
 * What an HTTP call brought back: the status code and the body text.
 */
public class ResultBean {
	private int response;
	private String jsonStr;

	public int getResponse() {
		return response;
	}

	public void setResponse(int response) {
		this.response = response;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}
}
