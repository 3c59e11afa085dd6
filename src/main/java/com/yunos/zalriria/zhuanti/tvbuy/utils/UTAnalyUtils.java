/*
 * Wraps the UT analytics tracker for page and event reporting. Page context lives in mutable
 * static fields (PageNameTAG, Type, ProgramName, CurrentEpisode), which utUpdatePage and
 * utPageAppear set and later hits read. Custom and control hits pass their parameter map through
 * addCommonParams, which stamps in the current tag and type, so those fields should be set before
 * events are sent. An optional static listener hears about page updates and custom hits before the
 * tracker call. JSONtoMap turns a JSON object into the string map these calls take.
 */
package com.yunos.zalriria.zhuanti.tvbuy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UTAnalyUtils {
	public static final String PageNameTAG_BKBM = "biankanbianmai";
	public static String KEY_REPORT= "report";
	public static String KEY_CLICK_ID = "clickId";
	public static String KEY_FOCUS_ID= "focusId";
	public static String KEY_PLAY_ID = "playId";
	public static String KEY_EXPOSUREID = "exposureId";
	public static String KEY_PAGE = "page";
	public static String KEY_ARGS= "args";
	/**
	 * Starts as "biankanbianmai" and is overwritten by utUpdatePage. It is sent as "pagenametag"
	 * in every common-params map and is the last fallback page name in utCustomHit.
	 */
	public static String PageNameTAG = PageNameTAG_BKBM;
	public static String ProgramName = "";
	public static String CurrentEpisode = "";
	/**
	 * Replaced by utUpdatePage, and by utPageAppear only when both of its arguments are non-empty.
	 */
	public static String Type = "zalriria";

	public static final String TYPE_ZALRIRIA = "zalriria";
	public static final String TYPE_TYSEARCH = "tvsearch";
	public static final String TYPE_CUSTOMER = "customer";
	public static final String TYPE_FULLGAME = "fullgame";
	public static final String TYPE_HALFGAME = "halfgame";
	public static final String TYPE_TVTAOBAOLIVE = "zalririaLive";
	public static final String TYPE_BANNER = "zalriRiaBanner";
	public static final String TYPE_VENUE = "hfgame";//场馆
	public static final String TYPE_SELECT_ADDRESS = "Page_SelectAddress";
	
	private static String Model = "";
	public static final String MOD_FULL = "quanping";
	public static final String MOD_H = "hengping";
	public static final String MOD_V = "shuping";
	public static void setModel(String model){
		Model = model;
	}

	/**
	 * 页面更新时调用
	 * 
	 * @param pagenametag比根据上下文语义概括，如果视频则传视频名称
	 * @param type —页面类型
	 * @param programname节目名称
	 * @param currentepisode当前集数
	 * 
	 */
	public static void utUpdatePage(Context context, String pagenametag,
			String type, String programname, String currentepisode) {
		Type = type;
		ProgramName = programname;
		CurrentEpisode = currentepisode;
		PageNameTAG = pagenametag;
		// With the tag "biankanbianmai" and type "zalriria", the page name becomes
		// "biankanbianmai_zalriria".
		String pageName = PageNameTAG + "_" +Type ;

		// The listener gets a null control name and null params, and it is notified even when
		// context is null.
		if (mOnUTNotifyListener != null) {
			mOnUTNotifyListener.utNotifyResult(pageName, null, null);
		}
		
		// With a null context only the static fields change and the listener is told; the
		// tracker's page name is left as it was.
		if(context != null)
			UTAnalytics.getInstance().getDefaultTracker().updatePageName(context, pageName);
	}

	/**
	 * 控件点击统计
	 * 
	 * @param eventLabel事件的名称
	 * @param UTparams参数Map
	 */

	public static void utbcContronl(String eventLabel, Map<String, String> UTparams){
		UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(eventLabel);
		// Reassigned because addCommonParams creates a new map for null input; a caller's non-null
		// map is changed in place.
		UTparams = addCommonParams(UTparams, eventLabel);
		builder.setProperties(UTparams);
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/**
	 * 手动用户登录日志上报
	 * 
	 * @param userName
	 *            用户登录Key
	 * @param userId
	 *            用户登录id
	 */
	public static void userLogin(String userName, String userId) {
		UTAnalytics.getInstance().updateUserAccount(userName, userId);
	}

	/**
	 * 自定义统计
	 * 需要自定义事件id 自定义事件的pageName
	 * @param eventLabel自定义事件id
	 * @param UTparams
	 */
	public static void utCustomHit(String eventLabel, Map<String, String> UTparams) {
		utCustomHit(null, eventLabel,UTparams);
	}
	
	public static void utCustomHit(String pageName, String eventLabel, Map<String, String> UTparams){
		// Page name resolution works like this. An empty name falls back to the tracker's current
		// page, then to PageNameTAG, with no prefix added. An explicit "cart" becomes
		// "biankanbianmai_cart", and label "click" then gives event "biankanbianmai_cart_click".
		if(TextUtils.isEmpty(pageName)){
			pageName = UTPageHitHelper.getInstance().getCurrentPageName();
			if(TextUtils.isEmpty(pageName))
				pageName = PageNameTAG;
		}else if(!pageName.startsWith(PageNameTAG_BKBM)){
			pageName = PageNameTAG_BKBM+"_"+pageName;
		}
		String evenName = pageName + "_" + eventLabel;

		// The listener sees the caller's map before the common params are added, so it may be
		// null.
		if (mOnUTNotifyListener != null) {
			mOnUTNotifyListener.utNotifyResult(pageName, eventLabel, UTparams);
		}

		UTparams = addCommonParams(UTparams, eventLabel);

		UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(evenName);
		builder.setEventPage(pageName);
		// Every custom hit reports this same fixed duration, whatever time has passed.
		builder.setDurationOnEvent(2341);
		
		builder.setProperty("curent_time", "" + System.currentTimeMillis());
		builder.setProperty("curent_thread", "" + Thread.currentThread().getId());
		builder.setProperties(UTparams);
		
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}

	/**
	 * 加入公共参数
	 * 
	 * @param params
	 * @return 加入公共参数后的Map
	 */
	public static Map<String, String> addCommonParams(Map<String, String> params, String eventLabel) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// An eventName the caller already set is kept, while pagenametag and type are always
		// overwritten with the static values.
		if (TextUtils.isEmpty(params.get("eventName"))) {
			params.put("eventName", eventLabel);
		}
		params.put("pagenametag", PageNameTAG);
		params.put("type", Type);
		return params;
	}

	/**
	 * 页面显示时调用
	 * 
	 * @param pageName
	 */
	public static void utPageAppear(String type, String pageName) {
		// If either argument is empty, nothing happens: Type keeps its value and no appear is
		// sent.
		if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(pageName)) {
			Type = type;
			// Unlike pageDisAppear, the prefix is added without a startsWith check, and the same
			// string is passed as both tracker arguments.
			String p = PageNameTAG_BKBM + "_" + pageName;
			try{
				UTAnalytics.getInstance().getDefaultTracker().pageAppear(p, p);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static void pageDisAppear(String pageName) {
		// With no name given and no current page known, nothing is reported. Any name starting
		// with "biankanbianmai" is left unprefixed.
		if (TextUtils.isEmpty(pageName)) {
			pageName = UTPageHitHelper.getInstance().getCurrentPageName();
			if (TextUtils.isEmpty(pageName))
				return;
		}
		if (!pageName.startsWith(PageNameTAG_BKBM))
			pageName = PageNameTAG_BKBM + "_" + pageName;

		UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageName);
	}

	/**
	 * Resolves the page name the same way as pageDisAppear; UTParam goes to the tracker as given,
	 * without common params.
	 */
	public static void utUpdatePageProperties(String pageName, Map<String, String> UTParam) {
		if (TextUtils.isEmpty(pageName)) {
			pageName = UTPageHitHelper.getInstance().getCurrentPageName();
			if (TextUtils.isEmpty(pageName))
				return;
		}
		if (!pageName.startsWith(PageNameTAG_BKBM))
			pageName = PageNameTAG_BKBM + "_" + pageName;
		UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageName, UTParam);
	}

	public interface OnUTNotifyListener {
		
		public void utNotifyResult(String pageName, String ctrlName, Map<String, String> UTparams);
	}

	/**
	 * A single static slot: setting a listener replaces the previous one, and null turns
	 * notifications off.
	 */
	public static OnUTNotifyListener mOnUTNotifyListener = null;

	public static void setOnUTNotifyListener(OnUTNotifyListener l) {
		mOnUTNotifyListener = l;
	}

	//取出所有上报数据，生成Map集合
	public static Map<String, String> JSONtoMap(JSONObject jo){
		// Null input gives null, and any exception while reading also yields null rather than a
		// partial map. Values are stringified, so a number 3 is stored as "3".
		if (jo == null)
			return null;
		Map<String, String> map = null;
		try {
			map = new HashMap<String, String>();
			Iterator<String> keys = jo.keys();
			
			 while(keys.hasNext()){
				 String key = keys.next();
				 Object value = jo.get(key);
				 map.put(key, value == null ? "" : String.valueOf(value));
			 }
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}
}
