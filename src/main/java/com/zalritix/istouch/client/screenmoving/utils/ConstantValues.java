/*
 * Keeps the app's server addresses, endpoint paths, intent actions and extra keys in one shared
 * object that getInstance creates on first use. The getters build full URLs by joining a host and
 * a path. EPG paths use BASIC_HOSTNAME, which is an instance field, and user-center paths use
 * USER_CENTER, which is static. The menu getters also add "&templateId=" followed by Epg_Id. The
 * host, Epg_Id and USER_CENTER can be changed at run time, and each later getter call picks up the
 * new value. DSXW_YM is held in memory and mirrored to BasePreferences, using the Context from the
 * first getInstance call.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class ConstantValues {
	/**
	 * Host prefix for every EPG getter below; it has no trailing slash because each path starts
	 * with "/", and setBASIC_HOSTNAME replaces it for all later calls.
	 */
	public String BASIC_HOSTNAME = "http://epg.example:8080"; // 基础域名
	public String TODETAILS_URL_20 = "/yst-epg/web/program!getMovieDetailList.action?programSeriesId=";
	public String MOVIEPOSTERPAGE_20 = "/yst-epg/web/program!getMovieList.action?catgId=";
	public String FIRSTMENU_20 = "/yst-epg/web/program!getMenuList.action?parentCatgId=0&pageNumber=0&pageSize=100";
	public String SECONDMENUDATA_20 = "/yst-epg/web/program!getMenuList.action?pageNumber=0&pageSize=100";
	public String TODETAILSAPI_20 = "getMovieDetailByDefinition.action?programSeriesId=";
	public String TOMICROVIDEOAPI_20 = "getMicVideosList.action?programSeriesId=";

	public String TEMPLATE_ID = "";
	/**
	 * Template id that getTEMPLATE_ID appends to the menu URLs; with this default the suffix is
	 * "&templateId=5100004", and setEpg_Id changes it for later calls.
	 */
	public String Epg_Id = "5100004";
	public String TODETAILS_URL = "/epg/web/3.0/movieDetail.json?programSeriesId=";
	public String MOVIEPOSTERPAGE = "/epg/web/program!getMovieList.json?catgItemId=";
	public String FIRSTMENU = "/epg/web/3.0/getcatgiteminfo.json?catgItemId=-1&pageSize=160&pageNumber=1";
	public String ROOTMENU = "/epg/web/3.0/getcatgitemlist.json?catgItemId=1&pageNumber=1&pageSize=100";
			
	/**
	 * Like TOMICROVIDEOAPI and TODETAILS_URL, this path ends in "programSeriesId=", so the caller
	 * appends the series id to the string the getter returns.
	 */
	public String TODETAILSAPI = "/yst-epg/web/program!getMovieDetailByDefinition.action?programSeriesId=";
	public String TOMICROVIDEOAPI = "/yst-epg/web/program!getMicVideosList.action?programSeriesId=";
	public String SECONDMENUDATA = "/epg/web/3.0/getcatgiteminfo.json?pageNumber=1&pageSize=100";

	public static String LIVE_EPG_ID = "99999";
	public static String MOBILE_LIVE = "http://phoneepg.example:8080";
	public static String DETAILSAPI = "http://search.example:8080/yst-search/program!getSearchProgramSerialListByKeywordXML.action?keyword="; // 详情接口
	public static String LOADING = "http://phoneepg.example:8080/load/loading.png";

	// user center
	public static String USER_CENTER = "http://usercenter.example";
	public String USER_CENTER_DEFAULT_LOGIN = "/box_api/userservice/anonymous/login";
	/**
	 * The register and login paths are static, so they can be joined to USER_CENTER without an
	 * instance; the default-login, update and send-code paths next to them need the singleton.
	 */
	public static String USER_CENTER_REGISTER = "/box_api/userservice/registeruser";
	public static String USER_CENTER_LOGIN = "/box_api/userservice/user/login";
	public String USER_CENTER_UPDATE_INFO = "/box_api/userservice/update/userinfo";
	public String USER_CENTER_SEND_CODE = "/box_api/userservice/auth/sendcode";

	// user center collection features
	public String ADD_COLLECTION = "/box_api/integration/addCollection";
	public String QUERY_COLLECTIONS = "/box_api/integration/queryCollections";
	public String QUERY_COLLECTION_ITEM = "/box_api/integration/queryCollection";
	public String DELETE_COLLECTION = "/box_api/integration/deleteCollection";
	public String ADD_WATCHED = "/box_api/integration/addHistory";
	public String QUERY_WATCHED = "/box_api/integration/queryBindAllHistory";
	public String QUERY_WATCHED_ITEM = "/box_api/integration/queryHistory";
	public String DELETE_WATCHED = "/box_api/integration/deleteHistory";
	
	public static String BIMS_MOBILE_PROJECTION_HWX_LOW_DOMAIN = "http://media.example";
	public static String GETINFOBYPHONE = "/box_api/userservice/taipan/findByPhone"; // 通过手机号码获取用户信息
	/**
	 * UploadRecordsUtil reads this path statically and joins it to USER_CENTER to build its upload
	 * URL, without going through a getter.
	 */
	public static String DSXW_METHOD_SCJL = "/box_api/integration/woxin/uploadWatchData";
	public static String DSXW_METHOD_DJ = "/box_api/integration/woxin/getLevelInfo";
	public static String DSXW_METHOD_LQGK = "/box_api/integration/woxin/getCoinInfo";
	public static String DSXW_METHOD_HQJB = "/box_api/integration/woxin/exchange";
	public static String DSXW_METHOD_HQLS = "/box_api/integration/woxin/getCoinHistory";
	
	/**
	 * An empty value means the preference has not been read yet; getDSXW_YM loads it lazily and
	 * setDSXW_YM writes it through.
	 */
	public String DSXW_YM = "";
	
	/**
	 * Context from the first getInstance call, used only to open BasePreferences for DSXW_YM.
	 */
	private Context context;

	public static String RECOMMENDPAG = "http://images.example:8080/images/app/images/phone_application/recommendlist.xml";

	public static final String RECOMMENDMENUPAGE = "http://search.example:8080/yst-search/program!getRetrievalKeywordsXML.action";
	public static final String MENUDATA = "http://search.example:8080/yst-search/program!getRetrievalProgramSerialListByKeywordXML.action?type=";

	// intent的参数
	public static final String INTENT_LOOK_BACK_PANEL = "android.intent.action.LOOK_BACK_CONTROL_PANEL";
	public static final String INTENT_SHOW_CASTSCREEN_DIALOG = "android.intent.action.SHOW_CASTSCREEN_DIALOG";
	public static final String INTENT_SHOW_CONNECT_DIALOG = "android.intent.action.SHOW_CONNECT_DIALOG";
	public static final String INTENT_SHOW_CONTROL_PANEL = "android.intent.action.SHOW_CONTROL_PANEL";
	public static final String INTENT_PLAY_COMPLETION = "android.intent.action.PLAY_COMPLETION";
	public static final String INTENT_PLAY_ERROR = "android.intent.action.PLAY_ERROR";
	public static final String INTENT_PLAY_RECORD = "android.intent.action.PLAY_RECORD";
	public static final String CONNECT_ERROR = "isError";
	public static final String INTENT_SHOW_LOCAL_CONTROL_PANEL = "android.intent.action.SHOW_LOCAL_CONTROL_PANEL";
	public static final String INTENT_VIDEO_PLAYER = "android.intent.action.videoplayer";

	public static final int PLAY_DELAY = 5000;
	public static final int RIGHT_ROTATION = 90;
	public static final int LEFT_ROTATION = 270;

	public static final String SEARCH_KEY = "key";
	public static final String IS_QUITE = "is_quite";
	public static final String START_INDEX = "startIndex";
	public static final String VIDEOINFOLIST = "VideoInfoList";
	public static final String CHANNEL_WINDOW = "channel";
	public static final String DETAILS_URL = "url";
	public static final String VIDEO_NAME = "video_name";
	public static final String VIDEO_CHANNEL_NAME = "video_channel_name";
	public static final String VIDEO_RECORD_POSITION = "recordPosition";
	public static final String VIDEO_URL = "video_url";
	public static final String VIDEO_URL_BOX = "video_url_box";
	public static final String VIDEO_START_TIME = "startTime";
	public static final String VIDEO_TYPE = "type";
	public static final String ISNETWORKVIDEO = "isNetWorkVideo";

	public static final String VIDEO_TYPE_LOOKBACK = "lookback";
	public static final String VIDEO_TYPE_NETWORK = "network";
	public static final String VIDEO_TYPE_NATIVE = "native";
	public static final String FILE_PRE = "file:///";
	public static final String VIDEO_RELATED_LIST = "android.intent.action.VIDEO_RELATED_LIST";
	public static final String IS_PUSH = "isPushed"; // 导航遥控器消息，传递对“是否是推送的”的判断参数

	public static final String FROM_NATIVE_TO_PANEL = "fromNativeToPanel";
	public static final String FROM_NATIVE = "isFromNative";
	public static final String FROM_NATIVE_TO_PANEL_TO_LAND = "fromNativeToPanelToLand";
	public static final String LOOKBACK_LANDSCAPEPLAYER = "lookback_landscapeplayer";

	public static final String KEY_IS_FIRST_START_KEYWINDOW = "IS_FIRST_START_KEYWINDOW";
	public static final String KEY_IS_FIRST_START_SECOND = "IS_FIRST_START_SECOND";
	public static final String KEY_IS_FIRST_START_VIDEO = "IS_FIRST_START_VIDEO";
	public static final String KEY_IS_FIRST_START_LIVE = "IS_FIRST_START_LIVE";
	
	public static final String AUTHES_IS_FIRST = "AUTHES_IS_FIRST";

	/**
	 * Private, so the only way to get an instance is through getInstance.
	 */
	private ConstantValues(Context context) {
		this.context = context;
	}

	/**
	 * The single shared instance; it stays null until the first getInstance call.
	 */
	private static ConstantValues cont = null;

	/**
	 * 返回当前参数对象实例。
	 * 
	 * @param context
	 *            上下文
	 * @return 单例对象
	 */
	public static ConstantValues getInstance(Context context) {
		// Only the first call creates the object and keeps its context; later calls return that
		// same object and ignore their context argument.
		if (cont == null) {
			cont = new ConstantValues(context);
		}
		return cont;
	}

	public String getBASIC_HOSTNAME() {
		return BASIC_HOSTNAME;
	}

	public void setBASIC_HOSTNAME(String host) {
		this.BASIC_HOSTNAME = host;
	}

	public String getTODETAILSAPI() {
		// 电视频道详情接口
		return getBASIC_HOSTNAME() + TODETAILSAPI;
	}

	public String getTOMICROVIDEOAPI() {
		// 微视频接口
		return getBASIC_HOSTNAME() + TOMICROVIDEOAPI;
	}

	public String getTODETAILS_URL() {
		// 详情头接口
		return getBASIC_HOSTNAME() + TODETAILS_URL;
	}

	public String getMOVIEPOSTERPAGE() {
		// 剧集列表接口
		return getBASIC_HOSTNAME() + MOVIEPOSTERPAGE;
	}

	/**
	 * FIRSTMENU already has a query string, so the template id joins with "&", giving a URL that
	 * ends in "pageNumber=1&templateId=5100004" by default.
	 */
	public String getFIRSTMENU() {
		// 电影点播一级列表
		return getBASIC_HOSTNAME() + FIRSTMENU + getTEMPLATE_ID();
	}

	public String getROOTMENU() {
		// 首页根节点
		return getBASIC_HOSTNAME() + ROOTMENU + getTEMPLATE_ID();
	}

	/**
	 * Ends with "&catgItemId=", so the caller must append the category id, and the template id
	 * comes before it.
	 */
	public String getSECONDMENUDATA() {
		// 电影点播二级列表
		return getBASIC_HOSTNAME() + SECONDMENUDATA + getTEMPLATE_ID() + "&catgItemId=";
	}

	public String getUSER_CENTER() {
		return USER_CENTER;
	}

	/**
	 * Writes the static field, so it also changes URLs that other classes build straight from
	 * ConstantValues.USER_CENTER, such as the watch-data upload.
	 */
	public void setUSER_CENTER(String host) {
		USER_CENTER = host;
	}

	public String getUSER_CENTER_DEFAULT_LOGIN() {
		// 默认登录获取userId以及Token
		return getUSER_CENTER() + USER_CENTER_DEFAULT_LOGIN;
	}

	public String getUSER_CENTER_REGISTER() {
		// 手机号码注册
		return getUSER_CENTER() + USER_CENTER_REGISTER;
	}

	public String getUSER_CENTER_LOGIN() {
		// 手机号码登录
		return getUSER_CENTER() + USER_CENTER_LOGIN;
	}

	public String getUSER_CENTER_UPDATE_INFO() {
		return getUSER_CENTER() + USER_CENTER_UPDATE_INFO;
	}

	/**
	 * Replaces only the path; the getter still puts USER_CENTER in front of whatever is stored
	 * here.
	 */
	public void setUSER_CENTER_UPDATE_INFO(String uSER_CENTER_UPDATE_INFO) {
		USER_CENTER_UPDATE_INFO = uSER_CENTER_UPDATE_INFO;
	}

	public String getUSER_CENTER_SEND_CODE() {
		// 发送验证码
		return getUSER_CENTER() + USER_CENTER_SEND_CODE;
	}

	/**
	 * The collection and watch-history getters from here on all prefix USER_CENTER, so
	 * setUSER_CENTER moves all of them together.
	 */
	public String getAddCollection() {
		// 添加收藏
		return getUSER_CENTER() + ADD_COLLECTION;
	}

	public String getQueryCollections() {
		// 查询全部收藏
		return getUSER_CENTER() + QUERY_COLLECTIONS;
	}

	public String getQueryCollectionItem() {
		// 查询单个收藏
		return getUSER_CENTER() + QUERY_COLLECTION_ITEM;
	}

	public String getDeleteCollection() {
		// 删除收藏
		return getUSER_CENTER() + DELETE_COLLECTION;
	}

	public String getAddWatched() {
		// 增加播放历史
		return getUSER_CENTER() + ADD_WATCHED;
	}

	public String getQueryWatched() {
		// 查询播放历史全部列表
		return getUSER_CENTER() + QUERY_WATCHED;
	}

	public String getQueryWatchedItem() {
		// 查询单个播放记录
		return getUSER_CENTER() + QUERY_WATCHED_ITEM;
	}

	public String getDeleteWatched() {
		// 删除播放历史
		return getUSER_CENTER() + DELETE_WATCHED;
	}

	/**
	 * Builds the suffix from Epg_Id and ignores the TEMPLATE_ID field; the leading "&" assumes the
	 * path it follows already contains "?".
	 */
	public String getTEMPLATE_ID() {
		return "&templateId=" + Epg_Id;
	}

	public String getEpg_Id() {
		return Epg_Id;
	}

	public void setEpg_Id(String epg_Id) {
		Epg_Id = epg_Id;
	}

	public String getDSXW_YM() {
		// TextUtils.isEmpty treats null and "" alike, so the preference is read again on every
		// call for as long as it stays empty.
		if(TextUtils.isEmpty(DSXW_YM)){
			BasePreferences preference = new BasePreferences(context);
			DSXW_YM = preference.getStringData("DSXW_YM");
		}
		return DSXW_YM;
	}

	/**
	 * Updates the in-memory copy and saves it under the same "DSXW_YM" key that getDSXW_YM reads,
	 * so the value survives a restart.
	 */
	public void setDSXW_YM(String dswx_ym) {
		DSXW_YM = dswx_ym;
		Log.i("ConstantValues", "dSXW_YM="+dswx_ym);
		BasePreferences preference = new BasePreferences(context);
		preference.setStringData("DSXW_YM", DSXW_YM);
	}
}
