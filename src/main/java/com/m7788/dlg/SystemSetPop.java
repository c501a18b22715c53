/*
 * Full-screen settings popup that toggles sound and shake preferences, frees memory, clears
 * WebView cookies and shows a version label. The constructor inflates the layout, looks up the
 * views, then wires listeners and loads the stored "SOUND" and "SHAKE" records through AppUtil.
 * onClick later flips the same records, so each switch's selected state, its on/off label and the
 * stored value always change together. Callers open it with show(View), and it closes through the
 * delete icon or an outside touch.
 */
package com.m7788.dlg;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.healthpurchase.R;
import com.m7788.util.AppUtil;
import com.tool.utils.DataUtil;

public class SystemSetPop extends PopupWindow implements OnClickListener {

	private Context mContext;
	private View rootView;
	private ImageView mIvVoiceSwitch;
	private ImageView mIvShakeSwitch;
	private TextView mTvClearStorage;
	private TextView mTvClearCookies;
	private TextView mTvVersion;
	private ImageView mIvDelete;
	private TextView mTvVoiceClose;
	private TextView mTvShakeClose;

	@SuppressWarnings("deprecation")
	public SystemSetPop(Context context) {
		super(context);
		mContext = context;
		rootView = View.inflate(context, R.layout.layout_pop_system_set, null);
		setFocusable(true);
		setOutsideTouchable(true);

		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setContentView(rootView);
		// A non-null background is what lets the outside-touch setting dismiss the popup on older
		// platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		// findComponent must run first, because initComponent dereferences every view field and
		// would throw a NullPointerException on fields that are still null.
		findComponent();
		initComponent();

	}

	private void initComponent() {
		mIvVoiceSwitch.setOnClickListener(this);
		mIvShakeSwitch.setOnClickListener(this);
		mTvClearStorage.setOnClickListener(this);
		mTvClearCookies.setOnClickListener(this);
		mIvDelete.setOnClickListener(this);
		mTvVersion.setText("版本信息   V" + getAppVersionName(mContext));
		String voice = AppUtil.getRecord(mContext, "SOUND");
		String shake = AppUtil.getRecord(mContext, "SHAKE");
		// A missing or empty record makes sound default to on, and "open" is saved so later reads
		// find a value. Any stored value other than "open" shows as off.
		if(TextUtils.isEmpty(voice)){
			mIvVoiceSwitch.setSelected(true);
			mTvVoiceClose.setText("开启");
			AppUtil.saveRecord(mContext, "SOUND", "open");
		}
		else if(voice.equals("open")){
			mIvVoiceSwitch.setSelected(true);
			mTvVoiceClose.setText("开启");
		}
		else{
			mIvVoiceSwitch.setSelected(false);
			mTvVoiceClose.setText("关闭");
		}
		// Unlike sound, shake defaults to off, and "close" is written back when no record exists.
		if(TextUtils.isEmpty(shake)){
			mIvShakeSwitch.setSelected(false);
			mTvShakeClose.setText("关闭");	
			AppUtil.saveRecord(mContext, "SHAKE", "close");
		}
		else if(shake.equals("open")){
			mIvShakeSwitch.setSelected(true);
			mTvShakeClose.setText("开启");
		}
		else{
			mIvShakeSwitch.setSelected(false);
			mTvShakeClose.setText("关闭");		
		}
	}

	private void findComponent() {
		mIvVoiceSwitch = rootView.findViewById(R.id.iv_voiceSwitch);
		mIvShakeSwitch = rootView.findViewById(R.id.iv_ShakeSwitch);
		mTvClearStorage = rootView.findViewById(R.id.tv_clearStorage);
		mTvClearCookies = rootView.findViewById(R.id.tv_clearCookie);
		mTvVersion = rootView.findViewById(R.id.tv_Version);
		mIvDelete = rootView.findViewById(R.id.iv_delete);
		mTvVoiceClose = rootView.findViewById(R.id.tv_voiceClose);
		mTvShakeClose = rootView.findViewById(R.id.tv_shakeClose);
	}

	/**
	 * Reads versionName of the hard-coded package "com.m7788.screen". If that package can't be
	 * found, the exception is printed and the empty string is returned, so the label ends in a
	 * bare "V".
	 */
	private String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					"com.m7788.screen", 0);
			versionName = pi.versionName;
			if (TextUtils.isEmpty(versionName)) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_voiceSwitch) {
			// The current selected state, not the stored record, decides which way the toggle
			// goes.
			if (mIvVoiceSwitch.isSelected()) {
				AppUtil.saveRecord(mContext, "SOUND", "close");
				mIvVoiceSwitch.setSelected(false);
				mTvVoiceClose.setText("关闭");
			} else {
				AppUtil.saveRecord(mContext, "SOUND", "open");

				mIvVoiceSwitch.setSelected(true);
				mTvVoiceClose.setText("开启");
			}
		} else if (id == R.id.iv_ShakeSwitch) {
			if (mIvShakeSwitch.isSelected()) {
				AppUtil.saveRecord(mContext, "SHAKE", "close");
				mIvShakeSwitch.setSelected(false);
				mTvShakeClose.setText("关闭");
			} else {
				AppUtil.saveRecord(mContext, "SHAKE", "open");
				mIvShakeSwitch.setSelected(true);
				mTvShakeClose.setText("开启");
			}
		} else if (id == R.id.tv_clearStorage) {
			// Measures available memory before and after clearMemory and reports the absolute
			// difference. A reading of 300 before and 420 after shows 120, and a drop from 420 to
			// 300 also shows 120.
			long availMemory = AppUtil.getAvailMemory(mContext);
			AppUtil.clearMemory(mContext);
			long availMemory2 = AppUtil.getAvailMemory(mContext);
			DataUtil.showShortToast(mContext
					,"已释放内存" + Math.abs((availMemory2 - availMemory)) + "M");
		} else if (id == R.id.tv_clearCookie) {
			CookieSyncManager.createInstance(mContext);
			CookieManager cookieManager = CookieManager.getInstance();
			// The success toast is shown before removeAllCookie is called, so it does not reflect
			// the result of the removal.
			DataUtil.showShortToast(mContext,"COOKIE清除成功!");
			cookieManager.removeAllCookie();
		} else if (id == R.id.iv_delete) {
			dismiss();
		}

	}

	/**
	 * The view only supplies the window token; with no gravity and zero offsets, the full-screen
	 * popup sits at the top-left.
	 */
	public void show(View view) {
		showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
	}
}
