/*
 * Wraps the Umeng MobclickAgent analytics API so that screens record user actions by calling a
 * named static method instead of building event strings. Each nested class owns one group: its
 * constant goes to MobclickAgent.onEvent as the event ID, and each method supplies a fixed or
 * built label through that class's own onEvent helper. Methods that take a name or number append
 * it to a fixed prefix, so the reported label changes with the argument. No state is kept beyond
 * constant strings, so calls may come in any order. FBAd differs: its strings are sent as event
 * IDs with no group.
 */
package com.nordetix.photocollage.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EventUtil {
	/**
	 * Reports under any group and label the caller names, with no nested class involved; both
	 * strings are passed through unchanged.
	 */
	public static void WallpaperEvent(Context mContext, String Category , String event){
		MobclickAgent.onEvent(mContext, Category, event);
	}
	
	/**
	 * Navigation clicks, reported under the group "Click"; only two labels exist, one for going to
	 * the share page and one for going home.
	 */
	public static class Click{
		private static final String EVENT_NAME = "Click";
		
		/**
		 * Each nested class keeps its own private copy of this helper bound to its own constant,
		 * so a label cannot land in another class's group and callers outside can only use the
		 * named methods.
		 */
		private static void onEvent(Context mContext, String event){
			MobclickAgent.onEvent(mContext, EVENT_NAME, event);
		}
		
		public static void toShare(Context mContext){
			onEvent(mContext, "tosharepage_click");
		}
		
		public static void toHome(Context mContext){
			onEvent(mContext, "tohome_click");
		}
	}
	
	/**
	 * Share-screen actions. The reported label is the literal string, not the method name, so
	 * renaming a method leaves recorded data as it was while editing a string changes what is
	 * recorded.
	 */
	public static class Share {
		private static final String EVENT_NAME = "Share";
		
		private static void onEvent(Context mContext, String event){
			MobclickAgent.onEvent(mContext, EVENT_NAME, event);
		}
		
		/**
		 * The label starts with a capital "I" although the method name does not; only the string
		 * is reported.
		 */
		public static void instagramshare_instagram(Context mContext){
			onEvent(mContext, "Instagramshare_instagram");
		}

		public static void facebookshare_facebook(Context mContext){
			onEvent(mContext, "facebookshare_facebook");
		}

		public static void share_save(Context mContext){
			onEvent(mContext, "share_save");
		}

		public static void share_more(Context mContext) {
			onEvent(mContext, "share_more");
		}
		
		public static void share_mark(Context mContext){
			onEvent(mContext, "share_mark");
		}
		
		public static void share_unmark(Context mContext){
			onEvent(mContext, "share_unmark");
		}
		
		public static void share_home(Context mContext) {
			onEvent(mContext, "share_home");
		}
		
		public static void noCropshare_nocrop(Context mContext){
			onEvent(mContext, "NoCropshare_nocrop");
		}
		
		public static void shapeshare_shape(Context mContext){
			onEvent(mContext, "Shapeshare_shape");
		}
		
		public static void beautycamera(Context mContext){
			onEvent(mContext, "beautycamera");
		}
		
		public static void share_instamark(Context mContext) {
			onEvent(mContext, "share_instamark");
		}
		
	}
	
	/**
	 * Scrapbook editor actions under "ScrapbookEdit"; every label here starts with
	 * "ScrapbookEdit_", and some add a caller-supplied suffix.
	 */
	public static class ScrapbookEdit {
		private static final String EVENT_NAME = "ScrapbookEdit";
		
		private static void onEvent(Context mContext, String event){
			MobclickAgent.onEvent(mContext, EVENT_NAME, event);
		}
		
		public static void scrapbookEdit_adjust(Context mContext){
			onEvent(mContext, "ScrapbookEdit_adjust");
		}
		
		public static void scrapbookEdit_adjust_frame(Context mContext){
			onEvent(mContext, "ScrapbookEdit_adjust_frame");
		}
		
		public static void scrapbookEdit_adjust_roundconner(Context mContext){
			onEvent(mContext, "ScrapbookEdit_adjust_roundconner");
		}
		
		public static void scrapbookEdit_filter(Context mContext){
			onEvent(mContext, "ScrapbookEdit_filter");
		}
		
		/**
		 * Appends the filter name to the stem, e.g. "Sepia" gives "ScrapbookEdit_filter_Sepia";
		 * string concatenation turns a null name into "ScrapbookEdit_filter_null".
		 */
		public static void scrapbookEdit_filter_(Context mContext, String filterName){
			onEvent(mContext, "ScrapbookEdit_filter_"+filterName);
		}
		
		public static void scrapbookEdit_background(Context mContext){
			onEvent(mContext, "ScrapbookEdit_background");
		}
		
		public static void scrapbookEdit_background_none(Context mContext){
			onEvent(mContext, "ScrapbookEdit_background_none");
		}
		
		public static void scrapbookEdit_background_color(Context mContext){
			onEvent(mContext, "ScrapbookEdit_background_color");
		}
		
		/**
		 * The category name follows "ScrapbookEdit_background_" directly, so a category named
		 * "none" or "color" yields the same label as the two fixed methods above.
		 */
		public static void scrapbookEdit_background_cate(Context mContext, String cateName){
			onEvent(mContext, "ScrapbookEdit_background_"+cateName);
		}
		
		public static void scrapbookEdit_stickers(Context mContext){
			onEvent(mContext, "ScrapbookEdit_stickers");
		}
		
		public static void scrapbookEdit_text(Context mContext){
			onEvent(mContext, "ScrapbookEdit_text");
		}

		public static void scrapbookEdit_frame(Context mContext){
			onEvent(mContext, "ScrapbookEdit_frame");
		}

		/**
		 * The int is appended in decimal, e.g. frameId 12 gives "ScrapbookEdit_frame_12", separate
		 * from the bare "ScrapbookEdit_frame" of the method above.
		 */
		public static void scrapbookEdit_frame_(Context mContext, int frameId){
			onEvent(mContext, "ScrapbookEdit_frame_"+frameId);
		}

		public static void ScrapbookEdit_addphoto(Context mContext){
			onEvent(mContext , "ScrapbookEdit_addphoto");
		}
	}
	
	/**
	 * Single-photo editor actions under "PhotoEdit"; the labels use mixed letter case, and each is
	 * reported exactly as written.
	 */
	public static class PhotoEdit {
		private static final String EVENT_NAME = "PhotoEdit";
		
		private static void onEvent(Context mContext, String event){
			MobclickAgent.onEvent(mContext, EVENT_NAME, event);
		}
		
		public static void photoedit_gallery(Context mContext){
			onEvent(mContext, "PhotoEdit_gallery");
		}
		
		public static void photoedit_camera(Context mContext){
			onEvent(mContext, "photoedit_camera");
		}
		
		public static void photoedit_rotate(Context mContext){
			onEvent(mContext, "PhotoEdit_rotate");
		}
		
		public static void photoedit_filter(Context mContext){
			onEvent(mContext, "PhotoEdit_filter");
		}
		
		public static void photoedit_switch(Context mContext){
			onEvent(mContext, "PhotoEdit_switch");
		}
		
		public static void photoedit_reset(Context mContext){
			onEvent(mContext, "photoedit_reset");
		}
		
		public static void photoedit_remove(Context mContext){
			onEvent(mContext, "PhotoEdit_remove");
		}
		
		public static void photoEdit_adjust(Context mContext){
			onEvent(mContext, "PhotoEdit_adjust");
		}
		
		public static void photoedit_done(Context mContext){
			onEvent(mContext, "photoedit_done");
		}
	}
	
	public static class ChooseGrid {
		private static final String EVENT_NAME = "ChooseGrid";
		
		private static void onEvent(Context mContext, String event){
			MobclickAgent.onEvent(mContext, EVENT_NAME, event);
		}
		
		/**
		 * The count sits between fixed text, e.g. blocksNum 4 gives "ChooseGrid_block4_id"; the
		 * "_id" suffix is literal and carries no identifier.
		 */
		public static void chooseGrid_block(Context mContext, int blocksNum){
			onEvent(mContext, "ChooseGrid_block"+blocksNum+"_id");
		}
	}
	
	/**
	 * Grid editor actions under "EditGrid". Labels here are not all prefixed the same way: some
	 * begin with "EditGrid_" and others with "edit_", and each is sent exactly as written.
	 */
	public static class EditGrid {
		private static final String EVENT_NAME = "EditGrid";
		
		private static void onEvent(Context mContext, String event){
			MobclickAgent.onEvent(mContext, EVENT_NAME, event);
		}
		
		public static void editGrid_border(Context context){
			onEvent(context , "EditGrid_border");
		}
		
		public static void edit_border_shadow(Context context){
			onEvent(context , "edit_border_shadow");
		}
		
		public static void edit_border_roundcorner(Context context){
			onEvent(context , "EditGrid_border_roundcorner");
		}
		
		
		public static void edit_border_outter(Context context){
			onEvent(context , "EditGrid_border_outter");
		}

		public static void edit_border_inner(Context context){
			onEvent(context , "EditGrid_border_inner");
		}

		public static void edit_addphoto(Context context){
			onEvent(context , "EditGrid_addphoto");
		}

		public static void edit_filter(Context context){
			onEvent(context , "EditGrid_filter");
		}


		/**
		 * Shares its stem with edit_filter: that method reports the bare "EditGrid_filter", while
		 * this one adds "_" and the name, e.g. "Mono" gives "EditGrid_filter_Mono".
		 */
		public static void editGrid_filter(Context context, String filterName){
			onEvent(context , "EditGrid_filter_" +filterName);
		}
		
		/**
		 * The proportion string is appended as given, e.g. "4to3" gives
		 * "EditGrid_proportion_4to3", a different label from "edit_proportion_4to3" sent by the
		 * fixed method further down.
		 */
		public static void editGrid_proportion(Context context, String proportion){
			onEvent(context , "EditGrid_proportion_"+proportion);
		}
		
		public static void edit_background(Context context){
			onEvent(context , "edit_background");
		}
		
		public static void edit_background_none(Context context){
			onEvent(context , "EditGrid_background_none");
		}
		
		/**
		 * Category "x" gives "EditGrid_background_x", while the no-argument edit_background
		 * reports "edit_background" with no such prefix.
		 */
		public static void edit_background_(Context context, String cateName){
			onEvent(context , "EditGrid_background_"+cateName);
		}
		
		public static void edit_background_color(Context context){
			onEvent(context , "EditGrid_background_color");
		}
		
		public static void edit_stickers(Context context){
			onEvent(context , "EditGrid_stickers");
		}
		
		public static void edit_text(Context context){
			onEvent(context , "EditGrid_text");
		}
		
		public static void edit_frame(Context context){
			onEvent(context , "EditGrid_frame");
		}

		/**
		 * frameId 3 gives "edit_frame_3"; the fixed edit_frame method reports "EditGrid_frame"
		 * instead.
		 */
		public static void edit_frame_(Context context, int frameId){
			onEvent(context , "edit_frame_"+frameId);
		}
		
		public static void edit_free_boarder(Context context){
			onEvent(context , "edit_free_boarder");
		}
		
		public static void edit_free_corner(Context context){
			onEvent(context , "edit_free_corner");
		}
		
		public static void edit_boarder_color(Context context){
			onEvent(context , "edit_boarder_color");
		}
		
		public static void edit_proportion_1to1(Context context){
			onEvent(context , "edit_proportion_1to1");
		}
		
		public static void edit_proportion_4to3(Context context){
			onEvent(context , "edit_proportion_4to3");
		}
		
		public static void edit_proportion_3to4(Context context){
			onEvent(context , "edit_proportion_3to4");
		}
		
		public static void edit_proportion_9to16(Context context){
			onEvent(context , "edit_proportion_9to16");
		}
		
		public static void edit_proportion_16to9(Context context){
			onEvent(context , "edit_proportion_16to9");
		}
	}
	
	/**
	 * Photo counts chosen for a scrapbook; frameNum 5 gives "ScrapChoosePhoto_5".
	 */
	public static class ScrapChoosePhoto{
		private static final String EVENT_NAME = "ScrapChoosePhoto";
		
		private static void onEvent(Context mContext, String event){
			MobclickAgent.onEvent(mContext, EVENT_NAME, event);
		}
		
		public static void scrapChoosePhoto(Context mContext, int frameNum){
			onEvent(mContext, "ScrapChoosePhoto_"+frameNum);
		}
	}
	
	public static class GridChoosePhoto{
		private static final String EVENT_NAME = "GridChoosePhoto";
		
		private static void onEvent(Context mContext, String event){
			MobclickAgent.onEvent(mContext, EVENT_NAME, event);
		}
		
		public static void gridChoosePhoto_dropbox(Context mContext){
			onEvent(mContext, "GridChoosePhoto_dropbox");
		}
		
		public static void gridChoosePhoto_camera(Context mContext){
			onEvent(mContext, "GridChoosePhoto_camera");
		}
		
		/**
		 * photoNums 3 gives "GridChoosePhoto_3"; the count is not range-checked, so zero or
		 * negative values are reported too.
		 */
		public static void gridChoosePhoto(Context mContext, int photoNums){
			onEvent(mContext, "GridChoosePhoto_"+photoNums);
		}
	}

	/**
	 * Home screen and menu actions under "Home"; all labels are lowercase literals except the
	 * template one, which takes a suffix.
	 */
	public static class Home {
		private static final String EVENT_NAME = "Home";
		
		private static void onEvent(Context mContext, String event){
			MobclickAgent.onEvent(mContext, EVENT_NAME, event);
		}
		
		public static void home_menu(Context mContext){
			onEvent(mContext, "home_menu");
		}
		
		public static void home_menu_setting(Context mContext){
			onEvent(mContext, "home_menu_setting");
		}
		
		public static void home_menu_size_1080(Context mContext){
			onEvent(mContext, "home_menu_size_1080");
		}
		
		public static void home_menu_size_1660(Context mContext){
			onEvent(mContext, "home_menu_size_1660");
		}
		
		public static void home_menu_update(Context mContext){
			onEvent(mContext, "home_menu_update");
		}
		
		public static void home_menu_rate(Context mContext){
			onEvent(mContext, "home_menu_rate");
		}
		
		public static void home_menu_feedback(Context mContext){
			onEvent(mContext, "home_menu_feedback");
		}
		
		public static void home_menu_share(Context mContext){
			onEvent(mContext, "home_menu_share");
		}
		
		public static void home_menu_follow(Context mContext){
			onEvent(mContext, "home_menu_follow");
		}
		
		public static void home_moreapps(Context mContext){
			onEvent(mContext, "home_moreapps");
		}
		
		public static void home_more(Context mContext){
			onEvent(mContext, "home_more");
		}
		
		/**
		 * Appends the template name as given, e.g. "spring" gives "home_template_spring".
		 */
		public static void home_template_(Context mContext, String templateName){
			onEvent(mContext, "home_template_"+templateName);
		}
		
		public static void home_scrapbbook(Context mContext){
			onEvent(mContext, "home_scrapbbook");
		}
		
		public static void home_grid(Context mContext){
			onEvent(mContext, "home_grid");
		}
		
		public static void home_singleeditor(Context mContext){
			onEvent(mContext, "home_singleeditor");
		}
	}
	
	/**
	 * Unlike the groups above, this class makes onEvent public, so any caller can log an arbitrary
	 * label under "templateEvent".
	 */
	public static class templateEvent {
		private static final String EVENT_STICKER = "templateEvent";
		
		public static void onEvent(Context context, String event_id) {
			MobclickAgent.onEvent(context, EVENT_STICKER, event_id);
		}
		
		/**
		 * Labels in this group join a word and the name with ": ", e.g. "spring" gives
		 * "TemplateClick: spring".
		 */
		public static void templateClicked(Context context , String templateName){
			onEvent(context , "TemplateClick: " + templateName);
		}
		
		public static void templateDown(Context context , String templateName){
			onEvent(context , "DownloadTemplate: " + templateName);
		}
		
		public static void templateChoice(Context context, String templateChoice){
			onEvent(context , "ChooseTemplate: " + templateChoice);
		}
		
	}
	
	/**
	 * Mirrors templateEvent with the group "stickerEvent" and the same public onEvent and ": "
	 * label format.
	 */
	public static class stickerEvent {
		private static final String EVENT_STICKER = "stickerEvent";
		
		public static void onEvent(Context context, String event_id) {
			MobclickAgent.onEvent(context, EVENT_STICKER, event_id);
		}
		
		public static void stickerClicked(Context context , String stickerName){
			onEvent(context , "StickerClick: " + stickerName);
		}
		
		public static void stickerDown(Context context , String stickerName){
			onEvent(context , "DownloadSticker: " + stickerName);
		}
		
		public static void stickerChoice(Context context, String stickerChoice){
			onEvent(context , "ChooseSticker: " + stickerChoice);
		}
		
	}
	
	
	/**
	 * Uses the two-argument onEvent, so each string is the event ID itself rather than a label in
	 * a group; only the "home_" and "share_" prefixes separate the two sets.
	 */
	public static class FBAd {
		public static void onEvent(Context mContext, String event){
			MobclickAgent.onEvent(mContext, event);
		}
		
		public static void homeRequest(Context mContext){
			onEvent(mContext, "home_request");
		}
		
		public static void homeError(Context mContext){
			onEvent(mContext, "home_onError");
		}
		
		public static void homeLoaded(Context mContext){
			onEvent(mContext, "home_onAdLoaded");
		}
		
		public static void homeClicked(Context mContext){
			onEvent(mContext, "home_onAdClicked");
		}
		
		public static void homeDisplayed(Context mContext){
			onEvent(mContext, "home_onDisplayed");
		}

		public static void homeDismissed(Context mContext){
			onEvent(mContext, "home_onDismissed");
		}
		
		public static void shareRequest(Context mContext){
			onEvent(mContext, "share_request");
		}
		
		public static void shareError(Context mContext){
			onEvent(mContext, "share_onError");
		}
		
		public static void shareLoaded(Context mContext){
			onEvent(mContext, "share_onAdLoaded");
		}
		
		/**
		 * The share click, display and dismiss events append the caller's string, e.g. "x" gives
		 * "share_onAdClicked_x", while their home counterparts take no argument.
		 */
		public static void shareClicked(Context mContext, String downloadBtn){
			onEvent(mContext, "share_onAdClicked_" + downloadBtn);
		}
		
		public static void shareDisplayed(Context mContext, String downloadBtn){
			onEvent(mContext, "share_onDisplayed_" + downloadBtn);
		}

		public static void shareDismissed(Context mContext, String downloadBtn){
			onEvent(mContext, "share_onDismissed_" + downloadBtn);
		}
	}		
}
