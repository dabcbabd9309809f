/*
 * Reads collage templates that are packaged as Android resources, either in the running app or in
 * another installed package found by package name. Each lookup builds a resource name from a fixed
 * prefix plus the template number and resolves it with getIdentifier. An identifier of 0 means the
 * resource is not present, and the method then returns null or false. Template XML is walked once
 * by getTemplateBean, which fills a ShapeTemplateBean with background settings, shape blocks and
 * an optional sticker template; both public loaders and the block counter pass their parser
 * through it. Preview drawables and the integer arrays of template or sibling ids come straight
 * from the same resources.
 */
package com.nordetix.photocollage.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.nordetix.photocollage.bean.StickerPluginTemplate;
import com.nordetix.photocollage.bean.StickerPluginTemplate.Sticker;
import com.nordetix.photocollage.shapejigsaw.bean.ShapeBlock;
import com.nordetix.photocollage.shapejigsaw.bean.ShapeTemplateBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 分块模板工具类
 */
public class JigsawTemplateUtil {

	/**
	 * 判断该模板号是否有兄弟模板
	 * @param context
	 * @param pluginPackageName 若为null,则表示获取自己apk中模板
	 * @param templateId
	 * @return  是否有兄弟模板
	 */
	public static boolean hasSiblingTemplate(Context context, String pluginPackageName, int templateId) {
		// Only checks that the sibling array exists; getSiblingTemplateIds reads its contents. For
		// templateId 7 the array looked up is template_sibling_7.
		boolean hasTemplateSibling = false;
		String jigsawTemplateSiblingName = JIGSAW_TEMPLATE_SIBLING_ARRAY_NAME_PREFIX+templateId;
		try {
			Resources resources = context.getPackageManager().getResourcesForApplication(pluginPackageName);
			int jigsawTemplateSiblingIdsId = resources.getIdentifier(jigsawTemplateSiblingName, "array", pluginPackageName);
			
			if(jigsawTemplateSiblingIdsId!=0){  //id不为0，表示有该资源
				hasTemplateSibling = true;
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not installed, the trace is logged and the template is reported as
			// having no siblings.
			e.printStackTrace();
		}
		return hasTemplateSibling;
	}
	
	
	
	/**
	 * 获取该模板号的所有兄弟模板号
	 * @param context
	 * @param pluginPackageName 若为null,则表示获取自己apk中模板
	 * @param templateId
	 * @return  模板兄弟模板IDS(若为空则返回null)
	 */
	public static int[] getSiblingTemplateIds(Context context, String pluginPackageName, int templateId) {
		int[] siblingTemplateIds = null;
		String jigsawTemplateSiblingName = JIGSAW_TEMPLATE_SIBLING_ARRAY_NAME_PREFIX+templateId;
		try {
			Resources resources = context.getPackageManager().getResourcesForApplication(pluginPackageName);
			int jigsawTemplateSiblingIdsId = resources.getIdentifier(jigsawTemplateSiblingName, "array", pluginPackageName);
			
			if(jigsawTemplateSiblingIdsId!=0){  //id不为0，表示有该资源
				// getIntArray returns the integer-array values in declaration order; null stays
				// when the array or the package is missing.
				siblingTemplateIds = resources.getIntArray(jigsawTemplateSiblingIdsId);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return siblingTemplateIds;
	}
	
	/**
	 * Looks in this app's own resources rather than a plugin, so null is passed as the package
	 * name and the bean becomes local. Returns null when no jigsaw_template_<id> XML exists, e.g.
	 * jigsaw_template_5 for template 5.
	 */
	public static ShapeTemplateBean getShapeTemplateBean(Context context,int templateId){
		ShapeTemplateBean templateBean = null;
		String jigsawTemplateName  = JIGSAW_TEMPLATE_XML_NAME_PREFIX+templateId;
		Resources resources = context.getResources();
		int jigsawTemplateId = resources.getIdentifier(jigsawTemplateName, "xml", context.getPackageName());
		if(jigsawTemplateId!=0){
			XmlResourceParser xmlResourceParser = resources.getXml(jigsawTemplateId);
			templateBean = getTemplateBean(null,xmlResourceParser);
			// The parser is closed only after getTemplateBean has read the whole document.
			xmlResourceParser.close();
		}
		return templateBean;
	}
	
	/**
	 * 获取特定模板号的模板bean
	 * @param context
	 * @param pluginPackageName 若为null,则表示获取自己apk中模板
	 * @param templateId
	 * @return
	 */
	public static ShapeTemplateBean getShapeTemplateBean(Context context, String pluginPackageName, int templateId) {
		ShapeTemplateBean templateBean = null;
		String jigsawTemplateName = JIGSAW_TEMPLATE_XML_NAME_PREFIX+templateId;
		try {
			Resources resources = context.getPackageManager().getResourcesForApplication(pluginPackageName);
			// Same lookup as the local overload but through the named package's Resources, so
			// every block and sticker carries that package name. A missing package logs the trace
			// and yields null.
			int jigsawTemplateId = resources.getIdentifier(jigsawTemplateName, "xml", pluginPackageName);
			if(jigsawTemplateId!=0){
				XmlResourceParser xmlResourceParser = resources.getXml(jigsawTemplateId);
				templateBean = getTemplateBean(pluginPackageName,xmlResourceParser);
				xmlResourceParser.close();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return templateBean;
	}
	
	/**
	 * Walks the XML pull events from the current position to END_DOCUMENT and acts only on start
	 * tags. Text and end tags are skipped, so nesting is not checked and attributes are read from
	 * whichever start tag is current.
	 */
	private static ShapeTemplateBean getTemplateBean(String pluginPackageName, XmlResourceParser xmlResourceParser) {
		ShapeTemplateBean templateBean = new ShapeTemplateBean();
		templateBean.setPluginPackageName(pluginPackageName);
		// the app's own templates (no plugin) read their images from the app's assets
		templateBean.setLocal(TextUtils.isEmpty(pluginPackageName));
		ArrayList<ShapeBlock> shapeBlockList = null;
		
		StickerPluginTemplate stickerTemplate = new StickerPluginTemplate();
		List<Sticker> stickerList = null;
		
        try {
			int eventType = xmlResourceParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				int tagLabel;
				String tagName ;
				switch(eventType){
					case XmlPullParser.START_TAG:
						tagName = xmlResourceParser.getName();
						if(TAG_TEMPLATE.equals(tagName)){
							// template_id is required: a missing or non-numeric value throws
							// NumberFormatException, which neither catch below handles, so it
							// leaves this method.
							int template_id = Integer.parseInt(xmlResourceParser.getAttributeValue(null, TAG_TEMPLATE_ATTR_ID));
							templateBean.setTemplateId(template_id);
							String background = xmlResourceParser.getAttributeValue(null, TAG_TEMPLATE_ATTR_BACKGROUND_PIC);
							templateBean.setBackground(background);
							
							// The colour string goes to Color.parseColor, which accepts forms such
							// as #RRGGBB or #AARRGGBB. An absent or empty attribute leaves the
							// bean's default colour untouched.
							String backgroundColorStr = xmlResourceParser.getAttributeValue(null, TAG_TEMPLATE_ATTR_BACKGROUND_COLOR);
							if(!TextUtils.isEmpty(backgroundColorStr)) {
								int backgroundColor = Color.parseColor(backgroundColorStr);
								templateBean.setBackgroundColor(backgroundColor);
							}
							
							String cover = xmlResourceParser.getAttributeValue(null, TAG_TEMPLATE_ATTR_COVER);
							templateBean.setCover(cover);
							
							boolean fromDevice = xmlResourceParser.getAttributeBooleanValue(null, TAG_TEMPLATE_ATTR_BG_FROM_DEVICE, false);// 	是否从相册中获取背景
							templateBean.setBackgroundFromDevice(fromDevice);
							
							// Any value other than blur selects NORMAL, including a missing one.
							// The comparison ignores case, so BLUR and Blur both give BLUR.
							String backgroundOptions = xmlResourceParser.getAttributeValue(null, TAG_TEMPLATE_ATTR_BG_FROM_DEVICE_OPTIONS);
							if(TextUtils.isEmpty(backgroundOptions)){
								templateBean.setBackgroundFromDeviceOptions(ShapeTemplateBean.BackgroundOptions.NORMAL);
							}else{
								if("blur".equalsIgnoreCase(backgroundOptions)){ //	模板蒙板设置，可取值：NORMAL/BLUR
									templateBean.setBackgroundFromDeviceOptions(ShapeTemplateBean.BackgroundOptions.BLUR);
								}else{
									templateBean.setBackgroundFromDeviceOptions(ShapeTemplateBean.BackgroundOptions.NORMAL);
								}
							}
						}
						
						// A blocks tag starts a fresh list, so block elements must come after it.
						// A second blocks tag would replace the blocks read so far.
						if(TAG_TEMPLATE_BLOCKS.equals(tagName)){
							shapeBlockList = new ArrayList<ShapeBlock>();
						}
						
						if(TAG_STICKERS.equals(tagName)) {
							stickerList = new ArrayList<Sticker>();
						}
						
						// Each block needs integer shapeIndex, x1, x2, y1 and y2 attributes;
						// shapePath is optional text and is stored as is.
						if(TAG_BLOCK.equals(tagName)){
							ShapeBlock shapeBlock = new ShapeBlock();
							shapeBlock.setPluginPackageName(pluginPackageName);
							String shapeindex = xmlResourceParser.getAttributeValue(null, TAG_BLOCK_ATTR_SHAPEINDEX);
							shapeBlock.setShapeIndex(Integer.parseInt(shapeindex));
							
							String x1 = xmlResourceParser.getAttributeValue(null, TAG_BLOCK_ATTR_X1);
							shapeBlock.setX1(Integer.parseInt(x1));
							
							String x2 = xmlResourceParser.getAttributeValue(null, TAG_BLOCK_ATTR_X2);
							shapeBlock.setX2(Integer.parseInt(x2));
							
							String y1 = xmlResourceParser.getAttributeValue(null, TAG_BLOCK_ATTR_Y1);
							shapeBlock.setY1(Integer.parseInt(y1));
							
							String y2 = xmlResourceParser.getAttributeValue(null, TAG_BLOCK_ATTR_Y2);
							shapeBlock.setY2(Integer.parseInt(y2));
							
							String shapePath = xmlResourceParser.getAttributeValue(null, TAG_BLOCK_ATTR_SHAPEPATH);
							shapeBlock.setShapePath(shapePath);
							
							shapeBlockList.add(shapeBlock);
						}
						tagLabel = xmlResourceParser.getEventType();
						
						// Sticker tags must come after a stickers tag, which creates the list.
						// Their margins default to 0 when absent, and the gravity name is turned
						// into a code by StickerTemplateUtils.parseGravity, the same rules as in
						// getStickerPluginTemplate.
						if(tagLabel == XmlPullParser.START_TAG && TAG_STICKER.equals(tagName)){
							Sticker sticker = stickerTemplate.new Sticker();
							String name = xmlResourceParser.getAttributeValue(null, TAG_STICKER_ATTR_NAME);
							String gravityStr= xmlResourceParser.getAttributeValue(null, TAG_STICKER_ATTR_GRAVITY);
							int marginLeft = xmlResourceParser.getAttributeIntValue(null, TAG_STICKER_ATTR_MARGINLEFT, 0);
							int marginTop = xmlResourceParser.getAttributeIntValue(null, TAG_STICKER_ATTR_MARGINTOP, 0);
							int marginRight = xmlResourceParser.getAttributeIntValue(null, TAG_STICKER_ATTR_MARGINRIGHT, 0);
							int marginBottom = xmlResourceParser.getAttributeIntValue(null, TAG_STICKER_ATTR_MARGINBOTTOM, 0);
							
							int gravity = StickerTemplateUtils.parseGravity(gravityStr); //解析重力
							sticker.setName(name);
							sticker.setGravity(gravity);
							sticker.setMarginLeft(marginLeft);
							sticker.setMarginTop(marginTop);
							sticker.setMarginRight(marginRight);
							sticker.setMarginBottom(marginBottom);
							stickerList.add(sticker);
						}
						
						break;
				}
				// A malformed document ends the loop through XmlPullParserException, and the bean
				// keeps whatever was filled in before the error.
				eventType = xmlResourceParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Blocks and block count are set only when at least one block was read, so a template
		// without blocks keeps the bean's defaults for both.
		if(shapeBlockList!=null && shapeBlockList.size()>0){
			templateBean.blocks = shapeBlockList;
			templateBean.setBlockNum(shapeBlockList.size());
		}
		
		// The sticker template is attached only when it holds at least one sticker, and it is
		// tagged with the same package name as the template.
		if(stickerList != null && stickerList.size() > 0) {
			stickerTemplate.setStickerList(stickerList);
			stickerTemplate.setPackageName(pluginPackageName);
			templateBean.setStickerTemplate(stickerTemplate);
		}
		
		return templateBean;
	}
	
	/**
	 * Loads the small preview, e.g. preview_small_12 for template 12, from the named package.
	 * Returns null when the drawable or the package is missing.
	 */
	public static Drawable getJigsawTemplatePreview(Context context, String pluginPackageName, int templateId) {
		Drawable previewDrawable = null;
		String jigsawTemplatePreviewName = JIGSAW_TEMPLATE_PREVIEW_NAME_PREFIX+templateId;
		try {
			Resources resources = context.getPackageManager().getResourcesForApplication(pluginPackageName);
			int jigsawTemplatePreviewId = resources.getIdentifier(jigsawTemplatePreviewName, "drawable", pluginPackageName);
			if(jigsawTemplatePreviewId!=0){
				previewDrawable = resources.getDrawable(jigsawTemplatePreviewId);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return previewDrawable;
	}
	
	
	public static Drawable getJigsawTemplatePreviewHD(Context context, String pluginPackageName, int templateId) {
		Drawable previewDrawable = null;
		String jigsawTemplatePreviewName = JIGSAW_TEMPLATE_PREVIEW_NAME_HD_PREFIX+templateId;
		try {
			Resources resources = context.getPackageManager().getResourcesForApplication(pluginPackageName);
			int jigsawTemplatePreviewId = resources.getIdentifier(jigsawTemplatePreviewName, "drawable", pluginPackageName);
			if(jigsawTemplatePreviewId!=0){
				previewDrawable = resources.getDrawable(jigsawTemplatePreviewId);
			} else {
				// When no preview_big_<id> exists, the small preview is returned instead, so this
				// gives null only when neither drawable is present.
				previewDrawable = getJigsawTemplatePreview(context, pluginPackageName, templateId);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return previewDrawable;
	}
	
	/**
	 * 获取模板插件所包含的所有模板IDS
	 * @param context
	 * @param pluginPackageName
	 * @return  若无则返回null
	 */
	public static int[] getJigsawPluginTemplateIds(Context context, String pluginPackageName) {
		int[] templateIds = null;
		try {
			Resources resources = context.getPackageManager().getResourcesForApplication(pluginPackageName);
			// The jigsaw_template_ids integer array lists the templates the package provides; null
			// when it or the package is missing.
			int jigsawTemplateIdsId = resources.getIdentifier(JIGSAW_TEMPLATE_IDS_NAME, "array", pluginPackageName);
			
			if(jigsawTemplateIdsId!=0){  //id不为0，表示有该资源
				templateIds = resources.getIntArray(jigsawTemplateIdsId);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return templateIds;
	}
	
	/**
	 * 获取指定模板号模板所需图片个数
	 * @param context
	 * @param pluginPackageName
	 * @param templateId
	 * @return
	 * @throws Exception 模板不存在时
	 */
	public static int getJigsawTemplateBlocksCount(Context context, String pluginPackageName, int templateId) throws Exception {
		// This lookup catches nothing: an unknown package throws NameNotFoundException and a
		// missing XML throws RuntimeException, both covered by the declared throws Exception.
		String jigsawTemplateName = JIGSAW_TEMPLATE_XML_NAME_PREFIX+templateId;
		Resources resources = context.getPackageManager().getResourcesForApplication(pluginPackageName);
		int jigsawTemplateId = resources.getIdentifier(jigsawTemplateName, "xml", pluginPackageName);
		if(jigsawTemplateId==0) { //模板xml未找到
			throw new RuntimeException("获取模板所需图片个数失败,找不到xml:"+jigsawTemplateName+"");
		}
		XmlResourceParser xmlResourceParser = resources.getXml(jigsawTemplateId);
		ShapeTemplateBean templateBean = getTemplateBean(pluginPackageName,xmlResourceParser);
		// The count comes from the fully parsed bean, so the whole template, stickers included, is
		// parsed even though only this number is used.
		return templateBean.getRequiredNumberOfPictures();
	}
	
	/**
	 * 分块模板的xml名字前缀
	 */
	private static final String JIGSAW_TEMPLATE_XML_NAME_PREFIX = "jigsaw_template_";
	
	/**
	 * 获取兄弟模板的数组名前缀
	 */
	private static final String JIGSAW_TEMPLATE_SIBLING_ARRAY_NAME_PREFIX = "template_sibling_";
	
	/**
	 * 分块模板插件中模板预览图片的名字前缀(小图)
	 */
	private static final String JIGSAW_TEMPLATE_PREVIEW_NAME_PREFIX = "preview_small_";
	
	/**
	 * 分块模板插件中模板预览图片的名字前缀(大图)
	 */
	private static final String JIGSAW_TEMPLATE_PREVIEW_NAME_HD_PREFIX = "preview_big_";
	
	/**
	 * 分块模板插件中包名前缀
	 */
	private static final String JIGSAW_TEMPLATE_PLUGIN_PACKAGE_NAME_PREFIX = "com.nordetix.jigsawplugin.";
	
	/**
	 * 分块模板插件的模板IDS名
	 */
	private static final String JIGSAW_TEMPLATE_IDS_NAME = "jigsaw_template_ids";
	
	
	/**
	 * Element and attribute names expected in template XML: a template element with its background
	 * attributes, a blocks element holding block elements with coordinates, and a stickers element
	 * holding sticker elements.
	 */
	private static final String TAG_TEMPLATE  = "template";
	
	private static final String TAG_TEMPLATE_BLOCKS = "blocks";
	
	private static final String TAG_BLOCK = "block";
	
	private static final String TAG_TEMPLATE_ATTR_ID = "template_id" ;
	private static final String TAG_TEMPLATE_ATTR_BACKGROUND_PIC = "background_img";
	private static final String TAG_TEMPLATE_ATTR_BACKGROUND_COLOR = "background_color";
	private static final String TAG_TEMPLATE_ATTR_COVER =  "cover_img";
	private static final String TAG_TEMPLATE_ATTR_BG_FROM_DEVICE = "backgroundFromDevice";
	private static final String TAG_TEMPLATE_ATTR_BG_FROM_DEVICE_OPTIONS = "backgroundFromDeviceOptions";
	
	private static final String TAG_BLOCK_ATTR_X1 = "x1";
	private static final String TAG_BLOCK_ATTR_Y1 = "y1";
	private static final String TAG_BLOCK_ATTR_X2 = "x2";
	private static final String TAG_BLOCK_ATTR_Y2 = "y2";
	private static final String TAG_BLOCK_ATTR_SHAPEPATH = "shapePath";
	private static final String TAG_BLOCK_ATTR_SHAPEINDEX = "shapeIndex";
	
	private static final String TAG_STICKERS = "stickers";
	private static final String TAG_STICKER = "sticker";
	private static final String TAG_STICKER_ATTR_NAME = "name";
	private static final String TAG_STICKER_ATTR_GRAVITY = "gravity";
	private static final String TAG_STICKER_ATTR_MARGINLEFT = "marginLeft";
	private static final String TAG_STICKER_ATTR_MARGINTOP = "marginTop";
	private static final String TAG_STICKER_ATTR_MARGINRIGHT = "marginRight";
	private static final String TAG_STICKER_ATTR_MARGINBOTTOM = "marginBottom";
}
