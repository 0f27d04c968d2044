/*
 * Wraps the app's default SharedPreferences in one shared object, with a typed getter and setter
 * for each stored setting. getInstance builds it from the first context passed and returns that
 * same instance afterwards. Each setter writes one key and commits synchronously, so the value is
 * stored when the call returns. Each getter returns a fixed default when its key is missing.
 */
package com.pelriria.weshare;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefManager {

	private static PrefManager instance;

	/**
	 * Keys are case-sensitive strings repeated in each getter and setter pair, so renaming one
	 * side breaks the pairing.
	 */
	private SharedPreferences prefs;

	private PrefManager(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * synchronized so two threads making the first call together cannot create two instances.
	 * Contexts passed in later calls are ignored.
	 */
	public synchronized static PrefManager getInstance(Context context) {

		if (instance == null) {

			instance = new PrefManager(context);
		}

		return instance;
	}

	public long getUid() {
		// Returns 0 when no uid has been stored.
		return prefs.getLong("uid", 0L);
	}

	public void setTodayClick(int todayClick) {
		// commit writes synchronously; its boolean result is ignored here and in every other
		// setter.
		prefs.edit().putInt("todayClick", todayClick).commit();
	}

	public void setUid(long uid) {
		prefs.edit().putLong("uid", uid).commit();
	}

	public void setUserName(String userName) {
		prefs.edit().putString("userName", userName).commit();
	}

	public void setShowGuide(boolean show_guide) {
		prefs.edit().putBoolean("show_guide", show_guide).commit();
	}

	public long getAid() {
		return prefs.getLong("aid", 0L);
	}

	public void setMaxImages(int maxImages) {
		prefs.edit().putInt("maxImages", maxImages).commit();
	}

	public void setAid(long aid) {
		prefs.edit().putLong("aid", aid).commit();
	}

	public void setPhoneNum(String phoneNum) {
		prefs.edit().putString("phoneNum", phoneNum).commit();
	}

	public void setShowForwardGuide(boolean show) {
		prefs.edit().putBoolean("show_forward_guide", show).commit();
	}

	public String getUserName() {
		return prefs.getString("userName", "");
	}

	public void setUseCartoon(int useCartoon) {
		prefs.edit().putInt("useCartoon", useCartoon).commit();
	}

	public void setBroadcastId(long broadcastId) {
		prefs.edit().putLong("broadcastId", broadcastId).commit();
	}

	public void setDateKey(String dateKey) {
		prefs.edit().putString("dateKey", dateKey).commit();
	}

	public void setLogin3rdInfoBind(boolean _3rdInfoBind) {
		prefs.edit().putBoolean("Login3rdInfoBind", _3rdInfoBind).commit();
	}

	public String getPhoneNum() {
		return prefs.getString("phoneNum", "");
	}

	public void setShowSplashAd(int times) {
		prefs.edit().putInt("ShowSplashAd", times).commit();
	}

	public void setDownloadId(long id) {
		prefs.edit().putLong("DownloadId", id).commit();
	}

	public void setSTime(String sTime) {
		prefs.edit().putString("sTime", sTime).commit();
	}

	public int getTodayClick() {
		return prefs.getInt("todayClick", 0);
	}

	public void setShowInterstitialAd(int show_ad) {
		prefs.edit().putInt("ShowInterstitialAd", show_ad).commit();
	}

	public void setUpdateJson(String text) {
		prefs.edit().putString("update_json", text).commit();
	}

	public String getDateKey() {
		return prefs.getString("dateKey", "");
	}

	public void setShowInterstitialTimes(int times) {
		prefs.edit().putInt("ShowInterstitialTimes", times).commit();
	}

	public void setLoginObjectName(String LoginObjectName) {
		prefs.edit().putString("LoginObjectName", LoginObjectName).commit();
	}

	public void setAppEnterTimes(int times) {
		prefs.edit().putInt("AppEnterTimes", times).commit();
	}

	public void setAdUrl(String url) {
		prefs.edit().putString("adUrl", url).commit();
	}

	public boolean isShowGuide() {
		// false when the key has never been written.
		return prefs.getBoolean("show_guide", false);
	}

	public void setAdImage(String imgUrl) {
		// Stored under "adImge", the same key getAdImage reads, so the two must change together.
		prefs.edit().putString("adImge", imgUrl).commit();
	}

	public boolean isShowForwardGuide() {
		return prefs.getBoolean("show_forward_guide", false);
	}

	public String getUpdateJson() {
		return prefs.getString("update_json", "");
	}

	public void setLastClipboardUrl(String text) {
		prefs.edit().putString("last_clipboard_url", text).commit();
	}

	public long getDownloadId() {
		// Returns -1, not 0, when no download id has been stored.
		return prefs.getLong("DownloadId", -1);
	}

	public void setLastCopiedUrl(String text) {
		prefs.edit().putString("last_copied_url", text).commit();
	}

	public String getLoginObjectName() {
		return prefs.getString("LoginObjectName", "");
	}

	public boolean isLogin3rdInfoBind() {
		// false until setLogin3rdInfoBind has stored a value.
		return prefs.getBoolean("Login3rdInfoBind", false);
	}

	public int getUseCartoon() {
		return prefs.getInt("useCartoon", 0);
	}

	public int getShowSplashAd() {
		return prefs.getInt("ShowSplashAd", 0);
	}

	public String getAdUrl() {
		return prefs.getString("adUrl", "");
	}

	public String getAdImage() {
		return prefs.getString("adImge", "");
	}

	public int getShowInterstitialAd() {
		return prefs.getInt("ShowInterstitialAd", 0);
	}

	public int getShowInterstitialTimes() {
		// Defaults to 2, unlike the other int counters here, which default to 0.
		return prefs.getInt("ShowInterstitialTimes", 2);
	}

	public int getAppEnterTimes() {
		return prefs.getInt("AppEnterTimes", 0);
	}

	public String getLastClipboardUrl() {
		return prefs.getString("last_clipboard_url", "");
	}

	public String getLastCopiedUrl() {
		// Returns an empty string when nothing has been stored, as every String getter here does.
		return prefs.getString("last_copied_url", "");
	}
}
