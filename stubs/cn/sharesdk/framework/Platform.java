/*
 * Stand-in for ShareSDK's Platform: showUser signs in at once, with an id of its own
 * making, and answers onComplete with a map naming the platform, or onError where the
 * platform has no name.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final Db db = new Db();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public Db getDb() {
		return db;
	}

	public void showUser(String account) {
		if (name == null) {
			listener.onError(this, ACTION_USER_INFOR, new IllegalArgumentException("no platform"));
			return;
		}
		db.userId = account != null ? account : UUID.randomUUID().toString();
		db.userName = name + " user";
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("platform", name);
		res.put("id", db.userId);
		res.put("nickname", db.userName);
		listener.onComplete(this, ACTION_USER_INFOR, res);
	}

	public void removeAccount(boolean removeCookie) {
		db.userId = "";
		db.userName = "";
	}

	/** The signed-in account. */
	public static class Db {
		private String userId = "";
		private String userName = "";

		public String getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}
	}
}
