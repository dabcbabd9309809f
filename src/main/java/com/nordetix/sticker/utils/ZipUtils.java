/*
 * Streams a zip entry by entry through ZipInputStream, copying every file entry with one shared 8
 * KB buffer; the zip stream is closed in the finally block even when an entry fails.
 */
package com.nordetix.sticker.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	/**
	 * Unpacks every entry of the zip file into destDir, keeping the entries' folders.
	 */
	public static void unZipFiles(File zipFile, String destDir) throws IOException {
		File dir = new File(destDir);
		dir.mkdirs();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				// Entry names are resolved against destDir, so an entry a/b.png lands in
				// destDir/a/b.png; parent folders are made even when the zip lists no folder
				// entries.
				File target = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					copy(in, out, buffer);
				} finally {
					// Only the entry's file is closed; the zip stream stays open for the next
					// entry.
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
		int n;
		// read returns -1 at the end of the current entry, not of the whole zip, so the loop
		// copies exactly one file.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
