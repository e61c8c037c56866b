/*
 * Serializable holder for three Strings, plate_content, plate_position and plate_name, each with a
 * plain getter and setter; all stay null until set.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class PlateBean implements Serializable {
	private String plate_content;
	private String plate_position;
	private String plate_name;

	public String getPlate_content() {
		return plate_content;
	}

	public void setPlate_content(String plate_content) {
		this.plate_content = plate_content;
	}

	public String getPlate_position() {
		return plate_position;
	}

	public void setPlate_position(String plate_position) {
		this.plate_position = plate_position;
	}

	public String getPlate_name() {
		return plate_name;
	}

	public void setPlate_name(String plate_name) {
		this.plate_name = plate_name;
	}

}
