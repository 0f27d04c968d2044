/*
 * Builds the JSON request envelope used by the protocol actions and handles the response logic
 * they share. buildRequest calls buildBody, which nests system, app and account sections plus the
 * subclass's actionInfo, and then wrapRequest puts a binary header in front of the UTF-8 body.
 * onResponse decodes the reply. On code 1 it stores session values in PrefManager and passes the
 * JSON to the subclass's parseResponse; on code 100 it starts a RegisterAction instead. Subclasses
 * supply buildActionInfo, parseResponse and getModel, and read or write the shared model, code and
 * prefs fields.
 */
package com.pelriria.weshare.protocol;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.pelriria.net.AsyncClient;
import com.pelriria.utils.AppLogger;
import com.pelriria.utils.DownloadTask;
import com.pelriria.utils.ShareObject;
import com.pelriria.utils.Utils;
import com.pelriria.weshare.Config;
import com.pelriria.weshare.MainApplication;
import com.pelriria.weshare.PrefManager;
import com.pelriria.weshare.model.AbstractListModel;
import com.pelriria.weshare.model.PreviewEssay;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the type returned by getModel; subclasses declared on the raw BaseAction return
 * AbstractListModel.
 */
public abstract class BaseAction<T extends AbstractListModel> {
	Context mContext;
	/**
	 * Set by subclasses inside parseResponse; stays null until a response they handle is parsed,
	 * and for actions that never assign it.
	 */
	T model;
	/**
	 * Response code: 0 until a reply carrying "code" arrives, and kept from the previous reply
	 * when "code" is absent; reset to 0 when parsing throws.
	 */
	int code;
	PrefManager prefs;

	public BaseAction(Context context) {
		super();
		this.mContext = context;
		// Shared preferences: read for the header uid/aid and accountInfo, written with values
		// from responses.
		prefs = PrefManager.getInstance(mContext);
	}

	/**
	 * Returns the action-specific section sent as actionInfo; each subclass puts its own numeric
	 * actionId in it.
	 */
	public abstract JSONObject buildActionInfo() throws JSONException;

	/**
	 * userName and phoneNum come from preferences, which LoginAction fills after a login response.
	 */
	private JSONObject buildAccountInfo() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("userName", prefs.getUserName());
		obj.put("phoneNum", prefs.getPhoneNum());
		return obj;
	}

	private JSONObject buildSystemInfo() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("imei", Utils.getDeviceId(mContext));
		obj.put("imsi", Utils.getSubscriberId(mContext));
		obj.put("phoneNum", Utils.getPhoneNumber(mContext));
		obj.put("device", Build.MODEL);
		obj.put("brand", Build.MANUFACTURER);
		obj.put("osType", "android");
		obj.put("osVer", Build.VERSION.RELEASE);
		// Height comes first, so a 1080x1920 portrait screen is sent as "1920*1080".
		obj.put("resolution", mContext.getResources().getDisplayMetrics().heightPixels + "*"
				+ mContext.getResources().getDisplayMetrics().widthPixels);
		// Language and country joined with a dash, e.g. "en-US".
		obj.put("language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
		obj.put("apn", Utils.getNetworkType(mContext));
		obj.put("timezone", Calendar.getInstance().getTimeZone().getID());
		return obj;
	}

	private JSONObject buildAppInfo() throws JSONException {
		JSONObject obj = new JSONObject();
		// appId and channelId are fixed at 100 for every request.
		obj.put("appId", 100);
		obj.put("version", Utils.getVersionCode(mContext.getPackageName(), mContext));
		obj.put("language", Config.language);
		obj.put("channelId", 100);
		return obj;
	}

	/**
	 * A JSONException from any section aborts the whole body, including one thrown by the
	 * subclass's buildActionInfo.
	 */
	public JSONObject buildBody() throws JSONException {
		JSONObject json = new JSONObject();

		json.put("systemInfo", buildSystemInfo());

		json.put("appInfo", buildAppInfo());

		json.put("accountInfo", buildAccountInfo());

		json.put("actionInfo", buildActionInfo());

		return json;
	}

	/**
	 * Layout: 8-byte uid, 4-byte int 1, 8-byte aid, all big-endian as DataOutputStream writes
	 * them, so the body starts at byte offset 20. If a write throws, whatever was written so far
	 * is still returned.
	 */
	protected byte[] wrapRequest(byte[] body) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		// header: uid, 1, aid; then the body bytes
		try {
			// uid is the value saved by onResponse from an earlier reply; aid below is saved by
			// LoginAction.
			dos.writeLong(prefs.getUid());
			dos.writeInt(1);
			dos.writeLong(prefs.getAid());
			dos.write(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	/**
	 * Logs the full JSON body before wrapping it.
	 */
	public byte[] buildRequest() throws UnsupportedEncodingException, JSONException {
		JSONObject body = buildBody();
		AppLogger.e("Request :", body.toString());
		return wrapRequest(body.toString().getBytes("UTF-8"));
	}

	public abstract void parseResponse(JSONObject json) throws JSONException;

	/**
	 * Copies shareInfo and essay fields from a response into the caller's PreviewEssay; used by
	 * PreviewEssayAction and ForwardUrlAction. essay must be non-null whenever either key is
	 * present.
	 */
	protected void parseShareAndEssay(JSONObject json, PreviewEssay essay) throws JSONException {

		if (json.has("shareInfo")) {
			JSONObject shareInfo = json.getJSONObject("shareInfo");

			ShareObject so = new ShareObject();

			// essayId is required: getLong throws when it is missing, which aborts the parse and
			// makes onResponse set code to 0.
			so.essayId = shareInfo.getLong("essayId");

			if (shareInfo.has("shareMessage"))
				so.shareMessage = shareInfo.getString("shareMessage");

			if (shareInfo.has("shareTitle"))
				so.shareTitle = shareInfo.getString("shareTitle");

			if (shareInfo.has("shareUrl"))
				so.shareUrl = shareInfo.getString("shareUrl");

			// The icon is handled only when smallIcon is present and non-empty; the cache path is
			// derived from its URL.
			if (shareInfo.has("smallIcon") && !TextUtils.isEmpty(shareInfo.getString("smallIcon"))) {
				so.smallImageUrl = shareInfo.getString("smallIcon");
				so.shareImgFilePath = Utils.getImageCachePath(so.smallImageUrl);

				if (shareInfo.has("smallIconData")) {
					String base64Icon = shareInfo.getString("smallIconData");
					AppLogger.e("PreviewEssayAction", " SMALL_ICON_DATA base64Icon=" + base64Icon.length());

					if (!TextUtils.isEmpty(base64Icon)) {
						// Inline base64 data is decoded and written straight to the cache path, so
						// the existence check below then skips the download.
						so.smallImgData = Base64.decode(base64Icon, Base64.DEFAULT);
						Utils.writeBytesToFile(so.shareImgFilePath, so.smallImgData);
					}
				}

				// If the cache file is still missing, a download into the same path starts on the
				// shared thread pool; an exception while starting it is logged and ignored.
				try {
					File checkExist = new File(so.shareImgFilePath);
					if (!checkExist.exists()) {
						DownloadTask smallImgDownloadTask = new DownloadTask(so.smallImageUrl,
								Utils.getImageCachePath(so.smallImageUrl), null);
						smallImgDownloadTask.executeOnExecutor(MainApplication.fixedThreadPool);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Same handling as the small icon, but the large path and decoded bytes are not kept
			// on the ShareObject.
			if (shareInfo.has("largeIcon") && !TextUtils.isEmpty(shareInfo.getString("largeIcon"))) {
				so.largeImageUrl = shareInfo.getString("largeIcon");
				String largeImagPath = Utils.getImageCachePath(so.largeImageUrl);

				if (shareInfo.has("largeIconData")) {
					String base64Icon = shareInfo.getString("largeIconData");
					AppLogger.e("PreviewEssayAction", " LARGE_ICON_DATAbase64Icon =" + base64Icon.length());
					if (!TextUtils.isEmpty(base64Icon)) {
						Utils.writeBytesToFile(largeImagPath, Base64.decode(base64Icon, Base64.DEFAULT));
					}
				}

				try {
					File checkExist2 = new File(largeImagPath);
					if (!checkExist2.exists()) {
						DownloadTask largeImgDownloadTask = new DownloadTask(so.largeImageUrl, largeImagPath, null);
						largeImgDownloadTask.executeOnExecutor(MainApplication.fixedThreadPool);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Assigned only when shareInfo is present; otherwise any earlier shareObject on the
			// essay is left as it was.
			essay.shareObject = so;
		}

		if (json.has("essay")) {
			JSONObject essayJson = json.getJSONObject("essay");
			// essayId, title and url are required and throw when absent; status is optional.
			essay.essayId = essayJson.getLong("essayId");
			essay.title = essayJson.getString("title");
			essay.url = essayJson.getString("url");
			if (essayJson.has("status"))
				essay.status = essayJson.getInt("status");
		}
	}

	/**
	 * Null or empty data is ignored, which leaves code unchanged.
	 */
	public void onResponse(byte[] data) {
		if (data != null && data.length >= 1) {
			try {
				String responseData = null;

				responseData = new String(data, "UTF-8");
				if (!TextUtils.isEmpty(responseData)) {
					AppLogger.e("BaseAction", "Response :" + responseData);
					JSONObject json = new JSONObject(responseData);

					if (json.has("code"))
						code = json.getInt("code");

					// uid, sTime and dateKey are stored before parseResponse runs, so the subclass
					// already sees the updated preferences.
					if (code == 1) {
						if (json.has("uid")) {
							prefs.setUid(json.getLong("uid"));
						}

						if (json.has("sTime")) {
							prefs.setSTime(json.getString("sTime"));
						}

						if (json.has("dateKey")) {
							prefs.setDateKey(json.getString("dateKey"));
						}

						parseResponse(json);
					} else if (code == 100) {

						// re-register
						AsyncClient client = new AsyncClient(mContext, null);
						// On code 100 the current action's parseResponse is not called; a new
						// AsyncClient sends a fresh RegisterAction.
						client.execute(new RegisterAction(mContext));

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in decoding, JSON parsing or parseResponse resets code to 0.
				// Preference updates made before the failure remain.
				code = 0;
			}
		}
	}

	public int getCode() {
		return code;
	}

	public abstract T getModel();
}
