/*
 * Serializable holder for one share's text, links and image data; Share reads its title, message,
 * URL and both image URLs.
 */
package com.pelriria.utils;

import java.io.Serializable;

public class ShareObject implements Serializable{
	
	private static final long serialVersionUID = 6535129860497962814L;
	
	
	public String shareTitle;
	public String shareMessage;
	public String shareUrl;
	public String originalUrl;
	public String smallImageUrl;
	public String largeImageUrl;
	public int shareType;
	public long essayId;
	public byte[] smallImgData;
	public String shareImgFilePath;

}
