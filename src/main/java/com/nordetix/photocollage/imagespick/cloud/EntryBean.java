/*
 * Holds the DropboxAPI.Entry that DropboxGridAdapter reads for the icon and the name; it stays
 * null until setEntry.
 */
package com.nordetix.photocollage.imagespick.cloud;

import com.dropbox.client2.DropboxAPI;

/**
 * One Dropbox folder or picture shown in the Dropbox grid.
 */
public class EntryBean {
	private DropboxAPI.Entry entry;

	public DropboxAPI.Entry getEntry() {
		return entry;
	}

	public void setEntry(DropboxAPI.Entry entry) {
		this.entry = entry;
	}
}
