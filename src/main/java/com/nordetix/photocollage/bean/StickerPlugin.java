/*
 * Represents a sticker plugin identified by a package name. When constructed, it reads that
 * package's list of template indices. Templates are loaded one at a time on request and kept in a
 * map keyed by index until release() clears them.
 */
package com.nordetix.photocollage.bean;

import android.content.Context;

import com.nordetix.photocollage.utils.StickerTemplateUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StickerPlugin  implements Serializable {

	private String packageName;
	private int[] stickerTemplateIndexArray;
	private Map<Integer, StickerPluginTemplate> stickerPluginTemplateMap = new HashMap<Integer, StickerPluginTemplate>();
	
	/**
	 * Loads the index array at once, so a Context is needed at construction time.
	 */
	public StickerPlugin(Context context, String packageName) {
		super();
		this.packageName = packageName;
		initStickerTemplate( context);
	}
	
	private void initStickerTemplate(Context context){
		stickerTemplateIndexArray = StickerTemplateUtils.getStickerTemplateIndexArray(context, packageName);
	}
	
	public int[] getStickerTemplateIndexArray(){
		return stickerTemplateIndexArray;
	}
	
	// loads the template on first request and caches it by index
	public StickerPluginTemplate getStickerPluginTemplate(Context ctx, int pos){
		StickerPluginTemplate p;
		// A lookup that returns null is stored as null. It still fails this check, so it is
		// fetched again on the next request.
		if(stickerPluginTemplateMap.get(pos)!=null){
			p=stickerPluginTemplateMap.get(pos);
		}else{
			p = StickerTemplateUtils.getStickerPluginTemplate(ctx, packageName, pos);
			stickerPluginTemplateMap.put(pos, p);
		}
		return p;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	/**
	 * Drops cached data. Afterwards, getStickerTemplateIndexArray returns null, and templates are
	 * reloaded from scratch when requested again.
	 */
	public void release() {
		stickerTemplateIndexArray = null;
		stickerPluginTemplateMap.clear();
	}
	
}
