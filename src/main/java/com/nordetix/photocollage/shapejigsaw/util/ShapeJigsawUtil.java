/*
 * Builds a ShapeTemplateBean by walking an XML layout resource with a pull parser. The public
 * entry opens the resource by id, marks the bean local and records the id, then hands the parser
 * to the private overload and closes it afterwards. The private overload reads the template
 * element's id and background and gathers block and sticker elements into lists. It attaches each
 * list to the bean only at the end, and only when the list is non-empty.
 */
package com.nordetix.photocollage.shapejigsaw.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.nordetix.photocollage.shapejigsaw.bean.ShapeBlock;
import com.nordetix.photocollage.shapejigsaw.bean.ShapeTemplateBean;
import com.nordetix.photocollage.shapejigsaw.bean.StickerBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShapeJigsawUtil {

	/**
	 * 得到一个模版实体。
	 * @param ctx
	 * @param xmlNum 模版XML代号
	 * @return
	 */
	public static final ShapeTemplateBean getTemplateBean(Context ctx, int xmlNum){
		ShapeTemplateBean result = new ShapeTemplateBean();

		result.setLocal(true);
		result.setXmlId(xmlNum);
		XmlResourceParser xmlPareser = ctx.getResources().getXml(xmlNum);
		try {
			return getTemplateBean(result, xmlPareser);
		} finally {
			// The parser is closed even when parsing throws, such as a NumberFormatException from
			// a bad attribute.
			xmlPareser.close();
		}
	}

	public static final String getTemplateBean(Context ctx, String packageName, int xmlNum){
		return null;
	}

	private static ShapeTemplateBean getTemplateBean(ShapeTemplateBean result, XmlPullParser xmlPareser){
		ShapeBlock             shapeBlock  = null;
		ArrayList<ShapeBlock>  blocks      = null;
		ArrayList<StickerBean> stickers    = null;
		try {
			// Only START_TAG events are handled; getName is null for other events, and the
			// literal-first equals calls tolerate that.
			int eventType = xmlPareser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				String tagName = xmlPareser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("template".equals(tagName)) {
						String template_id	    = xmlPareser.getAttributeValue(null, "template_id");
						// A missing or non-numeric number attribute here or below makes parseInt
						// throw NumberFormatException, which is not caught and leaves the method
						// without a result.
						int template_id_int     = Integer.parseInt(template_id);
						result.setTemplateId(template_id_int);

						String background_img   = xmlPareser.getAttributeValue(null, "background_img");
						result.setBackground(background_img);
					}
					// A second blocks or stickers element replaces the list gathered so far.
					if ("blocks".equals(tagName)) {
						blocks = new ArrayList<ShapeBlock>();
					}
					if ("stickers".equals(tagName)) {
						stickers = new ArrayList<StickerBean>();
					}

					// Each block is appended to the list made by a preceding blocks element, so
					// block elements must come after one.
					if ("block".equals(tagName)) {
						shapeBlock = new ShapeBlock();
						String shapeIndex = xmlPareser.getAttributeValue(null, "shapeIndex");
						shapeBlock.setShapeIndex(Integer.parseInt(shapeIndex));

						String x1 = xmlPareser.getAttributeValue(null, "x1");
						shapeBlock.setX1(Integer.parseInt(x1));

						String x2 = xmlPareser.getAttributeValue(null, "x2");

						shapeBlock.setX2(Integer.parseInt(x2));

						String y1 = xmlPareser.getAttributeValue(null, "y1");
						shapeBlock.setY1(Integer.parseInt(y1));

						String y2 = xmlPareser.getAttributeValue(null, "y2");
						shapeBlock.setY2(Integer.parseInt(y2));

						String shapePath = xmlPareser.getAttributeValue(null, "shapePath");
						shapeBlock.setShapePath(shapePath);
						blocks.add(shapeBlock);
					}
					if ("sticker".equals(tagName)) {
						StickerBean stickerBean = new StickerBean();
						String x1 = xmlPareser.getAttributeValue(null, "x1");
						stickerBean.setX1(Integer.parseInt(x1));

						String x2 = xmlPareser.getAttributeValue(null, "x2");

						stickerBean.setX2(Integer.parseInt(x2));
						String y1 = xmlPareser.getAttributeValue(null, "y1");
						stickerBean.setY1(Integer.parseInt(y1));
						String y2 = xmlPareser.getAttributeValue(null, "y2");
						stickerBean.setY2(Integer.parseInt(y2));
						String stickerPath = xmlPareser.getAttributeValue(null, "stickerPath");
						stickerBean.setStickerPath(stickerPath);
						stickers.add(stickerBean);
					}
					break;
				}
				eventType = xmlPareser.next();
			}
		} catch (XmlPullParserException e) {
			// On a parse or read error the loop stops, and the blocks and stickers collected so
			// far are still attached below.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Empty lists leave blocks and stickers unset, and blockNum keeps its default of 0.
		if ((blocks != null) && (blocks.size() > 0)) {
			result.blocks = blocks;
			result.setBlockNum(blocks.size());
		}
		if ((stickers != null) && (stickers.size() > 0)) {
			result.stickers = stickers;
		}
		return result;
	}
}
