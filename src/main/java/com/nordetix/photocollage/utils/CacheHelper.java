/*
 * Stores Java-serialized objects as files in a cache_helper folder inside the given cache
 * directory, one file per key, and reads them back. put writes with ObjectOutputStream and
 * getAsSerializable reads with ObjectInputStream; both log every failure and swallow it.
 */
package com.nordetix.photocollage.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps the last lists loaded from the servers on disk, one file per key, so that a failed load
 * can still show them.
 */
public class CacheHelper {
	private final File dir;

	public CacheHelper(File cacheDir) {
		// Only the path is built here; the folder itself is created on each put.
		dir = new File(cacheDir, "cache_helper");
	}

	public void put(String key, Serializable value) {
		dir.mkdirs();
		try {
			// Replaces any earlier value stored under the key; a write that fails part way may
			// leave a file that later reads back as null.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the value stored under key, or null when there is none.
	 */
	public Object getAsSerializable(String key) {
		// A missing file and a file that cannot be deserialized both give null; the caller casts
		// the result.
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private File file(String key) {
		// The file name is Md5Util.getStringMD5 of the key, so each key string maps to one fixed
		// name in dir.
		return new File(dir, Md5Util.getStringMD5(key));
	}
}
