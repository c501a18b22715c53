/*
 * Robolectric tests that drive the app through its activities, its settings popup and the page's
 * JavaScript interface, against a local HttpServer acting as the shop. Each test gets a fresh
 * server on a free port, and its address goes into the shop.server property. The replies map sets
 * the body for each request path, and a path it lacks gets an empty 200. AsyncTask work runs
 * inline and the static DCIM set is cleared first, so nothing carries over between tests. Helpers
 * open screens, collect saved records and broadcasts, and idle the main looper before reading
 * toasts or dialogs.
 */
package com.m7788.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.healthpurchase.R;
import com.imagemanager.util.CacheService;
import com.m7788.dlg.SystemSetPop;
import com.m7788.util.AppUtil;
import com.m7788.util.HtmlInterface;
import com.m7788.util.ShareUtil;
import com.sun.net.httpserver.HttpServer;
import com.test.MainActivity;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, run from its activities against a shop server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ShopAppTest {
	/**
	 * Maps request path to body. The server thread reads it, so fill it before launching the
	 * screen that makes the requests.
	 */
	private final Map<String, String> replies = new HashMap<String, String>();
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private MainActivity main;
	private WebView webView;
	private View pop;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below; a backlog of 0 means
		// the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = replies.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes("UTF-8");
			// A length of -1 sends no body, so an empty reply reaches HttpService as a 200 with
			// empty text rather than null.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// HttpService reads this property on every request, so all calls in the test reach this
		// server.
		System.setProperty("shop.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		// AsyncTask background work then runs on the thread that starts it, and no extra thread is
		// left running.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The folder set is static and outlives a test, so it is emptied before each one.
		CacheService.dcimFolders.clear();
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Clearing the property sends later HttpService calls back to the default address.
		System.clearProperty("shop.server");
	}

	private StartScreen launch() {
		// setup() runs create, start and resume. Idling then runs work already due on the main
		// looper but not delayed work, which the one-second test relies on.
		StartScreen activity = Robolectric.buildActivity(StartScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Builds one list in a fixed order: the five menu records (empty when unset), then the "what"
	 * of each broadcast in send order, then the DCIM folders in insertion order. The startup tests
	 * compare it as a whole.
	 */
	private List<Object> saved() {
		List<Object> saved = new ArrayList<Object>();
		for (String key : new String[] { "indexmenu", "itlt", "itlu", "itlt2", "itlu2" }) {
			saved.add(AppUtil.getRecord(app, key));
		}
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			saved.add(intent.getIntExtra("what", 0));
		}
		saved.add(new ArrayList<String>(CacheService.dcimFolders));
		return saved;
	}

	private void openMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		webView = main.findViewById(R.id.wv_main);
	}

	private String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private SystemSetPop openSettings() {
		main.findViewById(R.id.btn_set).performClick();
		// The latest popup window is cast to SystemSetPop, so the button must open that class.
		SystemSetPop window = (SystemSetPop) shadowOf(app).getLatestPopupWindow();
		pop = window.getContentView();
		return window;
	}

	private String text(int id) {
		return ((TextView) pop.findViewById(id)).getText().toString();
	}

	/**
	 * For each switch, gives the stored record, the label text and the selected state, voice first
	 * and then shake.
	 */
	private List<Object> switches() {
		return Arrays.asList(AppUtil.getRecord(app, "SOUND"), text(R.id.tv_voiceClose),
				pop.findViewById(R.id.iv_voiceSwitch).isSelected(), AppUtil.getRecord(app, "SHAKE"),
				text(R.id.tv_shakeClose), pop.findViewById(R.id.iv_ShakeSwitch).isSelected());
	}

	private HtmlInterface page() {
		return (HtmlInterface) shadowOf(webView).getJavascriptInterface("android");
	}

	private String shared(String type, String content) {
		// Calls share the way page script would, then idles so the posted share dialog shows, and
		// returns that dialog's message.
		page().share(type, "标题", content, "http://u", "http://i");
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private String login(int type) {
		// Returns the last URL loaded into the WebView, which is how login reports back to the
		// page.
		new ShareUtil(main, webView).login(type);
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Test
	public void launchOpensMainActivityAfterOneSecond() {
		// The launcher intent for the package must resolve to StartScreen, which checks the
		// manifest's entry point.
		Intent start = app.getPackageManager().getLaunchIntentForPackage("com.m7788.screen");
		assertEquals(StartScreen.class.getName(), start.getComponent().getClassName());
		StartScreen activity = launch();
		// Nothing has started before the delay has passed.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Moving the clock ahead one second runs the delayed start, after which StartScreen must
		// be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startupLoadsSaveMenusAndFolders() {
		// Paths end in '/' and ';', and the saved list expects them without the trailing slash,
		// followed by the server's DCIM path.
		AppUtil.saveRecord(app, "directoryConfig", "/sdcard/a/;/sdcard/b/;");
		replies.put("/qryMenu", "[{\"name\":\"\\u9996\\u9875\"}]");
		replies.put("/get_top_Menu", "{\"title_1\":\"\\u6d3b\\u52a8\",\"url_1\":\"u1\",\"title_2\":\"t2\",\"url_2\":\"u2\"}");
		replies.put("/get_AlbumScreen", "{\"ret\":\"1\",\"arr\":[{\"path\":\"/sdcard/DCIM/x\"}]}");
		launch();
		// 55 and 57 are the "what" codes of the two broadcasts expected, in that order.
		assertEquals(Arrays.asList("[{\"name\":\"首页\"}]", "活动", "u1", "t2", "u2", 55, 57,
				Arrays.asList("/sdcard/a", "/sdcard/b", "/sdcard/DCIM/x")), saved());
	}

	@Test
	public void emptyOrUnexpectedRepliesSaveNothing() {
		// A top menu without url_1 and an album reply whose ret is not "1" must leave everything
		// unsaved. /qryMenu is unset, so its reply is empty.
		replies.put("/get_top_Menu", "{\"title_1\":\"x\"}");
		replies.put("/get_AlbumScreen", "{\"ret\":\"0\",\"arr\":[{\"path\":\"/sdcard/DCIM/x\"}]}");
		launch();
		// No broadcast codes may appear between the records and the empty folder list.
		assertEquals(Arrays.asList("", "", "", "", "", Arrays.asList()), saved());
	}

	@Test
	public void mainScreenShowsShopAndOpensSettings() {
		openMain();
		// The page loads exactly the property's value, trailing slash included.
		assertEquals(System.getProperty("shop.server"), shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(openSettings().isShowing());
		// The three spaces are part of the expected label.
		assertEquals("版本信息   V1.0", text(R.id.tv_Version));
	}

	@Test
	public void settingsSwitchesStartAndFlip() {
		openMain();
		openSettings();
		// On a fresh install sound is on and shake is off. Each click flips the stored value, and
		// reopening the popup must show the new state.
		assertEquals(Arrays.asList("open", "开启", true, "close", "关闭", false), switches());
		pop.findViewById(R.id.iv_voiceSwitch).performClick();
		pop.findViewById(R.id.iv_ShakeSwitch).performClick();
		openSettings();
		assertEquals(Arrays.asList("close", "关闭", false, "open", "开启", true), switches());
	}

	@Test
	public void settingsClearMemoryAndCookiesThenClose() {
		// One cached process, which must be ended, and one foreground process for the app, which
		// must be kept. getBackgroundPackage gives the last package ended.
		RunningAppProcessInfo other = new RunningAppProcessInfo("other", 2, new String[] { "com.other" });
		other.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		RunningAppProcessInfo self = new RunningAppProcessInfo("self", 1, new String[] { "com.m7788.screen" });
		self.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		ShadowActivityManager am = shadowOf(app.getSystemService(ActivityManager.class));
		am.setProcesses(Arrays.asList(other, self));
		openMain();
		SystemSetPop window = openSettings();
		pop.findViewById(R.id.tv_clearStorage).performClick();
		assertEquals("com.other", am.getBackgroundPackage());
		// The shadow's memory info is never set, so availMem is 0 and 0 / 1 MB shows as 0M.
		assertEquals("已释放内存0M", toast());
		// The cookie is set here so the clear-cookie button has something to remove.
		CookieManager.getInstance().setCookie("http://u/", "a=1");
		pop.findViewById(R.id.tv_clearCookie).performClick();
		assertNull(CookieManager.getInstance().getCookie("http://u/"));
		assertEquals("COOKIE清除成功!", toast());
		pop.findViewById(R.id.iv_delete).performClick();
		assertFalse(window.isShowing());
	}

	@Test
	public void pageSharesToChosenPlatform() {
		openMain();
		// Type "2" must share to Wechat and "5" to SinaWeibo. A blank content still shares, with
		// the title used as the text.
		String message = shared("2", " ");
		assertTrue(message, message.contains("text=标题,") && message.contains("platform=Wechat,"));
		assertTrue(shared("5", "c").contains("platform=SinaWeibo,"));
	}

	@Test
	public void pageDownloadsInBackground() throws Exception {
		replies.put("/img/a.png", "png");
		openMain();
		// A null URL must start nothing and show no toast.
		page().down(null);
		assertNull(toast());
		page().down(System.getProperty("shop.server") + "img/a.png");
		assertEquals("后台开始下载", toast());
		// The file is expected under cache/<today as yyyyMMdd>/, named by the URL's last path
		// segment.
		File file = new File(Environment.getExternalStorageDirectory(), "cache/"
				+ new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/a.png");
		// The download runs on its own thread, so this polls up to 100 × 50 ms = 5 s until all 3
		// bytes are there.
		for (int i = 0; i < 100 && file.length() < 3; i++) {
			Thread.sleep(50);
		}
		assertArrayEquals("png".getBytes(), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void loginCallsPageBack() {
		openMain();
		// Type 0 signs in to QQ and 2 to Wechat. The page callback gets the user as JSON plus the
		// same type, and type 5 must end in 登录失败.
		String url = login(0);
		assertTrue(url, url.startsWith("javascript:app_outside_login_callback('{")
				&& url.contains("\"platform\":\"QQ\"") && url.endsWith("}', 0)"));
		assertEquals("登录成功", toast());
		url = login(2);
		assertTrue(url, url.contains("\"platform\":\"Wechat\"") && url.endsWith("}', 2)"));
		login(5);
		assertEquals("登录失败", toast());
	}

	@Test
	public void wechatRefreshRegistersApp() {
		// WeChat's refresh broadcast must reach a receiver in the app that registers the app id,
		// which is checked through the first WXAPI log line.
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("registerApp YOUR_WECHAT_APP_ID for com.m7788.screen",
				ShadowLog.getLogsForTag("WXAPI").get(0).msg);
	}
}
