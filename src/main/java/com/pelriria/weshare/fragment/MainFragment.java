/*
 * Shows the main screen and today's click count kept in PrefManager. onCreate stores the host
 * activity and its application context, and onCreateView needs that context. onCreateView inflates
 * the main layout, inflates main_top on its own and binds the @InjectView fields from that second
 * view. It then inserts main_top as the second child of the main layout and writes the stored
 * count into tvTodayClicked. The other lifecycle callbacks only call the superclass and log.
 */
package com.pelriria.weshare.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelriria.utils.AppLogger;
import com.pelriria.weshare.PrefManager;
import com.pelriria.weshare.R;

public class MainFragment extends Fragment {
	
	private PrefManager prefManager;
	private Activity activity;
	private Context context;
	
	private View rootView;
	
	@InjectView(R.id.addBtn)  protected Button addBtn;
	@InjectView(R.id.llTodayXiuqi) protected LinearLayout llTodayXiuqi;
	@InjectView(R.id.flMainTop) protected FrameLayout flMainTop;  
	@InjectView(R.id.tvTodayClicked) protected TextView tvTodayClicked;
	
	//今日点击
	private int todayClicked;
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		AppLogger.e("MainFragment", "onAttach");
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.e("MainFragment", "onCreate");
		activity = getActivity();
		context = activity.getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLogger.e("MainFragment", "onCreateView");
		View v = inflater.inflate(R.layout.main, container,false);
		
		prefManager = PrefManager.getInstance(context);
		// Fields are bound from this view rather than from v, so the four ids must be in main_top.
		// It is then added at index 1 of v, which needs main's root to be a ViewGroup that already
		// holds at least one child, or addView throws.
		rootView = LayoutInflater.from(context).inflate(R.layout.main_top, null);
		ButterKnife.inject(this, rootView);
		((ViewGroup) v).addView(rootView, 1);
		todayClicked = prefManager.getTodayClick();
		
		// This must follow the inject call, which fills tvTodayClicked; concatenating with an
		// empty string turns a count of 7 into the text "7".
		tvTodayClicked.setText(todayClicked + "");
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLogger.e("MainFragment", "onActivityCreated");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		AppLogger.e("MainFragment", "onStart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppLogger.e("MainFragment", "onResume");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AppLogger.e("MainFragment", "onPause");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		AppLogger.e("MainFragment", "onStop");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppLogger.e("MainFragment", "onDestroyView");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLogger.e("MainFragment", "onDestroy");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		AppLogger.e("MainFragment", "onAttach");
	}
}
