/*
 * Carries a third-party account's login and profile details; the constructor derives platformName
 * from the account type, and callers fill in the remaining fields.
 */
package com.pelriria.weshare.model;

import java.io.Serializable;

public class LoginInfo implements Serializable{

	public enum AccountType{QQ,Weibo,Facebook}

	private static final long serialVersionUID = 1L;
	public AccountType mType;
	public String platformName;
	public String userName;
	public String fullName;
	public int sex;
	public String openId;
	public String detailsJson;
	public long aid;
	public String phoneNum;
	public String email;
	public int loginType = 1;
	public String password;
	public String profileUrl;
	public LoginInfo(AccountType type){
		this.mType = type;
		
		// Each of the three enum values maps to a display name spelled like its constant.
		switch (mType) {
		case QQ:
			platformName = "QQ";
			break;
		case Weibo:
			platformName = "Weibo";
			break;
		case Facebook:
			platformName = "Facebook";
			break;

		default:
			break;
		}
	}
}
