/*
 * Keeps process-wide static flags for save hints, data-prompt toasts, location and weather dialogs
 * and network toasts, plus locale lookups and a temperature conversion. The values live only in
 * memory and are not persisted. canShowLocationDialog combines two flags, and turning prompts off
 * resets the location state.
 */
package com.nordetix.photocollage.utils;

import java.util.Locale;

/**
 * @description 此类主要保存不适合在代码中保留的变量
 * 
 */
public class CommonUtil {
	private static boolean customSaveHintFlag = false;
	
	//系统提示信息提示框：是否展示 默认不展示  
	private static boolean isShowGetDataPromptToast = false;
	//系统提示框：当前提示 默认为NONE
	public enum LocationType {none,location,weather};
	private static LocationType locationType = LocationType.none;
	//系统提示框：是否能够显示，默认为false
	private static boolean canShowLocationDialog = false;
	//系统提示框：获取网络提示吐司信息（网络定位/天气信息的提示获取）
	private static boolean canShowNetworkHintToast = true;
	
	public static void showToast(String message){
	}
	
	public static String getCountry(){
		return Locale.getDefault().getCountry();
	}
	
	public static String getLanguage(){
		return Locale.getDefault().getLanguage();
	}
	
	public static boolean getCustomSaveHintFlag(){
		return customSaveHintFlag;
	}

	/**
	 * Computes 9c/5+32; for example 100 gives 212 and -40 gives -40.
	 */
	public static double C2F(double c){
		return (9.0 * c / 5) + 32;
	}
	
	public static void setCustomSaveHintFlag(boolean flag){
		customSaveHintFlag = flag;
	}
	
	/**
	 * Turning prompts off re-arms the location-dialog flag and clears the type to none, so the
	 * next time prompts are turned on a location dialog can show.
	 */
	public static void setShowGetDataPromptToastFlag(boolean flag){
		isShowGetDataPromptToast = flag;
		//重置标识
		if(!isShowGetDataPromptToast){
			canShowLocationDialog = true;
			locationType = LocationType.none;
		}
	}
	public static boolean getShowGetDataPromptToastFlag(){
		return isShowGetDataPromptToast;
	}
	
	public static void setLocationType(LocationType type){
		locationType = type;
	}
	public static LocationType getLocationType(){
		return locationType;
	}
	
	public static void setCanShowLocationDialog(boolean flag){
		canShowLocationDialog = flag;
	}
	/**
	 * Both flags must be true, so setCanShowLocationDialog(true) alone shows nothing while the
	 * prompt flag is false.
	 */
	public static boolean canShowLocationDialog(){
		return canShowLocationDialog && isShowGetDataPromptToast;
	}
	
	//设置获取网络吐司信息标识
	public static void setCanShowNetworkToast(boolean flag){
		canShowNetworkHintToast = flag;
	}
	public static boolean getCanShowNetworkToast(){
		return canShowNetworkHintToast;
	}
}
