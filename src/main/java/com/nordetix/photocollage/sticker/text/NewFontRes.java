/*
 * Only a holder class: the private constructor stops instances. NewFont reads its seven fields by
 * index through the NoCropInfo.Message getters. parseFrom fills a new instance from raw bytes via
 * merge and passes on InvalidProtocolBufferException when the data can't be read.
 */
package com.nordetix.photocollage.sticker.text;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nordetix.nocrop.protocol.buffer.NoCropInfo;

/**
 * Protocol-buffer messages of the newer font list, with the same field layout as
 * {@link NoCropInfo}.
 */
public final class NewFontRes {

	private NewFontRes() {
	}

	/** One font: id, version, download URL, display name, preview URL, md5, size in bytes. */
	public static final class NewFont extends NoCropInfo.Message {
		/**
		 * Package-private, so code outside this package gets instances only through parseFrom.
		 */
		NewFont() {
			super("iissssi");
		}

		public int getFontId() {
			return getInt(1);
		}

		public int getVersion() {
			return getInt(2);
		}

		public String getDownloadUrl() {
			return getString(3);
		}

		public String getName() {
			return getString(4);
		}

		public String getPreviewUrl() {
			return getString(5);
		}

		public String getMd5() {
			return getString(6);
		}

		public int getSize() {
			return getInt(7);
		}

		public static NewFont parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return new NewFont().merge(data);
		}
	}
}
