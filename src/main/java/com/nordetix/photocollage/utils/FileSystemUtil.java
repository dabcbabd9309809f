/*
 * Deletes file trees recursively and reads asset files as UTF-8 text.
 */
package com.nordetix.photocollage.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileSystemUtil {

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static void delete(File file) {
		File[] children = file.listFiles();
		// listFiles gives null for a plain file or a folder it can't list, which ends the
		// recursion. Children go first because a folder must be empty before it can be deleted;
		// failures are ignored.
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * @return the text of an asset file, or null when it can't be read.
	 */
	public static String getJson(Context context, String assetFile) {
		try {
			InputStream in = context.getAssets().open(assetFile);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Collects all the bytes before decoding, so a multi-byte UTF-8 character split
				// across two 4096-byte reads still decodes whole.
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Only read errors give null; the finally block closes the stream either way.
			e.printStackTrace();
			return null;
		}
	}
}
