package com.nordetix.photocollage.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The stickers of one template of a sticker plugin package, each placed by gravity and margins.
 */
public class StickerPluginTemplate implements Serializable {
	private static final long serialVersionUID = 1L;
	private String packageName;
	private List<Sticker> stickerList;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public List<Sticker> getStickerList() {
		return stickerList;
	}

	public void setStickerList(List<Sticker> stickerList) {
		this.stickerList = stickerList;
	}

	public class Sticker implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private int gravity;
		private int marginLeft;
		private int marginTop;
		private int marginRight;
		private int marginBottom;
		private int x;
		private int y;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getGravity() {
			return gravity;
		}

		public void setGravity(int gravity) {
			this.gravity = gravity;
		}

		public int getMarginLeft() {
			return marginLeft;
		}

		public void setMarginLeft(int marginLeft) {
			this.marginLeft = marginLeft;
		}

		public int getMarginTop() {
			return marginTop;
		}

		public void setMarginTop(int marginTop) {
			this.marginTop = marginTop;
		}

		public int getMarginRight() {
			return marginRight;
		}

		public void setMarginRight(int marginRight) {
			this.marginRight = marginRight;
		}

		public int getMarginBottom() {
			return marginBottom;
		}

		public void setMarginBottom(int marginBottom) {
			this.marginBottom = marginBottom;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
	}
}
