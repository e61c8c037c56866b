/*
 * Wraps a response made of an int ret, a String msg and a nested DataBean that carries amounts,
 * times, a count, member identifiers and a shared flag. The outer accessors only store and return
 * values. Nothing here reads ret to decide whether data is filled, so data may be null and callers
 * must check it. DataBean is a static nested class and holds no reference to a RedPaperBean, so it
 * can be created on its own.
 */
package com.sytanix.gj.bean;

public class RedPaperBean {

	private DataBean data;
	private int ret;
	private String msg;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public static class DataBean {
		/**
		 * amount is a String while red_packet_amount is a double, and nothing converts between
		 * them. An amount of "5.00" leaves red_packet_amount at 0.0 unless it is set separately.
		 */
		private String amount;
		/**
		 * open_time and start_time are kept as unparsed Strings, while end is a double. No code
		 * here links or converts them.
		 */
		private String open_time;
		private double       end;
		private String       b;
		private String member_weixin_headimg;
		private String member_weixin_nickname;
		private String       memberId;
		/**
		 * redPacketid (String) and red_packetid (int) are distinct fields with distinct accessors,
		 * and a value set on one is never copied to the other.
		 */
		private String       redPacketid;
		/**
		 * Defaults to 0 when never set.
		 */
		private int member_nums;
		private double red_packet_amount;
		private String member_weixin_unionid;
		private String member_weixin_openid;
		private String start_time;
		private int red_packetid;
		private boolean      is_shared;

		public String getMemberId() {
			return memberId;
		}

		public void setMemberId(String memberId) {
			this.memberId = memberId;
		}

		public String getRedPacketid() {
			return redPacketid;
		}

		public void setRedPacketid(String redPacketid) {
			this.redPacketid = redPacketid;
		}

		public String getB() {
			return b;
		}

		public void setB(String b) {
			this.b = b;
		}

		public String getOpen_time() {
			return open_time;
		}

		public void setOpen_time(String open_time) {
			this.open_time = open_time;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getMember_weixin_headimg() {
			return member_weixin_headimg;
		}

		public void setMember_weixin_headimg(String member_weixin_headimg) {
			this.member_weixin_headimg = member_weixin_headimg;
		}

		public String getMember_weixin_nickname() {
			return member_weixin_nickname;
		}

		public void setMember_weixin_nickname(String member_weixin_nickname) {
			this.member_weixin_nickname = member_weixin_nickname;
		}

		public double getRed_packet_amount() {
			return red_packet_amount;
		}

		public void setRed_packet_amount(double red_packet_amount) {
			this.red_packet_amount = red_packet_amount;
		}

		public String getMember_weixin_unionid() {
			return member_weixin_unionid;
		}

		public void setMember_weixin_unionid(String member_weixin_unionid) {
			this.member_weixin_unionid = member_weixin_unionid;
		}

		public String getMember_weixin_openid() {
			return member_weixin_openid;
		}

		public void setMember_weixin_openid(String member_weixin_openid) {
			this.member_weixin_openid = member_weixin_openid;
		}

		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public int getRed_packetid() {
			return red_packetid;
		}

		public void setRed_packetid(int red_packetid) {
			this.red_packetid = red_packetid;
		}

		/**
		 * A boolean getter with the get prefix. JavaBeans introspection accepts it and derives the
		 * property name is_shared.
		 */
		public boolean getIs_shared() {
			return is_shared;
		}

		public void setIs_shared(boolean is_shared) {
			this.is_shared = is_shared;
		}

		public int getMember_nums() {
			return member_nums;
		}

		public void setMember_nums(int member_nums) {
			this.member_nums = member_nums;
		}

		public double getEnd() {
			return end;
		}

		public void setEnd(double end) {
			this.end = end;
		}
	}
}
