package com.pelriria.weshare.model;

public enum LoginInfo$AccountType{QQ,Weibo,Facebook}
