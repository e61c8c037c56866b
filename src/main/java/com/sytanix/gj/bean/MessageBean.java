/*
 * Carries one message record: sender and recipient ids and names, title, body, timestamps and
 * several boolean flags. Every field is private and reached only through its getter and setter,
 * none of which validates or converts anything. The class implements Serializable, so an instance
 * can be written and read back as one object.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and instances serialized before the change will then fail to
 * deserialize.
 */
public class MessageBean implements Serializable {
	private int message_id;
	/**
	 * The deleting, reading and receiving member ids are held as Strings while from_member_id is
	 * an int, so code comparing a sender id with a recipient id must convert one side first.
	 */
	private String del_member_id;
	private int from_member_id;
	private String from_member_name;
	private String message_title;
	private boolean message_ismore;
	private String message_body;
	private boolean message_open;
	private int message_parent_id;
	private boolean message_state;
	/**
	 * Both time fields are kept as unparsed Strings, and nothing here checks their format or
	 * compares them.
	 */
	private String message_time;
	private boolean message_type;
	private String message_update_time;
	private String read_member_id;
	private String to_member_id;
	private String to_member_name;
	public String getDel_member_id() {
		return del_member_id;
	}
	public void setDel_member_id(String del_member_id) {
		this.del_member_id = del_member_id;
	}
	public int getFrom_member_id() {
		return from_member_id;
	}
	public void setFrom_member_id(int from_member_id) {
		this.from_member_id = from_member_id;
	}
	public String getFrom_member_name() {
		return from_member_name;
	}
	public void setFrom_member_name(String from_member_name) {
		this.from_member_name = from_member_name;
	}
	public String getMessage_title() {
		return message_title;
	}
	public void setMessage_title(String message_title) {
		this.message_title = message_title;
	}
	public String getMessage_body() {
		return message_body;
	}
	public void setMessage_body(String message_body) {
		this.message_body = message_body;
	}
	/**
	 * Boolean properties use is-prefixed getters, so JavaBeans introspection exposes them as
	 * properties named after the field, for example isMessage_ismore maps to message_ismore.
	 */
	public boolean isMessage_ismore() {
		return message_ismore;
	}
	public void setMessage_ismore(boolean message_ismore) {
		this.message_ismore = message_ismore;
	}
	public boolean isMessage_open() {
		return message_open;
	}
	public void setMessage_open(boolean message_open) {
		this.message_open = message_open;
	}
	public int getMessage_parent_id() {
		return message_parent_id;
	}
	public void setMessage_parent_id(int message_parent_id) {
		this.message_parent_id = message_parent_id;
	}
	public boolean isMessage_state() {
		return message_state;
	}
	public void setMessage_state(boolean message_state) {
		this.message_state = message_state;
	}
	public String getMessage_time() {
		return message_time;
	}
	public void setMessage_time(String message_time) {
		this.message_time = message_time;
	}
	public boolean isMessage_type() {
		return message_type;
	}
	public void setMessage_type(boolean message_type) {
		this.message_type = message_type;
	}
	public String getMessage_update_time() {
		return message_update_time;
	}
	public void setMessage_update_time(String message_update_time) {
		this.message_update_time = message_update_time;
	}
	public String getRead_member_id() {
		return read_member_id;
	}
	public void setRead_member_id(String read_member_id) {
		this.read_member_id = read_member_id;
	}
	public String getTo_member_id() {
		return to_member_id;
	}
	public void setTo_member_id(String to_member_id) {
		this.to_member_id = to_member_id;
	}
	public String getTo_member_name() {
		return to_member_name;
	}
	public void setTo_member_name(String to_member_name) {
		this.to_member_name = to_member_name;
	}
	public int getMessage_id() {
		return message_id;
	}
	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}
}
