package com.nordetix.sticker.db;

import com.nordetix.sticker.bean.StickerCate;

import java.util.List;

/**
 * Sticker categories of the stores and the recently used stickers.
 */
public interface StickerDatabaseInf {

	boolean isOpen();

	void insertStickerCate(StickerCate cate);

	void setStickerShown(int... cateIds);

	void getStickerById(int stickerId);

	List<StickerCate> getStickersByType(int type);

	void insertStickerCate(List<StickerCate> cates);

	void deleteAllByType(int type);

	void addRecentSticker(String path);

	List<String> getRecentSticker(int count);

	boolean isHasRecentlyStickers();

	List<StickerCate> getDownloadedStickerCatesByType(int type);

	void setStickerDownloaded(int cateId, String dirPath, long downloadTime);

	void setStickerUnDownloaded(int cateId);

	int getMaxStickerCateIdByType(int type);
}
