/*
 * User record with id, date, mobile and name. The token lives in the private memkey field and is
 * reached only through getToken and setToken.
 */
package com.game.sdk.domain;

import java.io.Serializable;

public class YxfUserInfo implements Serializable {
	public String userid;
	private String memkey;
	public Long date;
	public String mobile;
	public String username;
	public String getToken() {
		return memkey;
	}
	public void setToken(String token) {
		this.memkey = token;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
