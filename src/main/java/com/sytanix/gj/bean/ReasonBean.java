/*
 * Plain holder for an int reason_id, a String reason_info, a boolean sort flag and a long
 * update_time. It does not implement Serializable, so writing it with ObjectOutputStream throws
 * NotSerializableException.
 */
package com.sytanix.gj.bean;

public class ReasonBean {
	private int reason_id;
	private String reason_info;
	private boolean sort;
	private long update_time;

	public int getReason_id() {
		return reason_id;
	}

	public void setReason_id(int reason_id) {
		this.reason_id = reason_id;
	}

	public String getReason_info() {
		return reason_info;
	}

	public void setReason_info(String reason_info) {
		this.reason_info = reason_info;
	}


	public boolean isSort() {
		return sort;
	}

	public void setSort(boolean sort) {
		this.sort = sort;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

}
