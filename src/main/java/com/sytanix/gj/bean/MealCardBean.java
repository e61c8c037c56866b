/*
 * Holds one log entry's values as fields with plain getters and setters and no validation: a time,
 * a description, an amount, a member name and id, and a log id and type.
 */
package com.sytanix.gj.bean;

public class MealCardBean {

	
	   private long log_add_time;
	   private String log_desc;
	   /**
	    * Reads as 0.0 when never set. log_id is a String while member_id is an int, so the two ids
	    * cannot be compared directly.
	    */
	   private double avai_amount;
	   private String member_name;
	   private String log_id;
	   private String log_type;
	   private int member_id;


	public long getLog_add_time() {
		return log_add_time;
	}

	public void setLog_add_time(long log_add_time) {
		this.log_add_time = log_add_time;
	}

	public String getLog_desc() {
		return log_desc;
	}

	public void setLog_desc(String log_desc) {
		this.log_desc = log_desc;
	}

	public double getAvai_amount() {
		return avai_amount;
	}

	public void setAvai_amount(double avai_amount) {
		this.avai_amount = avai_amount;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getLog_id() {
		return log_id;
	}

	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}

	public String getLog_type() {
		return log_type;
	}

	public void setLog_type(String log_type) {
		this.log_type = log_type;
	}

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}
}
