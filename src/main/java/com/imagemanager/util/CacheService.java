/*
 * Holds one insertion-ordered set of DCIM folder paths, shared by the whole process; adding a path
 * twice keeps one copy.
 */
package com.imagemanager.util;

import java.util.LinkedHashSet;
import java.util.Set;

public class CacheService {
	/** 相册的 DCIM 文件夹 */
	public static final Set<String> dcimFolders = new LinkedHashSet<String>();

	public static void addDcimFolder(String path) {
		dcimFolders.add(path);
	}
}
