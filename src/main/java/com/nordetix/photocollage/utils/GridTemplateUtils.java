/*
 * Builds one Template per given model id, in input order and including duplicates. Each gets a
 * drawable and a point XML resource found by the name "model" plus the id, and its block count and
 * type read from the template_list XML resource.
 */
package com.nordetix.photocollage.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.nordetix.photocollage.R;
import com.nordetix.photocollage.bean.Template;
import com.nordetix.photocollage.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GridTemplateUtils {

	public static List<Template> getTemplateList(Context context,
			int[] _modelIds, int resolution) {

		List<Template> templateList = new ArrayList<Template>();
		String packageName = context.getPackageName();

		for (int _modelId : _modelIds) {

			String modelName = "model" + _modelId;
			int imageId = Utils.getCompentID(packageName, "drawable", modelName);

			Template model = new Template();
			model.setTemplate_name(modelName);
			model.setTemplate_img_id(imageId);
			// Only a resolution of exactly 1660 selects the "_1660" point file, e.g.
			// "model7_1660" for id 7.
			if (resolution == Constants.RESOLUTION_1660) {
				model.setTemplate_point_id(Utils.getCompentID(packageName,
						"xml", modelName + "_1660"));
			} else {
				model.setTemplate_point_id(Utils.getCompentID(packageName,
						"xml", modelName));
			}

			// These stay 0 when no matching template element exists or parsing throws, and the
			// model is still added to the list with those zeros.
			int block = 0;
			int order = 0;
			int type = 0;

			// A fresh parser is opened and closed for each id, so template_list is rescanned from
			// the start until the first element whose name attribute matches.
			XmlResourceParser xml = context.getResources().getXml(
					R.xml.template_list);

			try {
				for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml
						.next()) {

					String tag_name = xml.getName();
					if (eventType == XmlPullParser.START_TAG
							&& "template".equals(tag_name)) {

						String tempName = xml.getAttributeValue(null, "name");
						if (modelName.equals(tempName)) {
							// A missing attribute makes parseInt throw, which the catch below
							// absorbs; values parsed before the throw are kept.
							block = Integer.parseInt(xml.getAttributeValue(
									null, "blocks"));
							order = Integer.parseInt(xml.getAttributeValue(
									null, "order"));
							type = Integer.parseInt(xml.getAttributeValue(null,
									"type"));
							break;
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				xml.close();
			}

			model.setBlocks(block);
			model.setTemplate_type(type);
			templateList.add(model);
		}
		return templateList;
	}

}
