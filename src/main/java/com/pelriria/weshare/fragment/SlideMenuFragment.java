/*
 * Runs the slide menu's third-party login. A click on the QQ, Weibo or tencent_btn image starts
 * the matching account's login, and the account reports back through onAccountLoaded. That
 * callback saves the LoginInfo under its platform name, records the name in PrefManager and
 * submits the login through AsyncClient with a LoginAction. It then posts message 0, so
 * refreshLoginState redraws the menu. refreshLoginState reloads the saved object by the stored
 * name and shows either the logged-in area, with name and avatar, or the logged-out area.
 * onRequestComplete, the AsyncClientListener callback, sets the bind flag for callback type 0.
 */
package com.pelriria.weshare.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelriria.net.AsyncClient;
import com.pelriria.net.AsyncClient.AsyncClientListener;
import com.pelriria.utils.AppLogger;
import com.pelriria.utils.Utils;
import com.pelriria.weshare.PrefManager;
import com.pelriria.weshare.R;
import com.pelriria.weshare.account.FacebookAccount;
import com.pelriria.weshare.account.IAccountCallBack;
import com.pelriria.weshare.account.QQAccount;
import com.pelriria.weshare.account.WeiboAccount;
import com.pelriria.weshare.model.LoginInfo;
import com.pelriria.weshare.protocol.LoginAction;

public class SlideMenuFragment extends Fragment implements OnClickListener,AsyncClientListener,IAccountCallBack{

	private Context context;
	/**
	 * Message 0 is the only one handled; it routes a login-state refresh through the handler's
	 * looper rather than running it inside the account callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				refreshLoginState();
			}
		}
	};

	/**
	 * Held only while a Weibo login is in flight, since only that account gets onActivityResult
	 * forwarded.
	 */
	private WeiboAccount weiboAccount;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	// 头像显示
	DisplayImageOptions displayOptions;

	@InjectView(R.id.tvUserName) protected TextView tvUserName;
	@InjectView(R.id.weibo_btn) protected ImageView weiboImage;// 微博
	@InjectView(R.id.llLoginLayout) protected LinearLayout llLoginLayout;// 已登录区域
	@InjectView(R.id.qzone_btn) protected ImageView qzoneImage;// qq空间
	@InjectView(R.id.rlClear) protected RelativeLayout rlClear;
	@InjectView(R.id.llLogoutLayout) protected LinearLayout llLogoutLayout;// 未登录区域
	@InjectView(R.id.imgAvatar) protected ImageView imgAvatar;// 头像
	@InjectView(R.id.tencent_btn) protected ImageView facebookImage;


	/**
	 * 登录请求的异步回调
	 */
	@Override
	public void onRequestComplete(int callbackType, int code, final Object model) {
		// Only callback type 0 sets the bind flag; other callback types change nothing.
		if (callbackType == 0) {
			PrefManager.getInstance(context).setLogin3rdInfoBind(true);
		}
	}

	/**
	 * 同步,得到登陆用户信息后,进行登录请求
	 */
	@Override
	public void onAccountLoaded(final LoginInfo info) {
		// This uses the context set in onCreateView, so the callback must come after the view was
		// created. The platform name is both the key of the saved object and the name
		// refreshLoginState later reads back.
		Utils.saveObject(context, info, info.platformName);

		PrefManager.getInstance(context).setLoginObjectName(info.platformName);

		// 网络登录信息提交到服务器端
		new AsyncClient(context, this).execute(new LoginAction(context, info));

		handler.sendEmptyMessage(0);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLogger.e("MainFragment", "onActivityCreated");
	}

	// 得到第三方登录的返回结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (weiboAccount != null) {
			weiboAccount.onActivityResult(requestCode, resultCode, data);
			// Cleared after one forward, so each Weibo login receives at most one result.
			weiboAccount = null;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		AppLogger.e("MainFragment", "onAttach");

	}

	@Override
	public void onLoadStart() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qzone_btn:
			new QQAccount(getActivity(), this).login();
			break;

		case R.id.weibo_btn:
			weiboAccount = new WeiboAccount(getActivity(), this);
			weiboAccount.login();
			break;

		case R.id.tencent_btn:
			new FacebookAccount(getActivity(), this).login();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.e("MainFragment", "onCreate");

		// The user-profile drawable is shown while loading, for a null or empty URL and on
		// failure. Avatars are cached in memory and on disk, and EXIF orientation is applied.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_user_profile)
				.showImageForEmptyUri(R.drawable.ic_user_profile).showImageOnFail(R.drawable.ic_user_profile)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLogger.e("MainFragment", "onCreateView");
		context = getActivity().getApplicationContext();

		View v = inflater.inflate(R.layout.slide_menu, container, false);

		// Binding must happen before refreshLoginState, which reads the login and logout layouts,
		// the name text and the avatar.
		ButterKnife.inject(this, v);

		// 刷新登录状态
		refreshLoginState();

		// All four views share this fragment's onClick, which switches on the view id.
		rlClear.setOnClickListener(this);
		qzoneImage.setOnClickListener(this);
		weiboImage.setOnClickListener(this);
		facebookImage.setOnClickListener(this);

		return v;
	}

	// 刷新登录状态
	private void refreshLoginState() {
		String prefObjectName = PrefManager.getInstance(context)
				.getLoginObjectName();// 取得当前保存偏好
		LoginInfo loginInfo = (LoginInfo) Utils.loadObject(context,
				prefObjectName);

		// Whichever area is shown, the other is set to GONE, so exactly one of the two is visible.
		if (loginInfo != null) {
			llLoginLayout.setVisibility(View.VISIBLE);
			llLogoutLayout.setVisibility(View.GONE);
			tvUserName.setText(loginInfo.fullName);
			// The null listener means no callback on load completion; displayOptions supplies the
			// placeholder and caching rules.
			imageLoader.displayImage(loginInfo.profileUrl, imgAvatar,
					displayOptions, null);
		} else {
			llLogoutLayout.setVisibility(View.VISIBLE);
			llLoginLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLogger.e("MainFragment", "onDestroy");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppLogger.e("MainFragment", "onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		AppLogger.e("MainFragment", "onAttach");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppLogger.e("MainFragment", "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLogger.e("MainFragment", "onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
		AppLogger.e("MainFragment", "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		AppLogger.e("MainFragment", "onStop");
	}
}
