/*
 * Splash activity that starts three background queries, registers local image folders with
 * CacheService and opens MainActivity after one second. The tasks are not awaited: each one's
 * onPostExecute stores its JSON into AppUtil records or registers DCIM folders whenever the
 * response arrives, which may be after this activity has already finished. StatService is paired
 * with the pause and resume lifecycle.
 */
package com.m7788.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.healthpurchase.R;
import com.imagemanager.util.CacheService;
import com.m7788.util.AppUtil;
import com.m7788.util.HttpService;
import com.tencent.stat.StatService;
import com.test.MainActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartScreen extends Activity {
	TextView tvReload;
	LinearLayout llytEmpty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_screen);
		setDirectory();
		new MenuQueryAsyncTask().execute();
		new TopMenuQueryAsyncTask().execute();
		new AlbumQueryAsyncTask().execute();

		new Handler().postDelayed(new Runnable() {
			public void run() {
				/* Open the main activity after a short delay. */
				Intent mainIntent = new Intent(StartScreen.this,
						MainActivity.class);
				StartScreen.this.startActivity(mainIntent);
				StartScreen.this.finish();
			}
		}, 1000);
	}



	/**
	 * The "directoryConfig" record is a ";"-separated list, and each entry loses its last
	 * character before registration, so "/a/b/;/c/d/" yields "/a/b" and "/c/d". Empty entries are
	 * skipped.
	 */
	private void setDirectory() {
		String config = AppUtil
				.getRecord(StartScreen.this, "directoryConfig");
		if (config != null && config.length() > 0) {
			String[] path = config.split(";");
			for (String p : path) {
				if (p.length() > 0) {
					CacheService.addDcimFolder(p.substring(0, p.length() - 1));
				}
			}
		}
	}


	private class MenuQueryAsyncTask extends
			AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			HttpService httpService = HttpService.getInstance(StartScreen.this);
			return httpService.qryMenu();
		}

		protected void onPostExecute(Object result) {
			if (result != null && result.toString().length() > 0) {
				String json = result.toString();
				// The response is converted with UnicodeToGB2312 before being stored under
				// "indexmenu". A null or empty result leaves the previous record untouched.
				json = AppUtil.UnicodeToGB2312(json);
				AppUtil.saveRecord(StartScreen.this, "indexmenu", json);
			}
			super.onPostExecute(result);
		}

	}
	
	private class TopMenuQueryAsyncTask extends
			AsyncTask<Object, Object, Object> 
			{

		@Override
		protected Object doInBackground(Object... params) {
			HttpService httpService = HttpService.getInstance(StartScreen.this);
			return httpService.get_top_Menu();
		}

		protected void onPostExecute(Object result) {
			if (result != null && result.toString().length() > 0) {
				String json = result.toString();
				json = AppUtil.UnicodeToGB2312(json);
				// All four fields must be present. A missing key throws JSONException before any
				// record is saved, so the old values stay and neither message 55 nor 57 is sent.
				try {
					String title_1 = new JSONObject(json)
							.getString("title_1");
					String url_1 = new JSONObject(json).getString("url_1");
					String title_2 = new JSONObject(json)
							.getString("title_2");
					String url_2 = new JSONObject(json).getString("url_2");
					AppUtil.saveRecord(StartScreen.this,
							"itlt", title_1);
					AppUtil.saveRecord(StartScreen.this, "itlu",
							url_1);
					AppUtil.saveRecord(StartScreen.this,
							"itlt2", title_2);
					AppUtil.saveRecord(StartScreen.this, "itlu2",
							url_2);

					// Both messages are sent only after all four records have been written.
					AppUtil.sendMesToActivity(StartScreen.this,
							55, "");
					AppUtil.sendMesToActivity(StartScreen.this,
							57, "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}

	}
	
	private class AlbumQueryAsyncTask extends
			AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			HttpService httpService = HttpService.getInstance(StartScreen.this);
			return httpService.get_AlbumScreen();
		}

		protected void onPostExecute(Object result) {
			if (result != null && result.toString().length() > 0) {
				String json = result.toString();
				json = AppUtil.UnicodeToGB2312(json);

				// Every subdirectory of this fixed path is registered, independently of the JSON
				// content below; the scan runs only when the directory exists.
				File file = new File("/mnt/emmc/dcim/");
				/* 查询本地文件夹 */
				if (file.exists()) {
					if (file.listFiles().length > 0) {
						for (File temp : file.listFiles()) {
							if (temp.isDirectory()) {
								CacheService.addDcimFolder(temp
										.getAbsolutePath());
							}
						}
					}
				}

				try {
					// Both keys are read before ret is checked, so a response without "arr" throws
					// and registers no server paths even if ret is "1". Only a ret of "1"
					// registers each entry's "path".
					String ret = new JSONObject(json).getString("ret");
					JSONArray array = new JSONObject(json).getJSONArray("arr");

					if (ret != null && "1".equals(ret)) {
						for (int i = 0; i < array.length(); i++) {
							String path = ((JSONObject) array.get(i))
									.getString("path");
							CacheService.addDcimFolder(path);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			super.onPostExecute(result);
		}

	}
 
	protected void onPause() {
		super.onPause();
		StatService.onPause(StartScreen.this);
	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
