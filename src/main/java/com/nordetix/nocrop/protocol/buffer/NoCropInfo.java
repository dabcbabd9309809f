/*
 * Encodes and decodes the font server's protocol-buffer messages by hand with CodedOutputStream
 * and CodedInputStream. Each Message keeps one value slot per character of its kinds string, with
 * field n in slot n-1, plus one shared Font list. Getters read these slots and each Builder writes
 * straight into them. toByteArray leaves out ints of 0 and empty strings, while merge fills the
 * slots from bytes and skips fields it does not know. Nested Fonts travel as length-delimited
 * bytes and go through the same Message code.
 */
package com.nordetix.nocrop.protocol.buffer;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protocol-buffer messages of the font server. Fields are numbered from 1 in the order of each
 * message's kinds string: 'i' int32, 's' string, 'm' repeated Font.
 */
public final class NoCropInfo {

	/**
	 * Never instantiated; the class only groups the message types.
	 */
	private NoCropInfo() {
	}

	public abstract static class Message {
		private final String kinds;
		protected final Object[] values;
		/**
		 * Every 'm' field reads into and writes from this one list, so a message can carry only
		 * one font list.
		 */
		protected final List<Font> list = new ArrayList<Font>();

		protected Message(String kinds) {
			this.kinds = kinds;
			values = new Object[kinds.length()];
			for (int i = 0; i < values.length; i++) {
				// Slots start at the defaults that toByteArray omits: "" for strings and 0 for
				// every other kind.
				values[i] = kinds.charAt(i) == 's' ? "" : (Object) 0;
			}
		}

		protected int getInt(int field) {
			return (Integer) values[field - 1];
		}

		protected String getString(int field) {
			return (String) values[field - 1];
		}

		public byte[] toByteArray() {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				CodedOutputStream out = CodedOutputStream.newInstance(bytes);
				for (int n = 1; n <= values.length; n++) {
					char kind = kinds.charAt(n - 1);
					// Defaults are not written, so parsing the output leaves those slots at the
					// same defaults.
					if (kind == 'i' && getInt(n) != 0) {
						out.writeInt32(n, getInt(n));
					} else if (kind == 's' && !getString(n).isEmpty()) {
						out.writeString(n, getString(n));
					} else if (kind == 'm') {
						for (Font font : list) {
							// Each font becomes its own length-delimited field n, in list order.
							out.writeByteArray(n, font.toByteArray());
						}
					}
				}
				// Pushes CodedOutputStream's buffered bytes into the ByteArrayOutputStream before
				// they are read.
				out.flush();
				return bytes.toByteArray();
			} catch (IOException e) {
				// The output is written only to memory, so an IOException is rethrown unchecked
				// instead of being declared.
				throw new IllegalStateException(e);
			}
		}

		protected <T extends Message> T merge(byte[] data) throws InvalidProtocolBufferException {
			try {
				CodedInputStream in = CodedInputStream.newInstance(data);
				// readTag returns 0 at the end of the data, which ends the loop.
				for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
					// The field number sits above the low three bits and the wire type sits in
					// them: a string in field 2 has tag 18, which gives n = 2 and wireType = 2.
					int n = tag >>> 3, wireType = tag & 7;
					// Field numbers outside the kinds string map to '?', which matches no branch,
					// so the field is skipped.
					char kind = n >= 1 && n <= values.length ? kinds.charAt(n - 1) : '?';
					if (kind == 'i' && wireType == 0) {
						values[n - 1] = in.readInt32();
					} else if (kind == 's' && wireType == 2) {
						values[n - 1] = in.readString();
					} else if (kind == 'm' && wireType == 2) {
						// Parsed fonts are appended, so merging into a message that already has
						// fonts adds to its list.
						list.add(new Font().<Font>merge(in.readByteArray()));
					} else if (!in.skipField(tag)) {
						break;
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e;
			} catch (IOException e) {
				// Other read failures are rewrapped so that callers only deal with one checked
				// type.
				throw new InvalidProtocolBufferException(e);
			}
			@SuppressWarnings("unchecked")
			T self = (T) this;
			return self;
		}
	}

	/** A request: app id, platform, language, app version, state. */
	public static final class BaseReq extends Message {
		BaseReq() {
			super("iisii");
		}

		public int getAid() {
			return getInt(1);
		}

		public int getPlat() {
			return getInt(2);
		}

		public String getLang() {
			return getString(3);
		}

		public int getVer() {
			return getInt(4);
		}

		public int getState() {
			return getInt(5);
		}

		public static BaseReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return new BaseReq().merge(data);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			/**
			 * build returns this very instance, not a copy, so setters called after build still
			 * change the built message.
			 */
			private final BaseReq message = new BaseReq();

			public Builder setAid(int value) {
				message.values[0] = value;
				return this;
			}

			public Builder setPlat(int value) {
				message.values[1] = value;
				return this;
			}

			public Builder setLang(String value) {
				message.values[2] = value;
				return this;
			}

			public Builder setVer(int value) {
				message.values[3] = value;
				return this;
			}

			public Builder setState(int value) {
				message.values[4] = value;
				return this;
			}

			public BaseReq build() {
				return message;
			}
		}
	}

	/** A reply with a status and one text value. */
	public static final class BaseRes extends Message {
		BaseRes() {
			super("is");
		}

		public int getStat() {
			return getInt(1);
		}

		public String getKeys() {
			return getString(2);
		}

		public static BaseRes parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return new BaseRes().merge(data);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final BaseRes message = new BaseRes();

			public Builder setStat(int value) {
				message.values[0] = value;
				return this;
			}

			public Builder setKeys(String value) {
				message.values[1] = value;
				return this;
			}

			public BaseRes build() {
				return message;
			}
		}
	}

	/** A reply with a status and the font list. */
	public static final class FontRes extends Message {
		FontRes() {
			super("im");
		}

		public int getStat() {
			return getInt(1);
		}

		public List<Font> getListList() {
			// A read-only view of the live list, so fonts added later through the builder show up
			// in it.
			return Collections.unmodifiableList(list);
		}

		public static FontRes parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return new FontRes().merge(data);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final FontRes message = new FontRes();

			public Builder setStat(int value) {
				message.values[0] = value;
				return this;
			}

			public Builder addList(Font value) {
				message.list.add(value);
				return this;
			}

			public FontRes build() {
				return message;
			}
		}
	}

	/** One online font: id, version, file URL, display name, preview URL, md5, size in bytes. */
	public static final class Font extends Message {
		/**
		 * Package-private and without parseFrom, so outside this package a Font comes only from
		 * its builder or from a parsed FontRes.
		 */
		Font() {
			super("issssss");
		}

		public int getFid() {
			return getInt(1);
		}

		public String getVer() {
			return getString(2);
		}

		public String getUrl() {
			return getString(3);
		}

		public String getName() {
			return getString(4);
		}

		public String getPurl() {
			return getString(5);
		}

		public String getMd5() {
			return getString(6);
		}

		public String getSize() {
			return getString(7);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final Font message = new Font();

			public Builder setFid(int value) {
				message.values[0] = value;
				return this;
			}

			public Builder setVer(String value) {
				message.values[1] = value;
				return this;
			}

			public Builder setUrl(String value) {
				message.values[2] = value;
				return this;
			}

			public Builder setName(String value) {
				message.values[3] = value;
				return this;
			}

			public Builder setMd5(String value) {
				message.values[5] = value;
				return this;
			}

			public Builder setSize(String value) {
				message.values[6] = value;
				return this;
			}

			public Font build() {
				return message;
			}
		}
	}
}
