package com.sytanix.gj.bean;

import java.io.Serializable;

/**
 * Serializable like the IntegralRechargeGoodDetailMoreBean it holds, so the whole object graph
 * serializes. A goods value of a non-serializable subtype would make writeObject throw
 * NotSerializableException.
 */
public class IntegralRechargeGoodDetailBean implements Serializable {
	private IntegralRechargeGoodDetailMoreBean goods;
	private int points;
	private int editNum;
	private int countOrder;
	
	public IntegralRechargeGoodDetailMoreBean getGoods() {
		return goods;
	}
	public void setGoods(IntegralRechargeGoodDetailMoreBean goods) {
		this.goods = goods;
	}
	public int getPoints() {
		return points;
	}
	public void setPoints(int points) {
		this.points = points;
	}
	/**
	 * @return the editNum
	 */
	public int getEditNum() {
		return editNum;
	}
	/**
	 * @param editNum the editNum to set
	 */
	public void setEditNum(int editNum) {
		this.editNum = editNum;
	}
	/**
	 * @return the countOrder
	 */
	public int getCountOrder() {
		return countOrder;
	}
	/**
	 * @param countOrder the countOrder to set
	 */
	public void setCountOrder(int countOrder) {
		this.countOrder = countOrder;
	}
	
}
