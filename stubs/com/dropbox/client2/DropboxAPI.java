// Stand-in for the Dropbox SDK's API (a cloud service that can't be had): the "cloud" is the local
// folder named by the system property dropbox.folder (default stubs/data/dropbox); it lists and
// serves the files under it.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropboxAPI<S> {
	private final S session;

	public DropboxAPI(S session) {
		this.session = session;
	}

	public S getSession() {
		return session;
	}

	static File root() {
		return new File(System.getProperty("dropbox.folder", "stubs/data/dropbox"));
	}

	private static File local(String path) throws DropboxException {
		if (path == null || path.contains("..")) {
			throw new DropboxException("bad path: " + path);
		}
		File file = new File(root(), path);
		if (!file.exists()) {
			throw new DropboxException("not found: " + path);
		}
		return file;
	}

	/** The entry at path; with list set, a folder's entry holds its children. */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		File file = local(path);
		Entry entry = new Entry(path, file);
		if (list && file.isDirectory()) {
			entry.contents = new ArrayList<Entry>();
			File[] children = file.listFiles();
			Arrays.sort(children);
			for (File child : children) {
				entry.contents.add(new Entry(entry.path + (entry.path.endsWith("/") ? "" : "/") + child.getName(), child));
			}
		}
		return entry;
	}

	/** Copies the file at path to out, reporting the bytes copied after each block. */
	public void getFile(String path, String rev, OutputStream out, ProgressListener listener) throws DropboxException {
		File file = local(path);
		if (file.isDirectory()) {
			throw new DropboxException("not a file: " + path);
		}
		long total = file.length();
		long done = 0;
		byte[] buffer = new byte[8192];
		try {
			InputStream in = new FileInputStream(file);
			try {
				int n;
				// Progress is reported after every 8 KiB block; the SDK throttles these calls by
				// the listener's progressInterval.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					done += n;
					if (listener != null) {
						listener.onProgress(done, total);
					}
				}
				out.flush();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new DropboxException(e);
		}
	}

	public static class Entry {
		public List<Entry> contents;
		public boolean isDir;
		public boolean thumbExists;
		public String path;
		public long bytes;
		public String icon;

		Entry(String path, File file) {
			this.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
			isDir = file.isDirectory();
			bytes = isDir ? 0 : file.length();
			thumbExists = !isDir && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)");
			icon = isDir ? "folder" : thumbExists ? "page_white_picture" : "page_white";
		}

		/** The folder holding this entry, "/" at the top level, null for the root. */
		public String parentPath() {
			if ("/".equals(path)) {
				return null;
			}
			int i = path.lastIndexOf('/');
			return i <= 0 ? "/" : path.substring(0, i);
		}
	}
}
