/*
 * Main screen of the app: shows a pull-to-refresh list of shared essays under a header that
 * animates bubbles for today's new clicks. onCreate fills EssayListModel from the local database
 * and then requests the newest essays through essayClient. onRequestComplete either replaces or
 * appends the result, depending on refreshMode, redraws the list and then calls showTodayBubbles.
 * Timed work goes through the shared handler, as delayed runnables and UPDATE_COUNT /
 * UPDATE_ESSAY_INFO messages; the nested static classes each keep a reference to the activity. The
 * activity also shows update, rate and message dialogs, forwards clipboard URLs, shows an
 * interstitial ad on back and needs two back presses to exit.
 */
package com.pelriria.weshare;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelriria.net.AsyncClient;
import com.pelriria.net.AsyncClient.AsyncClientListener;
import com.pelriria.utils.AppLogger;
import com.pelriria.utils.Utils;
import com.pelriria.weshare.adapter.EssayListAdapter;
import com.pelriria.weshare.db.DBAdapter;
import com.pelriria.weshare.model.Essay;
import com.pelriria.weshare.model.EssayListModel;
import com.pelriria.weshare.model.LoginInfo;
import com.pelriria.weshare.protocol.DeleteEssayAction;
import com.pelriria.weshare.protocol.GetAdConfigAction;
import com.pelriria.weshare.protocol.GetConfigInfoAction;
import com.pelriria.weshare.protocol.GetEssayAction;
import com.pelriria.weshare.update.AppUpdate;
import com.pelriria.weshare.update.AppUpdate.UpdateInfo;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.LifecycleCallback;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for title clicks, list item clicks, pull events, refresh
 * requests and essay-list network results; the periodic update results go to a separate
 * EssayInfoListener instead.
 */
public class WeShareActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener,
		OnPullEventListener<ListView>,
		OnRefreshListener<ListView>,
		AsyncClientListener{

	// 互动气泡动画总数量
	private final int bubbleCount = 4;
	/**
	 * Bubble start times are spaced by bubbleDelayMs / bubbleCount = 500 ms, so four bubbles start
	 * at 2000, 2500, 3000 and 3500 ms.
	 */
	private final int bubbleDelayMs = 2000;
	/**
	 * Static so it can be read without an instance; set in onCreate and cleared in onDestroy.
	 */
	public static boolean isRunning = false;
	
	/**
	 * These header fields are injected from headerView in onCreate, not from the content view, so
	 * they stay null until ButterKnife.inject has run.
	 */
	@InjectView(R.id.flMainTop)
	protected FrameLayout flMainTop;
	
	@InjectView(R.id.tvTodayClicked)
	protected TextView tvTodayClicked;
	
	@InjectView(R.id.llTodayXiuqi)
	protected LinearLayout llTodayXiuqi;
	
	@InjectView(R.id.addBtn)
	protected Button addBtn;
	
	@InjectView(R.id.addBtn2)
	protected Button addBtn2;
	
	@InjectView(R.id.imgPerson)
	protected ImageView imgPerson;
	
	@InjectView(R.id.imgMark)
	protected ImageView imgMark;
	
	/**
	 * Built in onCreate; onResume uses it to draw the profile picture in the title as a circle
	 * with a placeholder icon.
	 */
	private DisplayImageOptions profileImageOptions;
	
	private InterstitialAd interstitialAd;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * progressBar and refreshImage take turns: onLoadStart shows the progress bar and hides the
	 * refresh icon, and onRequestComplete reverses this.
	 */
	private ProgressBar progressBar;
	private ImageView refreshImage;
	
	/** 底部上拉加载更多的listview */
	PullToRefreshListView pullListView;
	private PullToRefreshListFragment listFragment;
	/**
	 * Passed to DBAdapter.getEssays when the cached list is loaded in setupEssayList.
	 */
	private long loadedBeforeId = 0;
	private long firstEssayId = 0;
	/**
	 * Id of the last essay in the list, sent with GET_OLD so the server returns older essays; it
	 * keeps its previous value if the list is empty.
	 */
	private long lastEssayId = 0;
	private EssayListAdapter essayAdapter;
	EssayListModel essayListModel;
	
	/**
	 * Tells onRefresh and onRequestComplete whether a result replaces the list (PULL_FROM_START)
	 * or is appended (PULL_FROM_END); onPullEvent sets it from the gesture and refreshEssays sets
	 * it directly.
	 */
	private PullToRefreshBase.Mode refreshMode;
	/**
	 * essayClient reports to this activity's onRequestComplete; updateInfoClient reports to
	 * updateInfoListener.
	 */
	private AsyncClient essayClient;
	AsyncClient updateInfoClient;
	
	MainApplication app;
	AnimationDrawable personAnimation;
	private View headerView;
	/**
	 * The today-click count currently on screen; showTodayBubbles compares it with the stored
	 * count to find how many new clicks to animate.
	 */
	int todayClickCount = 0;
	/**
	 * Date key that todayClickCount belongs to; when the stored key differs, a new day has begun
	 * and the count restarts from zero.
	 */
	private String lastDate = "";
	
	private void showBubbleDelayed(final int bubbleIndex, final int count, long delayMs)
	{
		// The task runs later on the handler's thread, so bubbles start at staggered times.
		handler.postDelayed(new ShowBubbleTask(this, bubbleIndex, count), delayMs);
	}//end showBubbleDelayed()----------------
	
	/**
	 * Called from onNewIntent; does nothing unless the intent has a "message" extra, and its one
	 * button has no listener, so it only closes the dialog.
	 */
	private void showMessageDialog(Intent intent)
	{
		if(intent != null && intent.hasExtra("message"))
		{
			AlertDialog.Builder builder;
			// The constructor that takes a theme exists only from API 11, so older devices get the
			// default theme.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
	        else
	        	builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setMessage(intent.getStringExtra("message"));
			String updateTrueStr = getString(R.string.update_true);
			builder.setPositiveButton(updateTrueStr, null);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}//end showMessageDialog()---------------------------
	/**
	 * 进入好评应用的界面
	 */
	final void openMarket()
	{
		// If no app handles the market: scheme, startActivity throws; the exception is only logged
		// and nothing else happens.
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id="+getPackageName()));
			startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}//end openMarket()------------------------

	/**
	 * Shown from onCreate on the fifth launch; the positive button opens the store page through
	 * RateClickListener.
	 */
	private void showRateDialog()
	{
		AlertDialog.Builder builder;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        else
        	builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage(R.string.rate_message);
		
		builder.setNegativeButton(R.string.cancel, null);
		
		builder.setPositiveButton(R.string.rate, new RateClickListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}//end showRateDialog()--------------------
	
	//检测更新
	private void checkUpdate()
	{
		AppUpdate.UpdateInfo updateInfo = null;
		// The update JSON comes from preferences; if it is empty or fails to parse, updateInfo
		// stays null and no dialog is shown.
		String json = prefManager.getUpdateJson();
		AppLogger.e("MainActivity", "update json="+json);
		if(!TextUtils.isEmpty(json))
		{
			try
			{
				updateInfo = new AppUpdate.UpdateInfo(new JSONObject(json));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// The dialog appears only while the activity is alive, when the installed version code
		// differs from the advertised version, and when no download id is recorded (-1).
		if(alive && updateInfo != null && Utils.getVersionCode(updateInfo.productName, appContext) != updateInfo.version && prefManager.getDownloadId() == -1)
		{
			showUpdateDialog(updateInfo);
		}
	}//end checkUpdate()-------------------------
	
	private void showUpdateDialog(final AppUpdate.UpdateInfo updateInfo)
	{
		AlertDialog.Builder builder;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        else
        	builder = new AlertDialog.Builder(this);
		builder.setTitle(updateInfo.title);
		builder.setIcon(R.drawable.ic_launcher);
		// The stored message holds literal backslash-n pairs; this turns them into real line
		// breaks.
		builder.setMessage(updateInfo.message.replace("\\n", "\n"));
		// Type 1 is a forced update: the dialog cannot be cancelled and has no cancel button, so
		// the only choice is the update button.
		if(updateInfo != null && updateInfo.type == 1)
		{
			//强制更新
			builder.setCancelable(false);
		}
		else
		{
			//普通更新
			builder.setCancelable(true);
			String cancelStr = getString(R.string.cancel);
			builder.setNegativeButton(cancelStr, null);
		}
		
		String updateTrueStr = getString(R.string.update_true);
		builder.setPositiveButton(updateTrueStr, new UpdateClickListener(this, updateInfo));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}//end showUpdateDialog()--------------------------------------
	/**
	 * 手动刷新微享列表
	 */
	private void refreshEssays()
	{
		// Shows the refreshing header right away and sets refreshMode, so the result replaces the
		// list; id 0 with GET_NEW asks for the newest essays.
		pullListView.setRefreshing();
		refreshMode = Mode.PULL_FROM_START;
		essayClient.execute(new GetEssayAction(appContext, 0, GetEssayAction.GetType.GET_NEW));
	}
	
	/**
	 * Puts one bubble showing xiuqiCount into the header column for bubbleIndex, at a random spot,
	 * plays the bubble sound and starts its animation; BubbleAnimationListener gets the view once
	 * the animation is set up.
	 */
	final void showBubble(int bubbleIndex, long xiuqiCount)
	{
		View xiuqiView = LayoutInflater.from(appContext).inflate(R.layout.xiuqi_show, null);
		TextView tvXiuqi = (TextView)xiuqiView.findViewById(R.id.tvXiuqi);
		tvXiuqi.setText(""+xiuqiCount);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		xiuqiView.setAlpha(1.0f);
		xiuqiView.setVisibility(View.VISIBLE);
		// Measured with UNSPECIFIED before it is attached, so its natural size is known when the
		// margins are worked out.
		xiuqiView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int viewW = xiuqiView.getMeasuredWidth();
		int viewH = xiuqiView.getMeasuredHeight();
		AppLogger.e("WeShareActivity", "rlXiuqi w="+viewW+" h="+viewH);
		Random random = new Random();
		
		// The free width is split into four columns, one per bubble. Example: screen width 1080
		// and bubble width 120 give (1080-120)/4 = 240, so bubble 2 gets a left margin between 480
		// and 720.
		int randomMaxWidth = (int) ((MainApplication.screenWidth - viewW) / 4);
		// Vertical room is the header height minus the bubble height and the today-count row, so a
		// bubble never starts below the header's free area.
		int randomMaxHeight = getResources().getDimensionPixelSize(R.dimen.main_top_height) - viewH - llTodayXiuqi.getMeasuredHeight();
		AppLogger.e("WeShareActivity", "rlXiuqi maxWidth="+randomMaxWidth+" maxHeight="+randomMaxHeight);
		
		int midPartWidth = randomMaxWidth;
		int randomWidth = (int)(midPartWidth*bubbleIndex + randomMaxWidth*random.nextFloat());
		int randomHeight = (int)(randomMaxHeight*random.nextFloat());
		AppLogger.e("WeShareActivity", "rlXiuqi randomWidth="+randomWidth+" randomHeight="+randomHeight);
		
		params.setMargins(randomWidth, randomHeight, 0, 0);
		flMainTop.addView(xiuqiView, params);
		app.playBubbleSound();
		
		Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.bubble_anim_set);
		showAnim.setAnimationListener(new BubbleAnimationListener(this, xiuqiView));
		xiuqiView.startAnimation(showAnim);
	}//end showBubble()-----------------------------------------------
	
	private void showCrouton(String msg, Style style)
	{
		// The crouton uses a custom view; ALERT style swaps in the alert background. It shows for
		// 1000 ms inside flMainTop, and CroutonCallback cancels all croutons when one is removed.
		View croutonView = LayoutInflater.from(appContext).inflate(R.layout.crouton_custom_view, null);
		TextView tvToast = (TextView)croutonView.findViewById(R.id.tvToast);
		tvToast.setText(msg);
		if(style == Style.ALERT)
		{
			tvToast.setBackgroundResource(R.drawable.toast_alert_bg);
		}
		
		Configuration configuration = new Configuration.Builder().setDuration(1000).build();
		Crouton crouton = Crouton.make(this,croutonView, flMainTop);
		crouton.setLifecycleCallback(new CroutonCallback(this));
		crouton.setConfiguration(configuration).show();
	}
	
	private void startGuide()
	{
		// The flag is saved before launch so the guide shows only once; request code 1000 is
		// handled in onActivityResult, which then refreshes.
		prefManager.setShowGuide(true);
		startActivityForResult(new Intent(this, GuideActivity.class), 1000);
	}//end startGuide()--------------------------------------
	
	/**
	 * Message codes for the handler; an UPDATE_COUNT message carries the previously shown count in
	 * arg1 and the step size in arg2.
	 */
	final static int UPDATE_COUNT = 1;
	final static int UPDATE_ESSAY_INFO = 2;
	/**
	 * True during the three seconds after a first back press; onResume and BackPressResetTask
	 * clear it.
	 */
	boolean backPressed = false;
	boolean visible = false;
	long refreshStartTime;
	/**
	 * All delayed runnables and messages in this class go through this single handler, which is
	 * bound to this activity.
	 */
	Handler handler = new WeShareHandler(this);
	
	/**
	 * 显示今日新增的互动气泡，并逐步更新今日点击数
	 */
	final void showTodayBubbles()
	{
		// This local holds the stored count and shadows the field; the field still holds the count
		// last shown.
		int todayClickCount = prefManager.getTodayClick();
		int isUseCartoon = prefManager.getUseCartoon();
		String currentDate = prefManager.getDateKey();
		int xiuqiCount = 0;
		// Example: field 10, stored 25 on the same date gives 15 new clicks; on a new date the
		// whole stored 25 counts as new.
		if(lastDate.equals(currentDate))
		{
			xiuqiCount = todayClickCount - this.todayClickCount;
		}
		else
		{
			//跨天
			lastDate = currentDate;
			this.todayClickCount = 0;
			xiuqiCount = todayClickCount;
		}
		// With no change, nothing animates and the field is left as it is; a negative difference
		// skips the bubbles but still updates the counter.
		if(xiuqiCount == 0)
			return;
		
		// Bubbles and effects run only when the cartoon setting is positive; the counter update
		// below runs either way. Timing: the mark flashes at once, the sound plays at 1 s, the
		// person animation at 2 s and the bubbles from 2 s on.
		if(xiuqiCount > 0 && isUseCartoon > 0)
		{
			//开始闪烁特效
			imgMark.setVisibility(View.VISIBLE);
			AnimationDrawable markAnimation = (AnimationDrawable) imgMark.getBackground();
			markAnimation.start();
			handler.postDelayed(new NewXiuqiSoundTask(this), 1000);
			handler.postDelayed(new PersonAnimationTask(this), 2000);
			
			// Example: 10 new clicks with 4 bubbles gives 2 each plus remainder 2, so bubbles 0 to
			// 2 show 2 and bubble 3 shows 4, for a total of 10.
			int singleBubbleCount = xiuqiCount / bubbleCount;
			int remainderCount = xiuqiCount % bubbleCount;
			if(singleBubbleCount > 0)
			{
				//次数不少于气泡总数时，分摊到每个气泡显示
				for(int i=0;i<bubbleCount;i++)
				{
					if(i==bubbleCount-1)
					{
						//最后一个气泡的消修气数等于基数+余数
						showBubbleDelayed(i, singleBubbleCount + remainderCount, 2000+i*(bubbleDelayMs/bubbleCount));
					}
					else
						//非最后一个气泡的消修气数等于基数
						showBubbleDelayed(i, singleBubbleCount, 2000+i*(bubbleDelayMs/bubbleCount));
				}
			}
			else
			{
				// Fewer clicks than bubbles: one bubble per click, each showing 1. For example, 3
				// clicks give bubbles at 2000, 2500 and 3000 ms.
				for(int i=0;i<xiuqiCount;i++)
				{
					showBubbleDelayed(i, 1, 2000+i*(bubbleDelayMs/bubbleCount));
				}
			}
		}
		// Step for the animated counter is one hundredth of the new clicks, at least 1. Example:
		// 250 gives 2, 40 gives 1.
		int updateXiuqiCount = xiuqiCount/100;
		if(updateXiuqiCount == 0)
			updateXiuqiCount = 1;
		handler.sendMessageDelayed(handler.obtainMessage(UPDATE_COUNT, this.todayClickCount, updateXiuqiCount), 2000);
		// The field is updated now, so the next call counts only clicks newer than this one.
		this.todayClickCount = todayClickCount;
	}//end showTodayBubbles()---------------------------
	
	/**
	 * Load-more by pulling up makes sense only when items exist, so an empty list allows only
	 * pull-down.
	 */
	private void updateRefreshMode()
	{
		//如果有数据，则开启上拉加载，否则关闭上拉加载
		if(essayListModel.data.size() > 0)
		{
			if(pullListView.getMode() != Mode.BOTH)
			{
				pullListView.setMode(Mode.BOTH);
			}
		}
		else
		{
			if(pullListView.getMode() != Mode.PULL_FROM_START)
			{
				pullListView.setMode(Mode.PULL_FROM_START);
			}
		}
	}

	/**
	 * Call after any change to essayListModel so the adapter redraws and the pull mode matches the
	 * new size.
	 */
	final void refreshList()
	{
		essayAdapter.notifyDataSetChanged();
		updateRefreshMode();
	}//end refreshList()-----------------------------
	
	/**
	 * Returns the clipboard text only if the whole text matches Patterns.WEB_URL, otherwise null.
	 * An empty clip, or a first item with no text, throws inside the try and is caught, which
	 * leaves url null.
	 */
	private String getClipboardUrl()
	{
		ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		String url = null;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && clipboardManager.getText()!=null)
		{
			//低于API 11的版本中只能通过此方法获得剪切板中的内容
			url = clipboardManager.getText().toString();
		}
		else
		{
			ClipData clipData = clipboardManager.getPrimaryClip();
			try
			{
				if(clipData != null)
				{
					if(clipData.getItemAt(0)!=null)
						url = clipData.getItemAt(0).getText().toString();
				}
				AppLogger.e("ClipboardManager", "url=" + url);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		if(url == null || !Patterns.WEB_URL.matcher(url).matches())
			return null;
		return url;
	}
	
	/**
	 * Opens ForwardUrlActivity only for a URL that differs, ignoring case, from both the last
	 * handled clipboard URL and the last copied URL. Saving it means the same clipboard content
	 * does not reopen on every resume. Returns whether it opened.
	 */
	private boolean handleClipboardUrl()
	{
		boolean success = false;
		String lastUrl = prefManager.getLastClipboardUrl();
		String lastCopiedUrl = prefManager.getLastCopiedUrl();
		String clipboardUrl = getClipboardUrl();
		if(clipboardUrl != null && !clipboardUrl.equalsIgnoreCase(lastUrl) && !clipboardUrl.equalsIgnoreCase(lastCopiedUrl))
		{
			success = true;
			Intent intent = new Intent(this, ForwardUrlActivity.class).putExtra("url", clipboardUrl);
			startActivity(intent);
			prefManager.setLastClipboardUrl(clipboardUrl);
		}
		return success;
	}
	
	@OnClick(R.id.addBtn)
	public void onAddClicked(Button btn)
	{
		startActivity(new Intent(this, CreateEssayActivity.class));
	}
	
	@OnClick(R.id.addBtn2)
	public void onAddBtn2Clicked(Button btn)
	{
		// The first tap shows the forward guide once; after that, a new clipboard URL goes
		// straight to forwarding, and otherwise the second guide opens.
		if(!prefManager.isShowForwardGuide())
		{
			startActivity(new Intent(this, ForwardGuideActivity.class));
			prefManager.setShowForwardGuide(true);
		}
		else
		{
			if(!handleClipboardUrl())
				startActivity(new Intent(this, ForwardGuideActivity2.class));
		}
	}
	
	/**
	 * Keeps the title image so onResume can load the profile picture into it; its clicks go to
	 * onClick, which opens settings.
	 */
	public void setTitleLeftIcon(int icon)
	{
		titleLeftImage = (ImageView)findViewById(R.id.imageBtnTitleLeft);
		titleLeftImage.setVisibility(View.VISIBLE);
		titleLeftImage.setImageResource(icon);
		titleLeftImage.setOnClickListener(this);
		findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
	}
	
	@Override
	public void setTitleRightImage(int icon)
	{
		ImageButton btnTitleRight = (ImageButton)findViewById(R.id.imageBtnTitleRight);
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setImageResource(icon);
		findViewById(R.id.btnTitleRight).setVisibility(View.GONE);
	}
	
	private ImageView titleLeftImage;
	/**
	 * Shows cached essays from the database before any network result arrives. It needs
	 * pullListView and listFragment to be set first, which onCreate does just before calling it.
	 */
	protected void setupEssayList()
	{
		essayListModel = new EssayListModel();
		ArrayList<Essay> essayList = DBAdapter.getInstance(appContext).getEssays(loadedBeforeId);
		essayListModel.addMoreListData(essayList);
		if(essayListModel.data.size() > 0)
		{
			firstEssayId = essayListModel.data.get(0).essayId;
		}
		updateRefreshMode();
		essayAdapter = new EssayListAdapter(this, essayListModel);
		ListView listView = pullListView.getRefreshableView();
		listView.setHeaderDividersEnabled(false);
		listView.setDividerHeight(0);
		listView.setSelector(getResources().getDrawable(R.color.translucent));
		listView.setAdapter(essayAdapter);
		listFragment.setListShown(true);
	}//end setupEssayList()------------------------------------
	
	@Override
	public void onClick(View v)
	{
		// super handles the base title buttons first; the refresh icon is ignored while a refresh
		// is already running.
		super.onClick(v);
		if(v.getId() == R.id.imageBtnTitleLeft)
		{
			startActivity(new Intent(this, SettingActivity.class));
		}
		else if(v.getId() == R.id.imgRefresh)
		{
			if(!pullListView.isRefreshing())
			{
				//如果pulllistview正在刷新，就不再重复刷新液
				refreshEssays();
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// No menu ids are handled here, so every item goes to the superclass after its position is
		// logged.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		AppLogger.e("WeShareActivity", "onContextItemSelected position=" + info.position);
		switch (item.getItemId())
		{
			default:
				return super.onContextItemSelected(item);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		isRunning = true;
        setContentView(R.layout.main);
        // The launch counter goes up before setupAd and the rate check, so both see this launch.
        // Example: with an interstitial interval of 3, ads load on launches 3, 6 and 9.
        prefManager.setAppEnterTimes(prefManager.getAppEnterTimes()+1);
        alive = true;
        setupAd();
        profileImageOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_user_profile)
	.showImageForEmptyUri(R.drawable.ic_user_profile)
	.showImageOnFail(R.drawable.ic_user_profile)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.displayer(new RoundedBitmapDisplayer((int)(0.5*getResources().getDimensionPixelOffset(R.dimen.title_profile_size))))
	.build(); 
        app = (MainApplication) getApplication();
        headerView = LayoutInflater.from(appContext).inflate(R.layout.main_top, null);
        // The header must be inflated and injected before it is added to the list and before its
        // views are used below.
        ButterKnife.inject(this, headerView);
        imgPerson.setBackgroundResource(R.anim.person_anim);
        personAnimation = (AnimationDrawable)imgPerson.getBackground();
        imgMark.setBackgroundResource(R.anim.mark_anim);
        imgMark.setVisibility(View.GONE);
        
        todayClickCount = prefManager.getTodayClick();
        lastDate = prefManager.getDateKey();
        tvTodayClicked.setText(""+todayClickCount);
        
        setTitleLeftIcon(R.drawable.ic_user_profile);
		findViewById(R.id.btnTitleRight).setVisibility(View.GONE);
		ImageView imgTitle = (ImageView)findViewById(R.id.imgTitle);
		imgTitle.setVisibility(View.VISIBLE);
		
		refreshImage = (ImageView)findViewById(R.id.imgRefresh);
		refreshImage.setVisibility(View.VISIBLE);
		refreshImage.setOnClickListener(this);
		
		progressBar = (ProgressBar)findViewById(R.id.progress);
		essayClient = new AsyncClient(appContext, this);
		updateInfoClient = new AsyncClient(appContext, updateInfoListener);
		// These two requests have no listener and their results are not used here.
		new AsyncClient(appContext, null).execute(new GetConfigInfoAction(appContext));
		new AsyncClient(appContext, null).execute(new GetAdConfigAction(appContext));
		
		listFragment = (PullToRefreshListFragment)getSupportFragmentManager().findFragmentById(R.id.frag_ptr_list);
        pullListView = listFragment.getPullToRefreshListView();
        ListView refreshableView = pullListView.getRefreshableView();
        refreshableView.addHeaderView(headerView);
        pullListView.setOnRefreshListener(this);
        pullListView.setMode(Mode.PULL_FROM_START);
        pullListView.setOnPullEventListener(this);
        pullListView.setOnItemClickListener(this);
		setupEssayList();
		// On first launch the guide opens and the refresh waits for onActivityResult; otherwise
		// the refresh starts right away. Both come after setupEssayList, because results merge
		// into essayListModel.
		if(!prefManager.isShowGuide())
		{
			//显示开场指南
			startGuide();
		}
		else
		{
			refreshEssays();
		}
		// Starts the periodic refresh 30 s later; EssayInfoListener then schedules each next
		// message every 10 s.
		handler.sendEmptyMessageDelayed(UPDATE_ESSAY_INFO, 30000);
		
		checkUpdate();
		if(prefManager.getAppEnterTimes() == 5)
		{
			showRateDialog();
		}
	}
	
	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction)
	{
		AppLogger.e("WeShareActivity", "onPullEvent state = " + state+"direction="+direction);
		// Records which end the user pulled, so onRefresh and onRequestComplete can choose between
		// replace and append.
		refreshMode = direction;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		AppLogger.e("WeShareActivity", "onRefresh");
		if(refreshMode == Mode.PULL_FROM_START)
		{
			//获取新数据
			essayClient.execute(new GetEssayAction(appContext, 0, GetEssayAction.GetType.GET_NEW));
		}
		else if(refreshMode == Mode.PULL_FROM_END)
		{
			if(essayListModel.data.size() > 0)
				lastEssayId = essayListModel.data.get(essayListModel.totalnum - 1).essayId;
			essayClient.execute(new GetEssayAction(appContext, lastEssayId, GetEssayAction.GetType.GET_OLD));
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		AppLogger.e("EssayListAdapter", "onItemClick position="+position);
	}
	
	/**
	 * Sends the delete request; on success DeleteEssayListener removes the essay from the database
	 * and from the model at position, with a progress dialog shown while it waits.
	 */
	public void deleteEssay(final int position, final long eid)
	{
		AsyncClient deleteEssayClient = new AsyncClient(appContext, new DeleteEssayListener(this, eid, position));
		deleteEssayClient.execute(new DeleteEssayAction(appContext, eid, 0));
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		alive = false;
		isRunning = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The first back press shows a toast and is consumed; a second press within 3 s goes
		// through, since BackPressResetTask clears the flag after that.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			if(!backPressed){
				backPressed = true;
				Toast.makeText(appContext, R.string.press_back_again, Toast.LENGTH_SHORT).show();
				handler.postDelayed(new BackPressResetTask(this), 3000);
				return true;
			}
			backPressed = false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActionReceived(String action, Intent intent)
	{
		// The check uses intent.getAction(), not the action parameter; a new or refreshed essay
		// triggers a refresh unless one is already running.
		if(ACTION_PUBLISH_ESSAY.equals(intent.getAction()) ||
				ACTION_REFRESH_ESSAY.equals(intent.getAction()))
		{
			//有新的微享
			AppLogger.e("WeShareActivity", "onReceiveAction ACTION_PUBLISH_ESSAY");
			if(!pullListView.isRefreshing())
			{
				//如果pulllistview正在刷新，就不会再重复刷新了
				refreshEssays();
			}
		}
	}//end onActionReceived()-----------------------------------
	
	private void setupAd()
	{
		// The interstitial is created only on API 9 and above; it loads only when shouldShowAd
		// allows it for this launch.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			// 创建插入式广告
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			interstitialAd.setAdListener(new InterstitialAdListener(this));
			
			// 开始加载插入式广告
			if(shouldShowAd())
			{
				AdRequest interstitialRequest = new AdRequest.Builder().build();
				interstitialAd.loadAd(interstitialRequest);
			}
		}
	}//end setupAd()---------------------
	
	private boolean shouldShowAd()
	{
		// True when the ad setting is positive and the launch count is a multiple of the
		// configured interval.
		return prefManager.getShowInterstitialAd() > 0 && prefManager.getAppEnterTimes() % prefManager.getShowInterstitialTimes() == 0;
	}
	
	private boolean adShown = false;
	private boolean showAd()
	{
		boolean success = false;
		// Shows the ad at most once per activity instance, and only after it has finished loading.
		if(interstitialAd != null && interstitialAd.isLoaded() && !adShown)
		{
			interstitialAd.show();
			adShown = true;
			success = true;
		}
		return success;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		showAd();
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		showMessageDialog(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the guide's request code, so returning from the guide starts the first refresh.
		if(1000 == requestCode)
		{
			refreshEssays();
		}
	}//end onActivityResult()-----------------------------------------
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Resets the double-back state; loads the profile picture if login info is saved; checks
		// the clipboard only after the forward guide has been seen.
		backPressed = false;
		String profileName = PrefManager.getInstance(appContext).getLoginObjectName();
		LoginInfo loginInfo = (LoginInfo) Utils.loadObject(appContext, profileName);
		if(loginInfo != null)
		{
			imageLoader.displayImage(loginInfo.profileUrl, titleLeftImage, profileImageOptions, null);
		}
		if(prefManager.isShowForwardGuide())
			handleClipboardUrl();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		visible = true;
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		visible = false;
	}
	
	@Override
	public void onRequestComplete(int callbackType, int rspType, Object rspObj)
	{
		// In every branch the loading indicator is reset, the pull header is completed and today's
		// bubbles are checked. A null result with callbackType 0 leaves the list as it was and
		// shows no message.
		refreshImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		if(callbackType == 0)
		{
			EssayListModel listModel = (EssayListModel)rspObj;
			if(listModel != null)
			{
				if(refreshMode == Mode.PULL_FROM_START)
				{
					//刷新成功，替换最新数据
					essayListModel.getNewListData(listModel.getListdata(),listModel.getTotalnum());
					showCrouton(getString(R.string.refresh_success),Style.INFO);
				}
				else if(refreshMode == Mode.PULL_FROM_END)
				{
					//加载更多数据，将新数据加到listview的底部
					essayListModel.addMoreListData(listModel.getListdata());
				}
				refreshList();
			}
		}
		else
		{
			showCrouton(getString(R.string.refresh_failed),Style.ALERT);
		}
		pullListView.onRefreshComplete();
		showTodayBubbles();
	}// end onRequestComplete()----------------------------------
	
	@Override
	public void onLoadStart()
	{
		refreshImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		refreshStartTime = System.currentTimeMillis();
	}//end onLoadStart()----------------------------------
	
	/**
	 * The field initializer runs before onCreate, so the listener exists by the time
	 * updateInfoClient is built.
	 */
	AsyncClientListener updateInfoListener = new EssayInfoListener(this);

	/**
	 * On success it shows new bubbles and replaces the list with the result. In either case it
	 * schedules the next UPDATE_ESSAY_INFO in 10 s, but only while alive, so polling stops after
	 * onDestroy.
	 */
	static class EssayInfoListener implements AsyncClientListener {
		final WeShareActivity activity;

		EssayInfoListener(WeShareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRequestComplete(int callbackType, int code, Object object) {
			if (activity.alive) {
				if (callbackType == 0) {
					this.activity.showTodayBubbles();
					EssayListModel model = (EssayListModel) object;
					this.activity.essayListModel.getNewListData(model.getListdata(), model.getTotalnum());
					this.activity.refreshList();
				}
				this.activity.handler.sendEmptyMessageDelayed(UPDATE_ESSAY_INFO, 10000);
			}
		}

		@Override
		public void onLoadStart() {
			this.activity.refreshStartTime = System.currentTimeMillis();
		}
	}

	static class ShowBubbleTask implements Runnable {
		final WeShareActivity activity;
		private final int bubbleIndex;
		private final int count;

		ShowBubbleTask(WeShareActivity activity, int bubbleIndex, int count) {
			this.activity = activity;
			this.bubbleIndex = bubbleIndex;
			this.count = count;
		}

		@Override
		public void run() {
			// The flashing mark is hidden as each bubble appears.
			this.activity.imgMark.setVisibility(View.GONE);
			this.activity.showBubble(this.bubbleIndex, this.count);
		}
	}

	static class NewXiuqiSoundTask implements Runnable {
		final WeShareActivity activity;

		NewXiuqiSoundTask(WeShareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			this.activity.app.playNewXiuqiSound();
		}
	}

	static class PersonAnimationTask implements Runnable {
		final WeShareActivity activity;

		PersonAnimationTask(WeShareActivity weShareActivity) {
			this.activity = weShareActivity;
		}

		@Override
		public void run() {
			// restart the animation from its first frame
			if (this.activity.personAnimation.isRunning()) {
				this.activity.personAnimation.stop();
			}
			this.activity.personAnimation.start();
		}
	}

	static class CroutonCallback implements LifecycleCallback {
		final WeShareActivity activity;

		CroutonCallback(WeShareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRemoved() {
			AppLogger.e("WeShareActivity", "Crouton onRemoved");
			// Cancels all croutons, including any still queued, once the current one is removed.
			Crouton.cancelAllCroutons();
		}

		@Override
		public void onDisplayed() {
			AppLogger.e("WeShareActivity", "Crouton onDisplayed");
		}
	}

	static class DeleteEssayListener implements AsyncClientListener {
		final WeShareActivity activity;
		private final long essayId;
		private final int position;

		DeleteEssayListener(WeShareActivity activity, long essayId, int position) {
			this.activity = activity;
			this.essayId = essayId;
			this.position = position;
		}

		@Override
		public void onRequestComplete(int callbackType, int code, Object object) {
			// The progress dialog is dismissed whatever the result; the database and list change
			// only when callbackType is 0.
			this.activity.dismissProgressDialog();
			if (callbackType == 0) {
				DBAdapter.getInstance(activity.appContext).deleteEssay(this.essayId);
				this.activity.essayListModel.removeData(this.position);
				this.activity.refreshList();
			}
		}

		@Override
		public void onLoadStart() {
			this.activity.showProgressDialog(activity.getString(R.string.waiting));
		}
	}

	static class RateClickListener implements DialogInterface.OnClickListener {
		final WeShareActivity activity;

		RateClickListener(WeShareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.openMarket();
		}
	}

	static class UpdateClickListener implements DialogInterface.OnClickListener {
		final WeShareActivity activity;
		private final UpdateInfo updateInfo;

		UpdateClickListener(WeShareActivity activity, UpdateInfo updateInfo) {
			this.activity = activity;
			this.updateInfo = updateInfo;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				AppUpdate appupdate = new AppUpdate(this.activity.appContext);
				// An UnsupportedEncodingException from here is only logged, and no message is
				// shown to the user.
				File updFile = appupdate.getUpdateFile(updateInfo);
				// install a finished download, otherwise the download has just started
				if (updFile != null && updFile.exists())
					AppUpdate.installApk(this.activity.appContext, updFile);
				else
					Toast.makeText(activity.appContext, R.string.update_begin_download, Toast.LENGTH_LONG).show();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	static class BackPressResetTask implements Runnable {
		final WeShareActivity activity;

		BackPressResetTask(WeShareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			this.activity.backPressed = false;
		}
	}
}
