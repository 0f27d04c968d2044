/*
 * Holds app-wide settings as static fields: server and upload endpoints, default share image name,
 * support contact, language and region. The static block chooses one of three preset groups by its
 * switch value. With 1, the second group runs and overwrites the field initializers.
 */
package com.pelriria.weshare;

public class Config {
	public static String defaultShareImage;
	public static String serverUrl;
	public static String language = "zh";
	public static String region = "cns";
	public static String uploadUrl;
	public static String supportEmail = "contact@app-one.example";

	static {
		// Case 0 uses language "en" and leaves region at its initializer; case 2 matches case 1
		// except for the API port.
		switch (1) {
		case 0:
			defaultShareImage = "share_default.png";
			serverUrl = "http://www.app-one.example/api";
			uploadUrl = "http://www.app-one.example:7080/fileServer/upload";
			supportEmail = "contact@app-one.example";
			language = "en";
			break;
		case 1:
			defaultShareImage = "share_default_cn.png";
			serverUrl = "http://www.app-two.example/api";
			uploadUrl = "http://www.app-two.example:7080/fileServer/upload";
			supportEmail = "contact@app-two.example";
			language = "zh";
			region = "cns";
			break;
		case 2:
			defaultShareImage = "share_default_cn.png";
			serverUrl = "http://www.app-two.example:8081/api";
			uploadUrl = "http://www.app-two.example:7080/fileServer/upload";
			supportEmail = "contact@app-two.example";
			language = "zh";
			region = "cns";
			break;
		default:
			break;
		}
	}
}
