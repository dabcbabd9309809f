// Stand-in for the Dropbox SDK's download progress callback (the SDK can't be had).
package com.dropbox.client2;

/**
 * The SDK's class also has progressInterval, which is absent here.
 */
public abstract class ProgressListener {

	/** Bytes copied so far out of total. */
	public abstract void onProgress(long bytes, long total);
}
