/*
 * Holds a user's profile: id, nickname, sex as an int, birthday, signature and avatar; only
 * nickname and avatar can be read back, the other fields have setters alone.
 */
package com.cn.pririlin.bean;

public class UserInfoBean {
	private String userid;
	private String nicename;
	private int sex;
	private String birthday;
	private String signature;
	private String avatar;

	public void setUserid(String userid) { this.userid = userid; }
	public String getNicename() { return nicename; }
	public void setNicename(String nicename) { this.nicename = nicename; }
	public void setSex(int sex) { this.sex = sex; }
	public void setBirthday(String birthday) { this.birthday = birthday; }
	public void setSignature(String signature) { this.signature = signature; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
}
