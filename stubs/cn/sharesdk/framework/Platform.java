/* Stand-in for ShareSDK's Platform: showUser signs in at once; a platform without a name fails. */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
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
			listener.onError(this, 8, new IllegalArgumentException("no platform"));
			return;
		}
		db.userId = name + "-" + System.nanoTime();
		db.userName = name + " user";
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("platform", name);
		res.put("id", db.userId);
		res.put("nickname", db.userName);
		listener.onComplete(this, 8, res);
	}

	/**
	 * removeCookie is ignored here; in ShareSDK, true also clears the platform's web cookies.
	 */
	public void removeAccount(boolean removeCookie) {
		db.userId = "";
		db.userName = "";
	}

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
