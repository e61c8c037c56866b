/*
 * Holds one goods record as flat fields covering text, timing, limits, pricing, counters and
 * on/off flags, each with a plain getter and setter that store values as given.
 * IntegralRechargeGoodDetailBean keeps an instance in its goods field. Because that class is
 * Serializable, this one must be too, or serializing a detail bean with non-null goods would fail
 * with NotSerializableException.
 */
package com.sytanix.gj.bean;

import java.io.Serializable;

public class IntegralRechargeGoodDetailMoreBean implements Serializable {
	private long pgoodsAddTime;
	private String pgoodsBody;
	private String pgoodsCloseReason;
	/**
	 * Boolean fields use is-prefixed getters, so introspection exposes them as pgoodsCommend,
	 * pgoodsIslimit, pgoodsIslimittime, pgoodsShow and pgoodsState; all read false until set.
	 */
	private boolean pgoodsCommend;
	private String pgoodsDescription;
	/**
	 * Start and end times are independent longs with no ordering check, so an end before the start
	 * is stored as given; both read 0 when never set.
	 */
	private long pgoodsEndtime;
	private int pgoodsId;
	private String pgoodsImage;
	/**
	 * The limit flags and the limit values pgoodsLimitmgrade and pgoodsLimitnum are stored
	 * separately; nothing here clears or checks the numbers when a flag is false.
	 */
	private boolean pgoodsIslimit;
	private boolean pgoodsIslimittime;
	private String pgoodsKeywords;
	private int pgoodsLimitmgrade;
	private int pgoodsLimitnum;
	private String pgoodsName;
	/**
	 * Points and price are separate fields, an int and a double, and this class does no conversion
	 * between them.
	 */
	private int pgoodsPoints;
	private double pgoodsPrice;
	private int pgoodsSalenum;
	private String pgoodsSerial;
	private boolean pgoodsShow;
	/**
	 * A plain int; this class defines no comparison, so any ordering by it happens in callers.
	 */
	private int pgoodsSort;
	private long pgoodsStarttime;
	private boolean pgoodsState;
	/**
	 * Storage, sale and view counts accept any int, including negatives, and are not adjusted
	 * against each other; for example, raising the sale count does not lower storage here.
	 */
	private int pgoodsStorage;
	private String pgoodsTag;
	private int pgoodsView;

	public long getPgoodsAddTime() {
		return pgoodsAddTime;
	}

	public void setPgoodsAddTime(long pgoodsAddTime) {
		this.pgoodsAddTime = pgoodsAddTime;
	}

	public String getPgoodsBody() {
		return pgoodsBody;
	}

	public void setPgoodsBody(String pgoodsBody) {
		this.pgoodsBody = pgoodsBody;
	}

	public String getPgoodsCloseReason() {
		return pgoodsCloseReason;
	}

	public void setPgoodsCloseReason(String pgoodsCloseReason) {
		this.pgoodsCloseReason = pgoodsCloseReason;
	}

	public boolean isPgoodsCommend() {
		return pgoodsCommend;
	}

	public void setPgoodsCommend(boolean pgoodsCommend) {
		this.pgoodsCommend = pgoodsCommend;
	}

	public String getPgoodsDescription() {
		return pgoodsDescription;
	}

	public void setPgoodsDescription(String pgoodsDescription) {
		this.pgoodsDescription = pgoodsDescription;
	}

	public long getPgoodsEndtime() {
		return pgoodsEndtime;
	}

	public void setPgoodsEndtime(long pgoodsEndtime) {
		this.pgoodsEndtime = pgoodsEndtime;
	}

	public int getPgoodsId() {
		return pgoodsId;
	}

	public void setPgoodsId(int pgoodsId) {
		this.pgoodsId = pgoodsId;
	}

	public String getPgoodsImage() {
		return pgoodsImage;
	}

	public void setPgoodsImage(String pgoodsImage) {
		this.pgoodsImage = pgoodsImage;
	}

	public boolean isPgoodsIslimit() {
		return pgoodsIslimit;
	}

	public void setPgoodsIslimit(boolean pgoodsIslimit) {
		this.pgoodsIslimit = pgoodsIslimit;
	}

	public boolean isPgoodsIslimittime() {
		return pgoodsIslimittime;
	}

	public void setPgoodsIslimittime(boolean pgoodsIslimittime) {
		this.pgoodsIslimittime = pgoodsIslimittime;
	}

	public String getPgoodsKeywords() {
		return pgoodsKeywords;
	}

	public void setPgoodsKeywords(String pgoodsKeywords) {
		this.pgoodsKeywords = pgoodsKeywords;
	}

	public int getPgoodsLimitmgrade() {
		return pgoodsLimitmgrade;
	}

	public void setPgoodsLimitmgrade(int pgoodsLimitmgrade) {
		this.pgoodsLimitmgrade = pgoodsLimitmgrade;
	}

	public int getPgoodsLimitnum() {
		return pgoodsLimitnum;
	}

	public void setPgoodsLimitnum(int pgoodsLimitnum) {
		this.pgoodsLimitnum = pgoodsLimitnum;
	}

	public String getPgoodsName() {
		return pgoodsName;
	}

	public void setPgoodsName(String pgoodsName) {
		this.pgoodsName = pgoodsName;
	}

	public int getPgoodsPoints() {
		return pgoodsPoints;
	}

	public void setPgoodsPoints(int pgoodsPoints) {
		this.pgoodsPoints = pgoodsPoints;
	}

	public double getPgoodsPrice() {
		return pgoodsPrice;
	}

	public void setPgoodsPrice(double pgoodsPrice) {
		this.pgoodsPrice = pgoodsPrice;
	}

	public int getPgoodsSalenum() {
		return pgoodsSalenum;
	}

	public void setPgoodsSalenum(int pgoodsSalenum) {
		this.pgoodsSalenum = pgoodsSalenum;
	}

	public String getPgoodsSerial() {
		return pgoodsSerial;
	}

	public void setPgoodsSerial(String pgoodsSerial) {
		this.pgoodsSerial = pgoodsSerial;
	}

	public boolean isPgoodsShow() {
		return pgoodsShow;
	}

	public void setPgoodsShow(boolean pgoodsShow) {
		this.pgoodsShow = pgoodsShow;
	}

	public int getPgoodsSort() {
		return pgoodsSort;
	}

	public void setPgoodsSort(int pgoodsSort) {
		this.pgoodsSort = pgoodsSort;
	}

	public long getPgoodsStarttime() {
		return pgoodsStarttime;
	}

	public void setPgoodsStarttime(long pgoodsStarttime) {
		this.pgoodsStarttime = pgoodsStarttime;
	}

	public boolean isPgoodsState() {
		return pgoodsState;
	}

	public void setPgoodsState(boolean pgoodsState) {
		this.pgoodsState = pgoodsState;
	}

	public int getPgoodsStorage() {
		return pgoodsStorage;
	}

	public void setPgoodsStorage(int pgoodsStorage) {
		this.pgoodsStorage = pgoodsStorage;
	}

	public String getPgoodsTag() {
		return pgoodsTag;
	}

	public void setPgoodsTag(String pgoodsTag) {
		this.pgoodsTag = pgoodsTag;
	}

	public int getPgoodsView() {
		return pgoodsView;
	}

	public void setPgoodsView(int pgoodsView) {
		this.pgoodsView = pgoodsView;
	}
	
	

}
