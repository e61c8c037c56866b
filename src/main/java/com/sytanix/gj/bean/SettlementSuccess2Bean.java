/*
 * Carries one record as plain data: bank address, name, number and holder, amount, member, payment
 * state, sequence number and id. Each value sits behind a getter and setter that store it
 * unchanged. It does not implement Serializable.
 */
package com.sytanix.gj.bean;

/**
 * 提现明细
 */
public class SettlementSuccess2Bean {
	// 地址
	private String fxBankAddress;
	/**
	 * An int code that no comment or code here explains. Its prefix is fx rather than fxc, as with
	 * fxBankAddress, so its accessors are getFxCashWay and setFxCashWay.
	 */
	private int fxCashWay;
	// --提现时间
	private int fxcAddTime;
	// --提现金额
	private double fxcAmount;
	// --提现银行
	private String fxcBankName;
	// --提现银行卡号
	private String fxcBankNo;
	// --开户人
	private String fxcBankUser;
	// --会员id
	private int fxcMemberId;
	// --用户名
	private String fxcMemberName;
	// --支付状态
	private int fxcPaymentState;
	// --编号
	private long fxcSn;
	// --提现id
	private int id;

	public String getFxBankAddress() {
		return fxBankAddress;
	}

	public void setFxBankAddress(String fxBankAddress) {
		this.fxBankAddress = fxBankAddress;
	}

	public int getFxCashWay() {
		return fxCashWay;
	}

	public void setFxCashWay(int fxCashWay) {
		this.fxCashWay = fxCashWay;
	}

	public int getFxcAddTime() {
		return fxcAddTime;
	}

	public void setFxcAddTime(int fxcAddTime) {
		this.fxcAddTime = fxcAddTime;
	}

	/**
	 * A double that defaults to 0.0, so an unset amount reads as zero.
	 */
	public double getFxcAmount() {
		return fxcAmount;
	}

	public void setFxcAmount(double fxcAmount) {
		this.fxcAmount = fxcAmount;
	}

	public String getFxcBankName() {
		return fxcBankName;
	}

	public void setFxcBankName(String fxcBankName) {
		this.fxcBankName = fxcBankName;
	}

	/**
	 * Held as a String, so leading zeros survive: "0012" stays "0012", where parsing it to a
	 * number would give 12.
	 */
	public String getFxcBankNo() {
		return fxcBankNo;
	}

	public void setFxcBankNo(String fxcBankNo) {
		this.fxcBankNo = fxcBankNo;
	}

	public String getFxcBankUser() {
		return fxcBankUser;
	}

	public void setFxcBankUser(String fxcBankUser) {
		this.fxcBankUser = fxcBankUser;
	}

	public int getFxcMemberId() {
		return fxcMemberId;
	}

	public void setFxcMemberId(int fxcMemberId) {
		this.fxcMemberId = fxcMemberId;
	}

	public String getFxcMemberName() {
		return fxcMemberName;
	}

	public void setFxcMemberName(String fxcMemberName) {
		this.fxcMemberName = fxcMemberName;
	}

	public int getFxcPaymentState() {
		return fxcPaymentState;
	}

	public void setFxcPaymentState(int fxcPaymentState) {
		this.fxcPaymentState = fxcPaymentState;
	}

	/**
	 * A long, so values above 2147483647 fit, whereas fxcAddTime is an int.
	 */
	public long getFxcSn() {
		return fxcSn;
	}

	public void setFxcSn(long fxcSn) {
		this.fxcSn = fxcSn;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
