/*
 * Loads sticker templates from an installed package's resources and places stickers relative to
 * the centre of a collage container. Sticker XML becomes a StickerPluginTemplate whose stickers
 * carry a name, a gravity code from parseGravity and four margins in dp. getCorrespondingOffset
 * later turns that gravity and those margins into a pixel offset from the container's centre,
 * using dpToPx. Preview drawables and the index array are looked up by name in the same package.
 * isUnLock decides from a stored boolean whether a template index is available.
 */
package com.nordetix.photocollage.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nordetix.photocollage.bean.StickerPluginTemplate;
import com.nordetix.photocollage.bean.StickerPluginTemplate.Sticker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StickerTemplateUtils {

	/**
	 * 获取贴img的Xml命名前缀
	 */
	public static final String STICKER_TEMPLATE_PREFIX = "sticker_template_";

	/**
	 * 贴纸模板插件中模板预览图片的名字前缀(小图)
	 */
	public static final String STICKER_TEMPLATE_PREVIEW_NAME_PREFIX = "preview_small_";

	/**
	 * 贴纸模板插件中模板预览图片的名字前缀(大图)
	 */
	public static final String STICKER_TEMPLATE_PREVIEW_HD_NAME_PREFIX = "preview_big_";

	/**
	 * 贴纸模板id对应索引的数组的名字
	 */
	public static final String STICKER_TEMPLATE_INDEX_NAME = "sticker_template_index";
	
	private static final String TAG_STICKER = "sticker";
	private static final String TAG_STICKER_ATTR_NAME = "name";
	private static final String TAG_STICKER_ATTR_GRAVITY = "gravity";
	private static final String TAG_STICKER_ATTR_MARGINLEFT = "marginLeft";
	private static final String TAG_STICKER_ATTR_MARGINTOP = "marginTop";
	private static final String TAG_STICKER_ATTR_MARGINRIGHT = "marginRight";
	private static final String TAG_STICKER_ATTR_MARGINBOTTOM = "marginBottom";
	
	/**
	 * 获取贴纸模板动态资源
	 * @param pluginPackageName
	 * @param stickerTemplateIndex 
	 * @return
	 */
	public static StickerPluginTemplate getStickerPluginTemplate(Context context, String pluginPackageName, int stickerTemplateIndex) {
		// Returns null when the package or the sticker_template_<index> XML is missing, or when
		// the XML cannot be read. A readable file without sticker tags yields a template with an
		// empty list.
		StickerPluginTemplate templateBean = null;
		String stickerTemplateName = STICKER_TEMPLATE_PREFIX + stickerTemplateIndex;
		try {
			Resources resources = context.getPackageManager().getResourcesForApplication(pluginPackageName);
			int stickerTemplateId = resources.getIdentifier(stickerTemplateName, "xml", pluginPackageName);
			if(stickerTemplateId != 0) {
				XmlResourceParser parser = resources.getXml(stickerTemplateId);
				if(parser == null) 
					return templateBean;
				templateBean = new StickerPluginTemplate();
				templateBean.setPackageName(pluginPackageName);
				List<Sticker> stickerList = new ArrayList<Sticker>();
				
				// Every sticker start tag anywhere in the document becomes one sticker, in
				// document order; other tags are ignored.
				while(parser.getEventType() != XmlPullParser.END_DOCUMENT) {
					switch (parser.getEventType()) {
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if(tagName.equals(TAG_STICKER)) {
							Sticker currentSticker = templateBean.new Sticker();
							String name = parser.getAttributeValue(null, TAG_STICKER_ATTR_NAME);
							String gravityStr= parser.getAttributeValue(null, TAG_STICKER_ATTR_GRAVITY);
							// Margins default to 0 when absent and stay in dp here; dpToPx
							// converts them at placement time.
							int marginLeft = parser.getAttributeIntValue(null, TAG_STICKER_ATTR_MARGINLEFT, 0);
							int marginTop = parser.getAttributeIntValue(null, TAG_STICKER_ATTR_MARGINTOP, 0);
							int marginRight = parser.getAttributeIntValue(null, TAG_STICKER_ATTR_MARGINRIGHT, 0);
							int marginBottom = parser.getAttributeIntValue(null, TAG_STICKER_ATTR_MARGINBOTTOM, 0);
							
							int gravity = parseGravity(gravityStr); //解析重力
							currentSticker.setName(name);
							currentSticker.setGravity(gravity);
							currentSticker.setMarginLeft(marginLeft);
							currentSticker.setMarginTop(marginTop);
							currentSticker.setMarginRight(marginRight);
							currentSticker.setMarginBottom(marginBottom);
							stickerList.add(currentSticker);
						}
						break;
					}
					parser.next();
				}
				parser.close();
				templateBean.setStickerList(stickerList);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} 
		return templateBean;
	}

	/**
	 * 根据重力字符串解析出重力的int值
	 * @param gravityStr
	 * @return
	 */
	public static int parseGravity(String gravityStr) {
		// Unknown or null names fall back to 0, the same code as center. These codes are the cases
		// in getCorrespondingOffset, so both must change together; note that top is 9 and right is
		// 8.
		int gravity = 0;
		if("center".equals(gravityStr)) { //中心
			gravity = 0;
		}else if("left_top".equals(gravityStr)) { //左上
			gravity = 1;
		}else if("left_bottom".equals(gravityStr)) { //左下
			gravity = 2;
		}else if("right_top".equals(gravityStr)) { //右上
			gravity = 3;
		}else if("right_bottom".equals(gravityStr)) { //右下
			gravity = 4;
		}else if("center_horizontal".equals(gravityStr)) { //水平居中
			gravity = 5;
		}else if("center_vertical".equals(gravityStr)) { //垂直居中
			gravity = 6;
		}else if("left".equals(gravityStr)) { //水平left
			gravity = 7;
		}else if("top".equals(gravityStr)) { //垂直top
			gravity = 9;
		}else if("right".equals(gravityStr)) { //水平right
			gravity = 8;
		}else if("bottom".equals(gravityStr)) { //垂直bottom
			gravity = 10;
		}
		return gravity;
	}
	
	/**
	 * 获得位置信息 （相对于分块模板中心）
	 * @param networkImageView
	 * @param jigsawContainer
	 * @param sticker
	 * @param defaultSize 容器未测量时使用的默认宽高
	 * @return
	 */
	public static int[] getCorrespondingOffset(ImageView networkImageView, View jigsawContainer,StickerPluginTemplate.Sticker sticker, int defaultSize) {
		int[] residArray = new int[2];
		int targetWidth = jigsawContainer.getMeasuredWidth();
		int targetHeight = jigsawContainer.getMeasuredHeight();
		// An unmeasured container is treated as a defaultSize by defaultSize square.
		if(targetWidth == 0 || targetHeight == 0){ //未测量宽高
			targetWidth = targetHeight = defaultSize;
		}
		// Finds the sticker's size by measuring a throwaway ImageView that holds the same
		// drawable. measure(0,0) passes UNSPECIFIED specs, so the size follows the drawable's
		// intrinsic size, not the layout of the view on screen.
		ImageView measureView = new ImageView(networkImageView.getContext());
		measureView.setImageDrawable(networkImageView.getDrawable());
		FrameLayout frameLayout = new FrameLayout(networkImageView.getContext());
		frameLayout.addView(measureView);
		frameLayout.measure(0,0);
		int stickerWidth = frameLayout.getMeasuredWidth();
		int stickerHeight = frameLayout.getMeasuredHeight();
		
		// The views are emptied and the image cleared after measuring, so they no longer hold the
		// drawable.
		frameLayout.removeAllViews();
		measureView.setImageBitmap(null);

		int x,y;
		// How far the sticker's centre can move from the container's centre before its edge meets
		// the container's edge. E.g. a 1000x800 container and a 200x100 sticker give 400 and 350,
		// so gravity 1 yields (-400, -350).
		int centerOffX = targetWidth / 2 - stickerWidth / 2;
		int centerOffY = targetHeight / 2 - stickerHeight / 2;

		int gravity = sticker.getGravity();
		switch (gravity) {
		case 1: //左上角对齐
			x = -centerOffX;
			y = -centerOffY;
			break;
		case 2: //左下角对齐
			x = -centerOffX;
			y = centerOffY;
			break;
		case 3: //右上角对齐
			x = centerOffX;
			y = -centerOffY;
			break;
		case 4: //右下角对齐
			x = centerOffX;
			y = centerOffY;
			break;
		case 5: //水平居中对齐
			x = 0;
			y = -centerOffY;
			break;
		case 6: //垂直居中对齐
			x = -centerOffX;
			y = 0;
			break;
		case 7: //水平靠左
			x = -centerOffX;
			y = 0;
			break;
		case 8: //水平靠右
			x = centerOffX;
			y = 0;
			break;
		case 9: //垂直靠上
			x = 0;
			y = -centerOffY;
			break;
		case 10: //垂直靠下
			x = 0;
			y = centerOffY;
			break;
		default: //中心
			x = 0;
			y = 0;
			break;
		}

		// Each margin pushes away from the edge it names: left and top add, right and bottom
		// subtract. Continuing the example, marginLeft 10 at density 2.0 adds 20 px, giving x =
		// -380.
		int marginLeft = dpToPx(sticker.getMarginLeft());
		int marginTop = dpToPx(sticker.getMarginTop());
		int marginRight = dpToPx(sticker.getMarginRight());
		int marginBottom = dpToPx(sticker.getMarginBottom());
		//最终位置
		x = x + marginLeft - marginRight;
		y = y + marginTop - marginBottom;
		
		if(sticker.getX() == 0 && sticker.getY() != 0) {
			
		}
		
		residArray[0] = x;
		residArray[1] = y;
		return residArray;
	}
	
	/**
	 * dp to px
	 * @param dpValue
	 * @return
	 */
	public static int dpToPx(int dpValue) {
		// Uses the system display density rather than a Context and truncates toward zero, e.g. 3
		// dp at density 1.5 gives 4.5 and returns 4.
		float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dpValue * scale);
	}
	
	/**
	 * px to dp
	 * @param pxValue
	 * @return
	 */
	public static int pxToDp(int pxValue) {
		float scale = Resources.getSystem().getDisplayMetrics().density;
		// Truncates as well: 5 px at density 2.0 gives 2.5 and returns 2.
		return (int) (pxValue / scale);
	}
	
	
	/**
	 * 获取贴纸模板Id对应索引的数组
	 * @param pluginPackageName
	 * @return
	 */
	public static int[] getStickerTemplateIndexArray(Context context, String pluginPackageName) {
		int arrayId;
		try {
			Resources resources = context.getPackageManager().getResourcesForApplication(pluginPackageName);
			// The sticker_template_index array must exist in the package; only a missing package
			// is caught and turned into null.
			arrayId = resources.getIdentifier(STICKER_TEMPLATE_INDEX_NAME, "array", pluginPackageName);
			return resources.getIntArray(arrayId);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 根据索引返回贴纸模板的预览图
	 * @param pluginPackageName
	 * @param index
	 * @return
	 */
	public static Drawable getStickerTempaltePreview(Context context, String pluginPackageName, int index) {
		Drawable drawable = null;
		int drawableId;
		try {
			Resources resources = context.getPackageManager().getResourcesForApplication(pluginPackageName);
			// Index 4, for example, loads preview_small_4 from the plugin.
			drawableId = resources.getIdentifier(STICKER_TEMPLATE_PREVIEW_NAME_PREFIX+index, "drawable", pluginPackageName);
			drawable = resources.getDrawable(drawableId);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return drawable;
	}
	

	private static final String STICKER_PACK_IS_UNLOCK_KEY = "prefs";
	
	public static boolean isUnLock(Context context, String name, int index) {
		// Indexes 0 and 1 are always unlocked. Higher ones read a boolean through PrefsUtil with
		// the name prefs and the key name + index, e.g. pack3 for name pack and index 3, and are
		// locked by default.
		if(index < 2) {		// 前两个模板默认是已解锁的
			return true;
		}else {
			return PrefsUtil.getBoolean(context, STICKER_PACK_IS_UNLOCK_KEY, name + index, false);
		}
	}
	
	/**
	 * 根据索引返回贴纸模板的大图预览图
	 * @param pluginPackageName
	 * @param index
	 * @return
	 */
	public static Drawable getStickerTempaltePreviewHD(Context context, String pluginPackageName, int index) {
		Drawable drawable = null;
		int drawableId;
		try {
			Resources resources = context.getPackageManager().getResourcesForApplication(pluginPackageName);
			// Same lookup as getStickerTempaltePreview but with the preview_big_ prefix; there is
			// no fallback to the small image.
			drawableId = resources.getIdentifier(STICKER_TEMPLATE_PREVIEW_HD_NAME_PREFIX+index, "drawable", pluginPackageName);
			drawable = resources.getDrawable(drawableId);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return drawable;
	}

}
