/*
 * Gives screens a shared base: it wires the title bar buttons to overridable hooks, shows a
 * progress dialog, and shows a bottom-anchored dialog with up to four buttons whose chosen text is
 * reported to onDialogButtonClicked. It also forwards two essay broadcast actions to
 * onActionReceived, and passes activity results to an optional listener. The lifecycle order
 * matters. onCreate creates the progress dialog and registers the receiver. onStart looks up and
 * binds the title buttons after the subclass has set its content view. onDestroy unregisters the
 * receiver that onCreate registered.
 */
package com.pelriria.weshare;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelriria.utils.AppLogger;
import com.pelriria.weshare.view.CustomBottomDialog;
import com.pelriria.weshare.view.CustomRoundProcessDialog;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Broadcast actions the receiver listens for; any component sending an intent with one of
     * these actions reaches every live instance through onActionReceived.
     */
    public static final String ACTION_PUBLISH_ESSAY = "action_publish_essay";
	public static final String ACTION_REFRESH_ESSAY ="action_refresh_essay";

    /**
     * Title bar views are looked up lazily, either by the setters below or in onStart, so they
     * stay null until one of those runs after setContentView.
     */
    protected Button titleLeftButton;
    protected Button titleRightButton;
    protected ImageButton titleRightImageButton;
    protected ImageButton titleRightImageButton1;
    public Context appContext;
    /**
     * Set true in onCreate and false in onDestroy, so isAlive tells callers whether the screen has
     * been destroyed.
     */
    Boolean alive;
    /**
     * Stays null for activities embedded in a parent activity (see onCreate), in which case the
     * show and dismiss methods do nothing.
     */
    protected CustomRoundProcessDialog progressDialog;
    protected PrefManager prefManager;

    /**
     * Texts of the bottom dialog's buttons in display order; onClick maps btn_dialog1..4 back to
     * indexes 0..3 of this array.
     */
    private String[] dialogButtonTexts;
    /**
     * Only the dialog created by the latest showDialogView call; onClick cancels it before
     * dispatching.
     */
    private Dialog dialog;
    private CustomBottomDialog bottomDialog;

    private MyBroadcastReceiver receiver;
    private IActivityResult activityResultListener;

    /**
     * Buttons whose text equals the localized delete or cancel string get a red or gray background
     * with white text; any other text keeps the layout's styling.
     */
    private void styleDialogButton(Button btn, String txt) {
        if (txt.equals(getString(R.string.delete))) {
            btn.setBackgroundResource(R.drawable.btn_red_selector);
            btn.setTextColor(getResources().getColor(R.color.white));
        } else if (txt.equals(getString(R.string.cancel))) {
            btn.setBackgroundResource(R.drawable.btn_gray_selector);
            btn.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * One filter carries both actions, so a single register here is matched by the single
     * unregister in onDestroy.
     */
    private void registerReceivers() {
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(ACTION_PUBLISH_ESSAY);
        ifilter.addAction(ACTION_REFRESH_ESSAY);
        registerReceiver(receiver, ifilter);
    }

    public void setActivityResultListener(IActivityResult listener) {
        this.activityResultListener = listener;
    }

    /**
     * Hook for subclasses; called on the main thread by MyBroadcastReceiver for either registered
     * action.
     */
    protected void onActionReceived(String action, Intent intent) {
    }

    /**
     * Storing the texts and showing the dialog happen together, so a new array takes effect on the
     * next dialog, not on one already showing.
     */
    public void setDialogButtonTexts(String[] texts) {
        this.dialogButtonTexts = texts;
        showDialogView();
    }

    public void showProgressDialog(String loadingText) {
        // An empty or null text keeps the dialog's current loading text instead of clearing it.
        if (progressDialog != null && !TextUtils.isEmpty(loadingText)) {
            progressDialog.setLoadingText(loadingText);
        }

        // The isShowing check makes repeated calls harmless while the dialog is already visible.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void setTitleLeftText(int resId) {
        if (titleLeftButton == null) {
            titleLeftButton = (Button) findViewById(R.id.btnTitleLeft);
        }
        titleLeftButton.setText(resId);
    }

    public void onDialogButtonClicked(String text) {

    }

    /**
     * The text button and the image button share the right slot: setting text hides the image
     * button, and setTitleRightImage hides the text button.
     */
    public void setTitleRightText(int resId) {
        if (titleRightButton == null) {
            titleRightButton = (Button) findViewById(R.id.btnTitleRight);
        }
        titleRightButton.setText(resId);
        findViewById(R.id.imageBtnTitleRight).setVisibility(View.GONE);
    }

    public void setTitleRightImage(int resId) {
        if (titleRightImageButton == null) {
            titleRightImageButton = (ImageButton) findViewById(R.id.imageBtnTitleRight);
        }
        titleRightImageButton.setVisibility(View.VISIBLE);
        titleRightImageButton.setImageResource(resId);
        findViewById(R.id.btnTitleRight).setVisibility(View.GONE);
    }


    /**
     * Unlike setTitleRightImage, this second image button coexists with whichever right-side view
     * is showing.
     */
    public void setTitleRightImage1(int resId) {
        if (titleRightImageButton1 == null) {
            titleRightImageButton1 = (ImageButton) findViewById(R.id.imageBtnTitleRight1);
        }
        titleRightImageButton1.setVisibility(View.VISIBLE);
        titleRightImageButton1.setImageResource(resId);
    }

    public boolean isAlive() {
        return alive;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Affects only the text button, not either image button.
     */
    public void setTitleRightVisibility(int visibility) {
        if (titleRightButton == null) {
            titleRightButton = (Button) findViewById(R.id.btnTitleRight);
        }
        titleRightButton.setVisibility(visibility);
    }

    /**
     * Builds a new dialog on each call from the current dialogButtonTexts and anchors it
     * full-width at the bottom of the screen.
     */
    public void showDialogView() {

        LayoutInflater inflater = getLayoutInflater();
        View dvw = inflater.inflate(R.layout.dialog_view, null);
        Button btn1 = (Button) dvw.findViewById(R.id.btn_dialog1);
        Button btn2 = (Button) dvw.findViewById(R.id.btn_dialog2);
        Button btn3 = (Button) dvw.findViewById(R.id.btn_dialog3);
        Button btn4 = (Button) dvw.findViewById(R.id.btn_dialog4);
        // The switch falls through from the highest count downward. With texts {"Edit","Delete"},
        // the length is 2, so case 2 sets up btn2 as a red delete button, then case 1 sets up
        // btn1. btn3 and btn4 keep their layout visibility. A length of 0 or more than 4 matches
        // no case, so no button is set up.
        if (dialogButtonTexts != null) {
            // cases fall through so that one button is shown per text
            switch (dialogButtonTexts.length) {
                case 4:
                    btn4.setVisibility(View.VISIBLE);
                    btn4.setText(dialogButtonTexts[3]);
                    btn4.setOnClickListener(this);
                    styleDialogButton(btn4, dialogButtonTexts[3]);
                case 3:
                    btn3.setVisibility(View.VISIBLE);
                    btn3.setText(dialogButtonTexts[2]);
                    btn3.setOnClickListener(this);
                    styleDialogButton(btn3, dialogButtonTexts[2]);
                case 2:
                    btn2.setVisibility(View.VISIBLE);
                    btn2.setText(dialogButtonTexts[1]);
                    btn2.setOnClickListener(this);
                    styleDialogButton(btn2, dialogButtonTexts[1]);
                case 1:
                    btn1.setVisibility(View.VISIBLE);
                    btn1.setText(dialogButtonTexts[0]);
                    btn1.setOnClickListener(this);
                    styleDialogButton(btn1, dialogButtonTexts[0]);
            }
        }

        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(dvw, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 设置window属性
        Window window = dialog.getWindow();
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // The width is taken from the display so the dialog spans the full screen width rather
        // than the theme's default width.
        attrs.width = d.getWidth();
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attrs);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Default back behaviour for the left title button; subclasses override it to change it.
     */
    public void onTitleLeftClicked() {
        onBackPressed();
    }

    /**
     * Empty hooks for the right-side title buttons; subclasses override the ones their layout
     * uses.
     */
    public void onTitleRightClicked() {
    }

    public void onTitleRightImage1Clicked() {

    }

    public void onTitleRightImageClicked() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.e("BaseActivity", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass runs first, then the listener receives the same arguments; with no
        // listener set, results are only logged.
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * One handler serves both the title buttons and the dialog buttons, because both register this
     * activity as their listener.
     */
    @Override
    public void onClick(View v) {
        // Any open dialog is cancelled first, so a dialog button's hook runs after its dialog is
        // gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.cancel();
        }
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                AppLogger.logInfo("onBackPressed");
                onTitleLeftClicked();
                break;
            case R.id.btnTitleRight:
                onTitleRightClicked();
                break;
            case R.id.imageBtnTitleRight:
                onTitleRightImageClicked();
                break;
            case R.id.imageBtnTitleRight1:
                onTitleRightImage1Clicked();
                break;
            // Each dialog button only gets this listener when the array has at least that many
            // entries, so the index used here lies within the array that set it up.
            case R.id.btn_dialog1:
                onDialogButtonClicked(dialogButtonTexts[0]);
                break;
            case R.id.btn_dialog2:
                onDialogButtonClicked(dialogButtonTexts[1]);
                break;
            case R.id.btn_dialog3:
                onDialogButtonClicked(dialogButtonTexts[2]);
                break;
            case R.id.btn_dialog4:
                onDialogButtonClicked(dialogButtonTexts[3]);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives this activity, so it is the one handed to the
        // preference singleton.
        appContext = getApplicationContext();
        alive = true;
        prefManager = PrefManager.getInstance(appContext);
        // getParent() is non-null only when this activity is embedded in a parent activity; such
        // children get no progress dialog of their own.
        if (progressDialog == null && getParent() == null) {
            progressDialog = new CustomRoundProcessDialog(this);
        }
        // The receiver is created before registering, because registerReceivers passes this field.
        receiver = new MyBroadcastReceiver(this);
        registerReceivers();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        alive = false;
        // Balances the registerReceiver call in onCreate; it is required so the destroyed activity
        // is not left registered.
        unregisterReceiver(receiver);
    }


    /**
     * onStart runs after onCreate, so a content view set in the subclass's onCreate is in place
     * before these lookups. Views absent from the layout stay null and get no listener.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (titleLeftButton == null) {
            titleLeftButton = (Button) findViewById(R.id.btnTitleLeft);
        }
        if (titleRightButton == null) {
            titleRightButton = (Button) findViewById(R.id.btnTitleRight);
        }
        if (titleRightImageButton == null) {
            titleRightImageButton = (ImageButton) findViewById(R.id.imageBtnTitleRight);
        }
        if (titleRightImageButton1 == null) {
            titleRightImageButton1 = (ImageButton) findViewById(R.id.imageBtnTitleRight1);
        }
        if (titleLeftButton != null) {
            titleLeftButton.setOnClickListener(this);
        }
        if (titleRightButton != null) {
            titleRightButton.setOnClickListener(this);
        }
        if (titleRightImageButton != null) {
            titleRightImageButton.setOnClickListener(this);
        }
        if (titleRightImageButton1 != null) {
            titleRightImageButton1.setOnClickListener(this);
        }
    }

    /**
     * Shows the title in the layout's own title view, which must exist in the content view.
     */
    @Override
    public void setTitle(int resourceId) {
        ((TextView) findViewById(R.id.tvTitle)).setText(resourceId);
    }

    /**
     * A static nested class holding an explicit reference, so this receiver is tied only to the
     * activity passed in and released with it when onDestroy unregisters it.
     */
    static class MyBroadcastReceiver extends BroadcastReceiver {
        final BaseActivity activity;

        MyBroadcastReceiver(BaseActivity act) {
            this.activity = act;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The intent's action is passed alongside the intent so subclasses can switch on it
            // directly.
            activity.onActionReceived(action, intent);
        }
    }
}
