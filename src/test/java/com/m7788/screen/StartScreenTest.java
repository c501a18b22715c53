package com.m7788.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.imagemanager.util.CacheService;
import com.m7788.util.AppUtil;
import com.sun.net.httpserver.HttpServer;
import com.test.MainActivity;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
	private final Map<String, String> replies = new HashMap<String, String>();
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String reply = replies.get(exchange.getRequestURI().getPath().substring(1));
			byte[] body = reply == null ? new byte[0] : reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("shop.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		CacheService.dcimFolders.clear();
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("shop.server");
	}

	private StartScreen launch() {
		StartScreen activity = Robolectric.buildActivity(StartScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private List<Integer> messages() {
		List<Integer> whats = new ArrayList<Integer>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (AppUtil.ACTION_MESSAGE.equals(intent.getAction())) {
				whats.add(intent.getIntExtra("what", 0));
			}
		}
		return whats;
	}

	private String record(String key) {
		return AppUtil.getRecord(RuntimeEnvironment.getApplication(), key);
	}

	@Test
	public void launchOpensMainActivityAfterOneSecond() {
		Intent start = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.m7788.screen");
		assertEquals(StartScreen.class.getName(), start.getComponent().getClassName());
		StartScreen activity = launch();
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startupLoadsSaveMenusAndFolders() {
		AppUtil.saveRecord(RuntimeEnvironment.getApplication(), "directoryConfig", "/sdcard/a/;/sdcard/b/;");
		replies.put("qryMenu", "[{\"name\":\"\\u9996\\u9875\"}]");
		replies.put("get_top_Menu", "{\"title_1\":\"\\u6d3b\\u52a8\",\"url_1\":\"u1\",\"title_2\":\"t2\",\"url_2\":\"u2\"}");
		replies.put("get_AlbumScreen", "{\"ret\":\"1\",\"arr\":[{\"path\":\"/sdcard/DCIM/shop\"}]}");
		launch();
		assertEquals("[{\"name\":\"首页\"}]", record("indexmenu"));
		assertEquals(Arrays.asList("活动", "u1", "t2", "u2"),
				Arrays.asList(record("itlt"), record("itlu"), record("itlt2"), record("itlu2")));
		assertEquals(Arrays.asList(55, 57), messages());
		assertEquals(Arrays.asList("/sdcard/a", "/sdcard/b", "/sdcard/DCIM/shop"),
				new ArrayList<String>(CacheService.dcimFolders));
	}

	@Test
	public void emptyOrUnexpectedRepliesSaveNothing() {
		replies.put("get_top_Menu", "{\"title_1\":\"x\"}");
		replies.put("get_AlbumScreen", "{\"ret\":\"0\",\"arr\":[{\"path\":\"/sdcard/DCIM/shop\"}]}");
		launch();
		assertEquals("", record("indexmenu"));
		assertEquals("", record("itlt"));
		assertTrue(messages().isEmpty());
		assertTrue(CacheService.dcimFolders.isEmpty());
	}
}
