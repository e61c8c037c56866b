/*
 * Holds just two Strings, member_weixin_nickname and member_weixin_openid, behind plain accessors.
 * It shares these names with RedPaperBean.DataBean but has no link to that class.
 */
package com.sytanix.gj.bean;

public class RedPaperBean1 {
	private String member_weixin_nickname;
	private String member_weixin_openid;

	public String getMember_weixin_nickname() {
		return member_weixin_nickname;
	}

	public void setMember_weixin_nickname(String member_weixin_nickname) {
		this.member_weixin_nickname = member_weixin_nickname;
	}

	public String getMember_weixin_openid() {
		return member_weixin_openid;
	}

	public void setMember_weixin_openid(String member_weixin_openid) {
		this.member_weixin_openid = member_weixin_openid;
	}

}
