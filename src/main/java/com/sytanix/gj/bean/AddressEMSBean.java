/*
 * Carries a freight amount, a store id and a free-shipping marker as mutable state with a readable
 * toString.
 */
package com.sytanix.gj.bean;

public class AddressEMSBean {

	private double freight;
	private int storeId;
	private String isFreeship;

	/**
	 * The accessors drop the is prefix, so the bean property is named freeship while the field and
	 * toString keep isFreeship.
	 */
	public String getFreeship() {
		return isFreeship;
	}

	public void setFreeship(String freeship) {
		isFreeship = freeship;
	}

	public double getFreight() {
		return freight;
	}

	public void setFreight(double freight) {
		this.freight = freight;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	@Override
	public String toString() {
		return "AddressEMSBean{" +
				"freight=" + freight +
				", storeId=" + storeId +
				", isFreeship='" + isFreeship + '\'' +
				'}';
	}
}
