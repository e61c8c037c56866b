/*
 * Holds one activity record as plain mutable state: text fields for banner, description, style,
 * title and type, two long timestamps, two flags and an int id. Each value is read and written
 * through its own getter and setter, with no checks and no derived values. The class is
 * Serializable without a declared serialVersionUID, so Java computes one from the class shape, and
 * adding or renaming fields changes it.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

/*****************************************************************************************************************************
 * 活动
 *********************************************************************************************************************************/

public class ActionBean implements Serializable {

	private String activity_banner;
	private String activity_desc;
	/**
	 * Boolean flag, so its accessor is isActivity_sort rather than a get method; it stays false
	 * until set.
	 */
	private boolean activity_sort;
	/**
	 * Start and end are independent longs; nothing here keeps the end after the start, and both
	 * read 0 until set.
	 */
	private long activity_end_date;
	private long activity_start_date;
	private boolean activity_state;
	private String activity_style;
	private String activity_title;
	private String activity_type;
	/**
	 * Primitive int id reads 0 until set, so a real 0 cannot be told apart from a missing id.
	 */
	private int activity_id;

	public String getActivity_banner() {
		return activity_banner;
	}

	public void setActivity_banner(String activity_banner) {
		this.activity_banner = activity_banner;
	}

	public String getActivity_desc() {
		return activity_desc;
	}

	public void setActivity_desc(String activity_desc) {
		this.activity_desc = activity_desc;
	}

	public long getActivity_end_date() {
		return activity_end_date;
	}

	public void setActivity_end_date(long activity_end_date) {
		this.activity_end_date = activity_end_date;
	}

	public int getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
	}

	public boolean isActivity_sort() {
		return activity_sort;
	}

	public void setActivity_sort(boolean activity_sort) {
		this.activity_sort = activity_sort;
	}

	public long getActivity_start_date() {
		return activity_start_date;
	}

	public void setActivity_start_date(long activity_start_date) {
		this.activity_start_date = activity_start_date;
	}

	public boolean isActivity_state() {
		return activity_state;
	}

	public void setActivity_state(boolean activity_state) {
		this.activity_state = activity_state;
	}

	public String getActivity_style() {
		return activity_style;
	}

	public void setActivity_style(String activity_style) {
		this.activity_style = activity_style;
	}

	public String getActivity_title() {
		return activity_title;
	}

	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}

	public String getActivity_type() {
		return activity_type;
	}

	public void setActivity_type(String activity_type) {
		this.activity_type = activity_type;
	}
}
