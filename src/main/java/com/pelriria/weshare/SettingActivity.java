/*
 * Runs the settings screen. It shows the device id, the QQ, Weibo and Facebook accounts saved on
 * the device and which of them is the current login, and it offers rating, feedback and logout.
 * refreshAccountViews rebuilds the account labels and avatar from the stored login name and the
 * saved LoginInfo objects. It runs on create, after logout and, through the handler, after an
 * account login finishes. Tapping an account row either starts that platform's login, whose result
 * comes back through onAccountLoaded, or just shows the already saved account in the header.
 * onAccountLoaded stores the account, marks it as current and runs LoginAction through
 * AsyncClient, whose result arrives in onRequestComplete.
 */
package com.pelriria.weshare;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelriria.net.AsyncClient;
import com.pelriria.net.AsyncClient.AsyncClientListener;
import com.pelriria.utils.Utils;
import com.pelriria.weshare.account.FacebookAccount;
import com.pelriria.weshare.account.IAccountCallBack;
import com.pelriria.weshare.account.QQAccount;
import com.pelriria.weshare.account.WeiboAccount;
import com.pelriria.weshare.model.LoginInfo;
import com.pelriria.weshare.model.LoginInfo.AccountType;
import com.pelriria.weshare.protocol.LoginAction;
import com.pelriria.weshare.view.CustomBtnDialog;

/**
 * Acts as its own click listener for every row and button, as the callback for account logins and
 * as the listener for the AsyncClient request.
 */
public class SettingActivity extends BaseActivity implements
		AsyncClientListener, IAccountCallBack {

	@InjectView(R.id.tvFBName)
	protected TextView tvFBName;

	@InjectView(R.id.llWeibo)
	protected LinearLayout llWeibo;

	@InjectView(R.id.llWeiboLogin)
	protected LinearLayout llWeiboLogin;

	@InjectView(R.id.llQQ)
	protected LinearLayout llQQ;

	@InjectView(R.id.llFBLogin)
	protected LinearLayout llFBLogin;

	@InjectView(R.id.tvFeedback)
	protected TextView tvFeedback;

	@InjectView(R.id.tvUserName)
	protected TextView tvUserName;

	@InjectView(R.id.llQQLogin)
	protected LinearLayout llQQLogin;

	@InjectView(R.id.imgAvatar)
	protected ImageView imgAvatar;
	
	@InjectView(R.id.tvAID)
	protected TextView tvAID;

	@InjectView(R.id.tvQQName)
	protected TextView tvQQName;

	@InjectView(R.id.tvWeiboName)
	protected TextView tvWeiboName;

	@InjectView(R.id.btnLogout)
	protected Button btnLogout;

	@InjectView(R.id.llFB)
	protected LinearLayout llFB;

	@InjectView(R.id.tvRate)
	protected TextView tvRate;

	/**
	 * Cached by refreshAccountViews. onClick treats null as not yet logged in on that platform and
	 * starts a login instead of switching the header.
	 */
	private LoginInfo qqLogin;
	private LoginInfo weiboLogin;
	private LoginInfo facebookLogin;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built once in onCreate and shared by every displayImage call, so avatars look the same
	 * whichever account supplies them.
	 */
	private DisplayImageOptions displayOptions;

	@Override
	public void onLoadStart() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		setTitle(R.string.settings);

		// Must run after setContentView so the lookups find the views, and before any injected
		// field below is touched.
		ButterKnife.inject(this);

		// The corner radius is half the profile image size, which turns a square avatar into a
		// circle; a 96 px size gives a radius of 48. The placeholder is used while loading, for an
		// empty URL and on failure, so the avatar never stays blank.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_user_profile)
				.showImageForEmptyUri(R.drawable.ic_user_profile)
				.showImageOnFail(R.drawable.ic_user_profile).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(
						(int) (0.5 * getResources().getDimensionPixelOffset(
								R.dimen.setting_profile_size))))
				.build();

		setTitleLeftText(R.string.back);
		setTitleRightVisibility(View.INVISIBLE);

		// An aid of 0 means there is no aid yet, so the uid is shown instead.
		if (prefManager.getAid() == 0) {
			tvAID.setText("DID:"+prefManager.getUid());
		} else {
			tvAID.setText("DID:"+prefManager.getAid());
		}

		llQQLogin.setOnClickListener(this);
		llWeiboLogin.setOnClickListener(this);
		llFB.setVisibility(View.GONE);
		tvRate.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
		btnLogout.setOnClickListener(this);

		// Runs last, so the injected views and the display options already exist.
		refreshAccountViews();
	}

	// Message 0 refreshes the account views on the UI thread.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				refreshAccountViews();
			}
		}
	};

	final void refreshAccountViews() {
		String loginName = PrefManager.getInstance(appContext)
				.getLoginObjectName();
		// With no current login, the labels are reset to their defaults and logout is hidden. The
		// saved accounts loaded below can still overwrite their row labels.
		if (TextUtils.isEmpty(loginName)) {
			btnLogout.setVisibility(View.GONE);
			imgAvatar.setImageResource(R.drawable.ic_user_profile);
			tvUserName.setText(R.string.not_loggin);
			tvQQName.setText(R.string.login);
			tvWeiboName.setText(R.string.login);
			tvFBName.setText(R.string.login);
		} else {
			btnLogout.setVisibility(View.VISIBLE);
		}

		// Each platform's LoginInfo is loaded by its AccountType name. If one exists, its row
		// shows the full name, and if its platformName equals the current login, the header also
		// shows its name and avatar.
		qqLogin = (LoginInfo) Utils.loadObject(appContext,
				LoginInfo.AccountType.QQ.toString());
		if (qqLogin != null) {
			tvQQName.setText(qqLogin.fullName);

			if (loginName.equals(qqLogin.platformName)) {
				tvUserName.setText(qqLogin.fullName);
				imageLoader.displayImage(qqLogin.profileUrl, imgAvatar, displayOptions,
						null);
			}
		}

		weiboLogin = (LoginInfo) Utils.loadObject(appContext,
				LoginInfo.AccountType.Weibo.toString());
		if (weiboLogin != null) {
			tvWeiboName.setText(weiboLogin.fullName);
			if (loginName.equals(weiboLogin.platformName)) {
				tvUserName.setText(weiboLogin.fullName);
				imageLoader.displayImage(weiboLogin.profileUrl, imgAvatar, displayOptions,
						null);
			}
		}

		// Facebook is checked last, so it wins the header if more than one saved account matched
		// loginName.
		facebookLogin = (LoginInfo) Utils.loadObject(appContext,
				LoginInfo.AccountType.Facebook.toString());
		if (facebookLogin != null) {
			tvFBName.setText(facebookLogin.fullName);
			if (loginName.equals(facebookLogin.platformName)) {
				tvUserName.setText(facebookLogin.fullName);
				imageLoader.displayImage(facebookLogin.profileUrl, imgAvatar,
						displayOptions, null);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Set right after super.finish, so closing the screen slides it out to the right.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void openMarketPage() {
		// Any failure, such as no app handling market links, is only printed, so the tap does
		// nothing visible.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id="
					+ getPackageName()));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Targets a named Gmail compose activity directly. startActivity throws if that class is
	 * absent, and sendFeedback relies on that to try the next option.
	 */
	private void sendFeedbackEmail(String clsName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName("com.google.android.gm", clsName);

		intent.setType("message/rfc822");

		// This represents the email address in the “TO:”
		intent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { Config.supportEmail });
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.feedback_text)
				+ buildDeviceInfo());
		startActivity(intent);
	}

	/**
	 * Tries Gmail's compose screen first, then the generic mail compose screen, then falls back to
	 * a system chooser over the apps that accept the email intent.
	 */
	private void sendFeedback() {
		try {
			sendFeedbackEmail("com.google.android.gm.ComposeActivityGmail");
		} catch (Exception e) {
			try {
				sendFeedbackEmail("com.android.mail.compose.ComposeActivity");
			} catch (Exception e1) {

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.setType("message/rfc822");

				// This represents the email address in the “TO:”
				intent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { Config.supportEmail });
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.feedback_title));
				intent.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.feedback_text)
								+ buildDeviceInfo());

				startActivity(Intent.createChooser(intent,
						getString(R.string.send_email)));
			}
		}
	}

	/**
	 * Builds the footer appended to the feedback text. The six blank lines leave room above it for
	 * the user's message.
	 */
	private String buildDeviceInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n\n\n\n\n\n");
		sb.append("\nApp Version:" + Utils.getVersionName(appContext));
		sb.append("\nModel:" + Build.MODEL);
		// The height comes first, so a 1080 by 1920 portrait screen gives Screen:1920*1080.
		sb.append("\nScreen:"
				+ appContext.getResources().getDisplayMetrics().heightPixels
				+ "*"
				+ appContext.getResources().getDisplayMetrics().widthPixels);
		sb.append("\nOS Version:" + Build.VERSION.RELEASE + " SDK int:"
				+ Build.VERSION.SDK_INT);

		// Only a positive aid is reported; otherwise the uid is.
		if (prefManager.getAid() > 0) {
			sb.append("\nDID:" + prefManager.getAid());
		} else {
			sb.append("\nDID:" + prefManager.getUid());
		}
		return sb.toString();
	}

	/**
	 * Nothing is cleared until the user presses the right button; the left one only closes the
	 * dialog.
	 */
	private void confirmLogout() {
		final CustomBtnDialog dialog = new CustomBtnDialog(this,
				getString(R.string.logout_confirm),
				getString(R.string.cancel), getString(R.string.logout));
		dialog.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

				// Clearing the login name makes refreshAccountViews below take its not-logged-in
				// branch. Deleting the three saved accounts before that refresh means the reload
				// reads the cleared storage.
				prefManager.setLoginObjectName("");
				prefManager.setAid(0L);
				prefManager.setUserName("");
				Utils.deleteFile(appContext, AccountType.QQ.toString());
				Utils.deleteFile(appContext, AccountType.Weibo.toString());
				Utils.deleteFile(appContext, AccountType.Facebook.toString());
				
				btnLogout.setVisibility(View.GONE);
				refreshAccountViews();

				Toast.makeText(appContext, R.string.logout_finish,
						Toast.LENGTH_LONG).show();

			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first.
		super.onClick(v);

		switch (v.getId()) {
		// Without a cached account, this starts a QQ login that reports back to onAccountLoaded.
		// With one, it only switches the header to that account and does not change the stored
		// current login.
		case R.id.llQQLogin: {
			if (qqLogin == null) {
				QQAccount account = new QQAccount(this, this);
				account.login();
			} else {
				tvUserName.setText(qqLogin.fullName);
				imageLoader.displayImage(qqLogin.profileUrl, imgAvatar, displayOptions,
						null);
			}
		}
			break;
		case R.id.llWeiboLogin: {
			if (weiboLogin == null) {
				WeiboAccount account = new WeiboAccount(this, this);
				// The account is registered as the activity result listener before its login
				// starts; the QQ branch above does not do this.
				setActivityResultListener(account);
				account.login();
			} else {
				tvUserName.setText(weiboLogin.fullName);
				imageLoader.displayImage(weiboLogin.profileUrl, imgAvatar, displayOptions,
						null);
			}
		}
			break;
		case R.id.llFBLogin: {
			if (facebookLogin == null) {
				FacebookAccount account = new FacebookAccount(this, this);
				setActivityResultListener(account);
				account.login();
			} else {
				tvUserName.setText(facebookLogin.fullName);
				imageLoader.displayImage(facebookLogin.profileUrl, imgAvatar,
						displayOptions, null);
			}
		}
			break;
		case R.id.tvRate:
			openMarketPage();
			break;
		case R.id.tvFeedback:
			sendFeedback();
			break;
		case R.id.btnLogout:
			confirmLogout();
			break;
		}
	}

	@Override
	public void onAccountLoaded(final LoginInfo lg) {
		// The account is saved under its platformName, and that same name becomes the current
		// login that refreshAccountViews matches against.
		Utils.saveObject(appContext, lg, lg.platformName);

		PrefManager.getInstance(appContext).setLoginObjectName(
				lg.platformName);
		// The server login runs asynchronously with this activity as listener, and the view
		// refresh below does not wait for it.
		AsyncClient client = new AsyncClient(appContext, this);
		client.execute(new LoginAction(appContext, lg));

		// The refresh is posted to the handler rather than called directly, so it runs on the
		// thread that created the handler wherever this callback arrives.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onRequestComplete(int resultType, int errCode, Object extData) {
		// Only resultType 0 sets the bind flag; any other result leaves it unchanged.
		if (resultType == 0) {
			PrefManager.getInstance(appContext).setLogin3rdInfoBind(true);
		}
	}
}
