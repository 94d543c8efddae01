/*
 * Holds the app's shared configuration as static fields: directories under external storage,
 * server paths and full URLs, broadcast action strings, protocol command codes and status codes.
 * Final URLs and paths are fixed once when the class initializes, so they capture
 * ClientConfig.ModuleServer (through domainUrl) and the external-storage path at that moment. A
 * handful of mutable fields start with defaults: the credentials, the UDP server and port, the SMS
 * numbers, and the central and module server addresses. InitValue and the two server getters
 * overwrite these from PreferencesManager, and the getters cache their result in the field.
 * hasUpdateModleList records in memory which activity and module pairs have been marked as
 * updated.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the mutable fields act as process-wide state: a value written by one
 * caller is what every other caller reads afterwards.
 */
public class Constants {

	// 域名访问地址
	public static String domainUrl = ClientConfig.ModuleServer + "/";

	/**
	 * Read once at class initialization; every directory constant below is built from this string.
	 * On Android File.separator is "/", so if this is "/sdcard", TT_STORE becomes
	 * "/sdcard/F3/.../store/".
	 */
	public static String SDCARD = Environment.getExternalStorageDirectory()
			.toString();

	// 程序根目录
	public static final String TT_ROOT = SDCARD + File.separator + "F3"
			+ File.separator + "ec600193v25" + File.separator;

	// 存储目录
	public static final String TT_STORE = TT_ROOT + "store" + File.separator;

	// app日志、异常存储
	public static final String TT_CRASH = TT_ROOT + "crash" + File.separator;

	// 程序临时文件目录
	public static final String TT_TEMP = TT_ROOT + "temp" + File.separator;

	/**
	 * Sits beside TT_ROOT rather than under it, and is built from the same parts as YY_ROOT, so
	 * the two name the same directory.
	 */
	public static final String TT_DOWNLOAD_ROOT = SDCARD + File.separator
			+ "F3Download" + File.separator;

	// 企业应用
	public static final String TT_COMPANY_APP_FOLDER = TT_ROOT + "com_app"
			+ File.separator;

	/**
	 * Ends with a separator like the other folder constants, so a file name can be appended
	 * directly.
	 */
	public static final String TT_HELP_FOLDER = TT_ROOT + "help"
			+ File.separator;

	// 图片缓存
	public static final String TT_IMG_CACHE_FOLDE = TT_ROOT + "Cache"
			+ File.separator;

	// 应用为了保存而存储的文件
	public static final String TT_CACHE_FOLDE_RNAME = "LocalCache";

	// 应用为了保存而存储的文件
	public static final String TT_LOCAL_CACHE = TT_STORE
			+ TT_CACHE_FOLDE_RNAME + File.separator;

	/** 下载线程名 */
	public static final String TT_DOWNLOADTHREADNAME = "download_ttmessage_thread";

	public static final int TT_CHECK_RECEIVE_MESSAGE_INTERVAL = 150;

	// <---------TT消息推送配置参数区 开始-------->

	// 视频存储目录
	public static final String NEW_VIDEO = TT_ROOT + "new_video"
			+ File.separator;
	// 语音消息存储目录
	public static final String NEW_VOICE = TT_ROOT + "new_voice"
			+ File.separator;
	/**
	 * Pair of flag values for IP push: 1 means open and 0 means closed.
	 */
	public static final int IPPUSH_FLAG_OPEN = 1;
	public static final int IPPUSH_FLAG_CLOSE = 0;

	/** UDP服务器连接延时 */
	public static final int TT_UDP_DELAYTIME = 10;
	/** UDP服务器登录连接检测间隔 */
	public static final int TT_UDP_LOGIN_INTERVAL = 20;
	/** UDP服务器连接检测间隔 */
	public static final int TT_UDP_DETECT_INNERVAL = 30;

	/** 1：绑定信息 */
	public static final int TT_UDPCOMMAND_BIND = 1;
	/** 绑定信息应答 */
	public static final int TT_UDPCOMMAND_BIND_RESP = 0x80000001;
	/** 2：解绑信息 */
	public static final int TT_UDPCOMMAND_UNBIND = 2;
	/** 解绑信息应答 */
	public static final int TT_UDPCOMMAND_UNBIND_RESP = 0x80000002;
	/**  3：收到的TT主服务器推送的消息。 */
	public static final int TT_UDPCOMMAND_RECEIVE_MSG = 3;
	/**  收到信息消息应答 */
	public static final int TT_UDPCOMMAND_RECEIVE_MSG_RESP = 0x80000003;

	/**  激活连接信息。 */
	public static final int TT_UDPCOMMAND_ACTIVE = 5;
	/**  激活连接信息成功。 */
	public static final int TT_UDPCOMMAND_ACTIVE_RESP = 0x80000005;

	/** UDP广播，绑定信息 */
	public static final String UDP_BROADCAST_ACTION_BIND = "com.evdazo.tt.ec600193.udp_braodcast_action_bind";
	/** UDP广播，绑定信息发送结果 */
	public static final String UDP_BROADCAST_ACTION_BIND_RESP = "com.evdazo.tt.ec600193.udp_braodcast_action_bind_resp";

	/** UDP广播，激活信息结果 */
	public static final String UDP_BROADCAST_ACTION_ACTIVE_ESP = "com.evdazo.tt.ec600193.udp_braodcast_action_active_resp";

	/** 消息推送类型:短信 */
	public static final int TT_UDPMSG_FORMAT_MESGRES = 2;
	/** 消息推送类型:IP推送 */
	public static final int TT_UDPMSG_FORMAT_IPPUSH = 3;

	/** 接收消息广播 */
	public static final String TT_BROADCAST_ACTION_RECEIVENMS = "com.evdazo.tt.ec600193.android.braodcast_action_receive_msg";
	/** IP 未读消息广播 */
	public static final String UDP_BROADCAST_ACTION_RECEIVENMS = "com.evdazo.tt.ec600193.udp_braodcast_action_receivenms";

	/** 消息发送失败广播 */
	public static final String TT_BROADCAST_ACTION_SEND_MSG_FAIL = "com.evdazo.tt.ec600193.android.braodcast_action_send_msg_fail";
	/** 消息发送成功广播 */
	public static final String TT_BROADCAST_ACTION_SEND_MSG_DONE = "com.evdazo.tt.ec600193.android.braodcast_action_send_msg_done";

	/**
	 * These paths begin with "/", so they join a base address that has no trailing slash, such as
	 * the value from getModuleInterfaceServer. They are not final and can be reassigned at
	 * runtime.
	 */
	public static String INTERFACE_RECEIVENMS = "/PushA/ReceiveNMSContent";
	public static String INTERFACE_ReceiveNMS_XMLINFO = "/PushA/ReceiveNMS";
	/**
	 * Ends in "fileid=", so the caller appends the file id directly, for example INTERFACE_GETFILE
	 * + id.
	 */
	public static String INTERFACE_GETFILE = "/PushA/File?fileid=";
	public static String INTERFACE_UPLOADUSERLOG = "/PushA/SubmitUserLog";
	public static String INTERFACE_GETMSGNOTIFY = "/PushA/SearchNMSPushs";
	public static String INTERFACE_ASYNC_MSGTYPE = "/PushA/SyncMsgType";
	public static String INTERFACE_ASYNC_COMAPP = "/PushA/SyncCompanyApp";
	public static String INTERFACE_GET_MSGTYPE = "/PushA/GetMsgTypeInfo";
	public static String INTERFACE_SET_MSGTYPE = "/PushA/MsgTypeSet";
	public static String INTERFACE_GET_UPLOADFILE_INFO = "/SendA/GetUploadFileInfo";
	public static String INTERFACE_UPLOADFILE_BREAKPOINT = "/SendA/UploadFileBreakPoint";
	public static String INTERFACE_SENDF3 = "/SendA/SendF3";

	// PushB接口
	static final String PUSHB_INTERFACE_FOLDER = "/PushB/";
	/**
	 * The PushB paths mirror the PushA names but spell "/PushB" out literally, so changing
	 * PUSHB_INTERFACE_FOLDER does not change any of them.
	 */
	public static String PUSHB_INTERFACE_RECEIVENMS = "/PushB/ReceiveNMSContent";
	public static String PUSHB_INTERFACE_ReceiveNMS_XMLINFO = "/PushB/ReceiveNMS";
	public static String PUSHB_INTERFACE_GETFILE = "/PushB/File?fileid=";
	public static String PUSHB_INTERFACE_UPLOADUSERLOG = "/PushB/SubmitUserLog";
	public static String PUSHB_INTERFACE_GETMSGNOTIFY = "/PushB/SearchNMSPushs";
	public static String PUSHB_INTERFACE_ASYNC_MSGTYPE = "/PushB/SyncMsgType";
	public static String PUSHB_INTERFACE_ASYNC_COMAPP = "/PushB/SyncCompanyApp";
	public static String PUSHB_INTERFACE_GET_MSGTYPE = "/PushB/GetMsgTypeInfo";
	public static String PUSHB_INTERFACE_SET_MSGTYPE = "/PushB/MsgTypeSet";
	public static String PUSHB_INTERFACE_SyncPushNotification = "/PushB/SyncPushNotification";
	public static String PUSHB_INTERFACE_GetECParams = "/PushB/GetECParams";

	// Covera接口
	static final String COVERA_INTERFACE_FOLDER = "/Covera/";
	/**
	 * Like the PushB paths, this is a literal string and does not read COVERA_INTERFACE_FOLDER.
	 */
	public static String COVERA_INTERFACE_GETCOVERMESSAGE = "/Covera/GetCoverMessage";

	// <---------TT消息推送配置参数区 结束-------->

	// <---------Shell广发服务配置参数区 开始-------->
	// shellD栏目前缀
	static final String SHELLD_INTERFACE_FOLDER = "shelld/";
	// shellB栏目前缀
	static final String SHELLB_INTERFACE_FOLDER = "shellb/";

	public static final String SHELLD_GET_GETSHELLD = domainUrl
			+ SHELLD_INTERFACE_FOLDER + "getshellad";

	public static final String SHELLB_GET_GETSHELLD = domainUrl
			+ SHELLB_INTERFACE_FOLDER + "getshellad";

	// <---------Shell广播服务配置参数区 结束-------->

	// <---------配置参数区 开始-------->
	public static final String COMMAND_UPLOAD_ERROR_LOG = "CMD_UPLOAD_SYSTEM_LOG";
	// <---------配置参数区 结束-------->

	// <---------公司类型 -------->
	public static final int COMPANYTYPE_ALL = 0;
	/**
	 * The company-type codes are not declared in numeric order: 0 means all, 1 means company and 2
	 * means personal.
	 */
	public static final int COMPANYTYPE_PERSONAL = 2;
	public static final int COMPANYTYPE_COMPANY = 1;

	// 企业应用获取状态
	public static final int COMPANY_APP_STATUS_NO_GET = 0;
	/**
	 * Only two states are defined: 0 means not yet fetched and 10 means fetched.
	 */
	public static final int COMPANY_APP_STATUS_GOT = 10;

	// 消息类型状态
	public static final int MSGTYPE_STATUS_OPEN = 0;
	/**
	 * Together with MSGTYPE_STATUS_OPEN these form the codes 0 open, 1 blocked and 2 deleted.
	 */
	public static final int MSGTYPE_STATUS_BLOCK = 1;
	public static final int MSGTYPE_STATUS_DELETE = 2;

	// 消息编辑类型
	public static final int MSG_EDIT_TYPE_NEW = 0;
	/**
	 * The edit-type codes run from 0 to 4 in the order new, draft, reply, view, forward.
	 */
	public static final int MSG_EDIT_TYPE_DRAFT = 1;
	public static final int MSG_EDIT_TYPE_REPLY = 2;
	public static final int MSG_EDIT_TYPE_VIEW = 3;
	public static final int MSG_EDIT_TYPE_FORWARD = 4;

	public static final int COMMON_MEG_EDIT = 0;
	public static final int MADE_NEW_EDIT = 1;

	// 新建消息附件类型
	public static final int NEW_EDIT_FILE_TYPE_PIC = 1;
	/**
	 * The attachment-type codes run from 1 to 4 in the order picture, voice, video, attachment; 0
	 * is not used.
	 */
	public static final int NEW_EDIT_FILE_TYPE_VOICE = 2;
	public static final int NEW_EDIT_FILE_TYPE_VIDEO = 3;
	public static final int NEW_EDIT_FILE_TYPE_ATTA = 4;

	// 消息状态
	public static final int MSG_STATUS_WRITING = 10;
	/**
	 * The status codes rise along the lifecycle. The send side runs writing 10, sending 20, done
	 * 30, arrived 35, fail 40, read 45. The receive side runs from downloading 50 up to read 90.
	 * Leave gaps when adding a state so the existing numbers stay put.
	 */
	public static final int MSG_STATUS_SENDING = 20;
	public static final int MSG_STATUS_SEND_DONE = 30;
	public static final int MSG_STATUS_SEND_ARRIVED = 35;
	public static final int MSG_STATUS_SEND_FAIL = 40;
	public static final int MSG_STATUS_SEND_READED = 45;
	public static final int MSG_STATUS_DOWNLOADING = 50;
	public static final int MSG_STATUS_DOWNLOAD_FAIL = 60;
	public static final int MSG_STATUS_DOWNLOAD_DONE_ERROR = 70;
	public static final int MSG_STATUS_DOWNLOAD_DONE = 80;
	public static final int MSG_STATUS_READED = 90;

	// 消息删除条件：天数、条数
	public static final int DELETE_MSG_HOW_DATE = 15;
	/**
	 * Per the comment above, the two thresholds are 15 days and 100 records.
	 */
	public static final int DELETE_MSG_HOW_RECORDS = 100;

	// 列表显示方式
	public static final int LIST_VIEW_TYPE_LIST = 0;
	/**
	 * Two display modes: 0 for a list and 1 for icons.
	 */
	public static final int LIST_VIEW_TYPE_ICON = 1;

	// 消息包类型
	public static final int PACKAGETYPE_WITH_PICTURE = 2;
	/**
	 * The package-type codes are 2 for with-picture and 5 for without-picture; the numbers are not
	 * consecutive.
	 */
	public static final int PACKAGETYPE_WITHOUT_PICTURE = 5;

	// 设置项
	public static final int SETTING_ITEM_RECOMMEND = 10;
	/**
	 * The setting-item codes step by 10, from 10 (recommend) up to 50 (about).
	 */
	public static final int SETTING_ITEM_SUGGEST = 20;
	public static final int SETTING_ITEM_UPDATE = 30;
	public static final int SETTING_ITEM_HELP = 40;
	public static final int SETTING_ITEM_ABOUT = 50;

	// <---------广播 -------->
	// 接收到新消息广播
	public static final String BROADCAST_RECEIVED_NEW_MESSAGE = "com.evdazo.tt.ec600193.android.braodcast_action_received_new_message";
	// 刷新收件箱广播
	public static final String BROADCAST_REFRESH_INBOX_LIST = "com.evdazo.tt.ec600193.REFRESH_INBOX_LIST";
	/**
	 * Separate action string from BROADCAST_REFRESH_INBOX_LIST, so receivers can tell a
	 * user-triggered refresh apart from other refreshes.
	 */
	public static final String BROADCAST_REFRESH_INBOX_LIST_BYUSER = "com.evdazo.tt.ec600193.refresh_inbox_list_byuser";
	// 刷新消息列表进度
	public static final String BROADCAST_REFRESH_INBOX_PROGRESS = "com.evdazo.tt.ec600193.REFRESH_INBOX_PROGRESS";
	// 刷新已发件箱广播
	public static final String BROADCAST_REFRESH_OUTBOX_LIST = "com.evdazo.tt.ec600193.REFRESH_OUTBOX_LIST";
	// 刷新通道服务列表
	public static final String BROADCAST_REFRESH_SETTING_LIST = "com.evdazo.tt.ec600193.REFRESH_SETTING_LIST";
	// 聊天消息插入
	public static final String BROADCAST_CHAT_ADD_SUCCESS = "BROADCAST_CHAT_ADD_SUCCESS";
	// 被推动客户端打开广播
	public static final String BROADCAST_OPEN_CLIENT = "com.evdazo.tt.ec600193.android.braodcast_action_open_client";
	// 刷新公司应用广播
	public static final String BROADCAST_REFRESH_COMPANYAPP_LIST = "com.evdazo.tt.ec600193.REFRESH_COMPANYAPP_LIST";
	// 异步获取用户信息成功广播
	public static final String BROADCAST_ASYNC_USER_SUCCESS = "com.evdazo.tt.ec600193.ASYNC_USER_SUCCESS";
	// 异步获取服务器信息成功广播
	public static final String BROADCAST_ASYNC_SERVERINFO_SUCCESS = "com.evdazo.tt.ec600193.broadcast_async_serverinfo_success";
	// 异步获取类型信息成功广播
	public static final String BROADCAST_GET_MSGTYPE_SUCCESS = "com.evdazo.tt.ec600193broadcast_get_msgtype_success";
	// 更新通知栏广播
	public static final String BROADCAST_REFRESH_NOFIGY = "com.evdazo.tt.ec600193.broadcast_refresh_nofigy";
	// 设置改变广播
	public static final String BROADCAST_SETTING_CHANGED = "com.evdazo.tt.ec600193.BROADCAST_SETTING_CHANGED";
	// 创建了一个activity的广播
	public static final String BROADCAST_CREATED_ACTIVITY = "com.evdazo.tt.ec600193.BROADCAST_CREATED_ACTIVITY";
	// 切换标签页广播
	public static final String BROADCAST_TAB_CHANGE = "com.ddo.pet.BROADCAST_TAB_CHANGE";
	// 桌面插件更新
	public static final String BROADCAST_APPWIDGET_UPWARD = "com.evdazo.tt.ec600193.android.service.UpwardService";
	/**
	 * Paired with BROADCAST_APPWIDGET_UPWARD; the two strings differ only in their last segment.
	 */
	public static final String BROADCAST_APPWIDGET_DOWNWARD = "com.evdazo.tt.ec600193.android.service.DownwardService";

	/** ---------------------------UDP消息推送参数 */
	/** 消息读取间隔 */
	public static final int TT_GET_MESSAGE_NOTIFY_INTERVAL = 60;
	/** 读取的消息天数 */
	public static final int TT_GET_MESSAGE_NOTIFY_DAYSPAN = 3;

	/** 用户注册类型：强制登录 */
	public static final int REGISTER_TYPE_FORCE = 1;
	/** 用户注册类型：建议登录 */
	public static final int REGISTER_TYPE_ADVICE = 2;
	/** 用户注册类型：虚拟登录 */
	public static final int REGISTER_TYPE_VIRTUAL = 3;

	/** 用户登录状态：禁用 */
	public static final int REGISTER_STATUS_INVALID = 0;
	/** 用户登录状态：虚拟登录 */
	public static final int REGISTER_STATUS_VIRTUAL = 1;
	/** 用户登录状态：注册成功 */
	public static final int REGISTER_STATUS_SUCCESS = 9;

	/** UDP信息ID */
	public static String userId = "";
	/** UDP登录验证信息 */
	public static String password = "";
	/** UDP登录验证设备IMEI */
	public static String imei = "";

	// <---------UDP消息推送配置参数区 开始-------->

	/** UDP服务器地址 */
	public static String TT_UDP_SERVER = "";
	/** UDP服务器端口 */
	public static int TT_UDP_PORT = 8080;

	// 短信通道相关
	/** 短信发送初始化工作 */
	public static String REGIST_SEND_MESSAGE_PHONENUM_CMCC = "106000000000000002";
	/**
	 * Starts with the same value as the NOTCMCC number, but InitValue may overwrite each one from
	 * a different preference.
	 */
	public static String REGIST_SEND_MESSAGE_PHONENUM_UNICOM = "106000000001";

	/**
	 * InitValue replaces this with the preference's TELECOM registration value.
	 */
	public static String REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC = "106000000001";

	public static final int TEST_CODE_SEND_DISTANCE = 180;
	// 刷新图标广播
	public static final String BROADCAST_PUSHB_REFRESH_ICON = "com.evdazo.tt.ec600193.pushb.broadcast_refresh_icon";
	// 收到c网数据刷新ui
	public static final String BROADCAST_PUSHB_REFRESH_INBOX_LIST = "com.evdazo.tt.ec600193.pushb.refresh_inbox_list";
	/**
	 * A PushB counterpart of BROADCAST_REFRESH_INBOX_PROGRESS with its own action string, so the
	 * two do not reach each other's receivers.
	 */
	public static final String BROADCAST_PUSHB_REFRESH_INBOX_PROGRESS = "com.evdazo.tt.ec600193.pushb.refresh_inbox_progress";
	// 收到Pushb 获取消息类型 成功
	public static final String BROADCAST_PUSHB_GET_MSGTYPE_SUCCESS = "com.evdazo.tt.ec600193.pushb.broadcast_get_msgtype_success";
	// 清空通知栏次数通知
	public static final String BROADCAST_PUSHB_REFRESH_NOFIGY = "com.evdazo.tt.ec600193.pushb.broadcast_refresh_nofigy";
	/**
	 * A PushB counterpart of the user-triggered inbox refresh action.
	 */
	public static final String BROADCAST_PUSHB_REFRESH_INBOX_LIST_BYUSER = "com.evdazo.tt.ec600193.pushb.refresh_inbox_list_byuser";
	// pushb模块短信返回获取短信时候
	public static final String BROADCAST_PUSHB_ACTION_RECEIVENMS = "com.evdazo.tt.ec600193.android.braodcast_pushb_action_receive_msg";
	// pushb模块返回未读消息时候
	public static final String BROADCAST_PUSHB_RECEIVED_NEW_MESSAGE = "com.evdazo.tt.ec600193.android.braodcast_pushb_action_received_new_message";

	// <---------配置参数区 结束-------->

	public static List<String> hasUpdateModleList = new ArrayList<String>();

	/**
	 * 判断是否有更新
	 */
	public static boolean hasUpdate(Activity activity, int modleId) {
		// Turns the int into its decimal string, so hasUpdate(a, 7) and hasUpdate(a, "7") look up
		// the same key.
		return hasUpdate(activity, modleId + "");
	}

	/**
	 * 判断是否有更新
	 */
	public static boolean hasUpdate(Activity activity, String modleId) {
		// The key is the activity's canonical class name, then "_", then the id; MainActivity with
		// id 3 gives "...MainActivity_3". getCanonicalName returns null for anonymous or local
		// classes, and the key then reads "null_3". The lookup is a linear scan of the list.
		return hasUpdateModleList.contains(activity.getClass()
				.getCanonicalName() + "_" + modleId);
	}

	/**
	 * 记录已更新状态
	 */
	public static void setUpdateStats(Activity activity, int modleId) {
		// Delegates through the same int-to-string conversion as hasUpdate, so keys written here
		// match keys read there.
		setUpdateStats(activity, modleId + "");
	}

	/**
	 * 记录已更新状态
	 */
	public static void setUpdateStats(Activity activity, String modleId) {
		// Checking before adding means a key appears at most once, however often the same pair is
		// marked.
		if (!hasUpdateModleList.contains(activity.getClass()
				.getCanonicalName() + "_" + modleId)) {
			// Entries are only ever added, never removed, so a mark lasts as long as the process
			// does.
			hasUpdateModleList.add(activity.getClass().getCanonicalName() + "_"
					+ modleId);
		}
	}

	/**
	 * 模块服务器接口地址
	 */
	public static String MODULE_INTERFACE_SERVER = "";

	/**
	 * 中心服务器连接地址
	 */
	public static String MAIN_INTERFACE_SERVER = "";

	/**
	 * Not final, but the endpoint strings below are concatenated once at class initialization, so
	 * reassigning this later does not change them.
	 */
	public static String MAIN_INTERFACE_FOLDER = "/FrameworkA";

	/**
	 * Because the folder has a leading "/" and no trailing one, this becomes
	 * "/FrameworkA/GetECMobileClientParams". It is meant to be appended to the value from
	 * getCentralInterfaceServer.
	 */
	public static String INTERFACE_GET_CLIENTPARAM = MAIN_INTERFACE_FOLDER
			+ "/GetECMobileClientParams";
	public static String INTERFACE_ASYNC_USER = MAIN_INTERFACE_FOLDER
			+ "/RegistMobileClient";

	public static String INTERFACE_GET_REG_VERIFICATIONCODE = MAIN_INTERFACE_FOLDER
			+ "/GetRegVerificationCode";

	/** 用户意见提交 */
	public static String INTERFACE_SSUBMITADVICETOECECC = MAIN_INTERFACE_FOLDER
			+ "/SubmitAdviceToECECC";

	/** 版本检测 */
	public static String INTERFACE_CHECKVERSION = MAIN_INTERFACE_FOLDER
			+ "/CheckClientVersion";

	/** 用户日志回传 */
	public static String INTERFACE_SUBMITSYSTEMLOG = MAIN_INTERFACE_FOLDER
			+ "/SubmitSystemLog";

	/**
	 * Resolves the central server lazily and caches it in MAIN_INTERFACE_SERVER. Once that field
	 * is non-empty, later calls return it without reading preferences again, so a changed
	 * preference is not picked up.
	 */
	public static String getCentralInterfaceServer(Context context) {

		// Preferences are read only while the cached field is empty.
		if (StringUtil.isNullOrEmpty(MAIN_INTERFACE_SERVER)) {
			PreferencesManager pre = new PreferencesManager(context);
			// A stored non-empty address wins over the built-in default.
			if (!pre.getCentralServer().equalsIgnoreCase("")) {
				MAIN_INTERFACE_SERVER = pre.getCentralServer();
				if (!MAIN_INTERFACE_SERVER.contains("http")) {
					MAIN_INTERFACE_SERVER = "http://" + MAIN_INTERFACE_SERVER;
				}
			} else {
				MAIN_INTERFACE_SERVER = ClientConfig.Global_ServerDomain;
			}
		}
		return MAIN_INTERFACE_SERVER;

	}

	/**
	 * 模块服务器接口地址
	 */
	static final String PUSHA_INTERFACE_FOLDER = "/PushA/";

	/**
	 * Follows the same lazy, cached pattern as getCentralInterfaceServer, but reads the HTTP main
	 * server preference and falls back to ClientConfig.ModuleServer. domainUrl was built from
	 * ModuleServer at class initialization and does not follow this value.
	 */
	public static String getModuleInterfaceServer(Context context) {
		if (StringUtil.isNullOrEmpty(MODULE_INTERFACE_SERVER)) {
			PreferencesManager pre = new PreferencesManager(context);
			if (!pre.getHttpMainServer().equalsIgnoreCase("")) {
				MODULE_INTERFACE_SERVER = pre.getHttpMainServer();
				if (!MODULE_INTERFACE_SERVER.contains("http")) {
					MODULE_INTERFACE_SERVER = "http://"
							+ MODULE_INTERFACE_SERVER;
				}
			} else {
				MODULE_INTERFACE_SERVER = ClientConfig.ModuleServer;
			}
		}
		return MODULE_INTERFACE_SERVER;
	}

	/**
	 * Copies the stored credentials and UDP settings into the static fields. Until this runs, they
	 * keep their defaults: empty strings, port 8080 and the built-in SMS numbers.
	 */
	public static void InitValue(Context context) {
		PreferencesManager pre = new PreferencesManager(context);
		// "" is passed as the default, so a missing preference leaves the field empty rather than
		// null, assuming the getter returns its default.
		userId = pre.getUserId("");
		password = pre.getUserPassword("");
		imei = pre.getSIMId("");

		// The server is overwritten only when the preference is non-empty; otherwise TT_UDP_SERVER
		// keeps whatever value it already had.
		if (!pre.getUDPMainServer().equalsIgnoreCase("")) {
			TT_UDP_SERVER = pre.getUDPMainServer();
		}

		// Only a positive port is taken; 0 or a negative stored value keeps 8080 or the port set
		// earlier.
		if (pre.getUDPMainServerPort() > 0) {
			TT_UDP_PORT = pre.getUDPMainServerPort();
		}

		// This and the two following assignments are gated on the UDP server preference, not on
		// the number preferences. Once a UDP server is stored, each number takes whatever its
		// getter returns.
		if (!pre.getUDPMainServer().equalsIgnoreCase("")) {
			REGIST_SEND_MESSAGE_PHONENUM_CMCC = pre.getRegToicpCMCC();
		}

		if (!pre.getUDPMainServer().equalsIgnoreCase("")) {
			REGIST_SEND_MESSAGE_PHONENUM_UNICOM = pre.getRegToicpUNICOM();
		}

		if (!pre.getUDPMainServer().equalsIgnoreCase("")) {
			REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC = pre.getRegToicpTELECOM();
		}

		// The return value is ignored; the call is made so that MODULE_INTERFACE_SERVER is filled.
		// If that field was already set, preferences are not read again.
		getModuleInterfaceServer(context);
	}

	static final String SENDA_INTERFACE_FOLDER = "/SendA/";
	/**
	 * The METHOD_ strings are bare method names with no folder or slash.
	 */
	public static final String METHOD_GETMESSAGES = "GetMessages";// 获取信息列表

	public static final String METHOD_GETUSERBYID = "GetUserByUID";// 根据good号查找用户

	public static final String METHOD_GETCIRCLES = "GetCircles";// 获取圈子列表

	public static final String METHOD_GETCONTACTS = "GetUsersByCID";// 获取联系人列表

	/**
	 * The trailing comment marks this as the registration method for the released build;
	 * METHOD_UPDATEUSERBYUID below is the separate call that promotes a user to a regular account.
	 */
	public static final String METHOD_USERREGCLIENT = "UserRegClient";// 注册用户 释放版本
	public static final String METHOD_UPDATEUSERBYUID = "UpdateUserByUID";// 更新用户为正式用户

	public static final String METHOD_SENDVERIFYCODE = "SendVerifyCode";// 获取注册验证码

	public static final String METHOD_SENDMESSAGE = "SendMessage";// 发送消息

	public static final String METHOD_GETCMTSBYMID = "GetCmtsByMID";// 获取评论，评价

	// 音乐文件夹
	public static final String TT_MUSIC = TT_ROOT + "music" + File.separator;
	// 图片存储目录
	public static final String NEW_PIC = TT_ROOT + "new_pic" + File.separator;

	// 门户服务
	public static final String MODULE_NEWS_INTERFACE_SERVER = domainUrl
			+ "newsa/";
	// 分类接口地址
	public static final String GET_NEWS_CATAGORY_PATH = MODULE_NEWS_INTERFACE_SERVER
			+ "GetCatagory";
	// 列表接口地址
	public static final String GET_NEWS_LIST_PATH = MODULE_NEWS_INTERFACE_SERVER
			+ "GetNewsList";
	// 获取内容接口
	public static final String GET_NEWS_GetNewsContent_PATH = MODULE_NEWS_INTERFACE_SERVER
			+ "GetNewsContent";
	// 获取文件内容接口
	public static final String GET_NEWS_GetFile_PATH = MODULE_NEWS_INTERFACE_SERVER
			+ "GetFile";

	/**
	 * The CSA_ names are passed as the url argument of GetCsaUrl.
	 */
	public static final String CSA_GET_CUSTOM_SERVICE = "getcustomerservice";// csa获取客服类表

	public static final String CSA_UPLOAD_File = "uploadfile";

	public static final String CSA_SEND_MESSAGE = "sendmessage";

	public static final String CSA_GET_LEAVE_MESSAGE = "getmessage";

	public static final String CSA_PUSH_MESSAGE = "pushmessage";

	public static final String CSA_NOTIFY_TRANS = "NotifyTrans";

	/**
	 * Has no leading slash because domainUrl already ends with "/".
	 */
	static final String CSA_INTERFACE_FOLDER = "Csa/";

	/**
	 * Only args[0] is used. It is appended after "?ModuleType=", so GetCsaUrl(CSA_SEND_MESSAGE, 4)
	 * yields domainUrl + "Csa/sendmessage?ModuleType=4". Calling with no extra argument throws
	 * ArrayIndexOutOfBoundsException, and a null first argument is written as "null".
	 */
	public static String GetCsaUrl(String url, Object... args) {
		return domainUrl + CSA_INTERFACE_FOLDER + url + "?ModuleType="
				+ args[0];
	}

	/**
	 * The nested class is initialized on first use, not together with Constants. Its URLs
	 * therefore read domainUrl at that later moment and pick up any reassignment made before then.
	 */
	public static class getPicA {

		/**
		 * All four pica endpoints below are this base plus a method name.
		 */
		public static final String module_pica_INTERFACE_SERVER = domainUrl
				+ "pica/";

		public static final String GET_PICA_CATAGORY_PATH = module_pica_INTERFACE_SERVER
				+ "GetCategory";

		public static final String GET_PICA_LIST_PATH = module_pica_INTERFACE_SERVER
				+ "GetList";

		public static final String GET_PICA_DETAIL_PATH = module_pica_INTERFACE_SERVER
				+ "GetDetailList";

		public static final String GET_PICA_ADDCOUNT_PATH = module_pica_INTERFACE_SERVER
				+ "AddCount";
	}

	/**
	 * 门户历史接口
	 */
	public static class getNewsB {
		/**
		 * 门户历史接口地址
		 */
		public static final String module_newsb_INTERFACE_SERVER = domainUrl
				+ "newsb/";

		/**
		 * Each newsb path is this base plus a method name; GET_NEWSB_LIST_PATH calls the
		 * page-based list method.
		 */
		public static final String GET_NEWSB_CATAGORY_PATH = module_newsb_INTERFACE_SERVER
				+ "GetCatagory";

		public static final String GET_NEWSB_CAROUSEL_PATH = module_newsb_INTERFACE_SERVER
				+ "GetCarousel";

		public static final String GET_NEWSB_LIST_PATH = module_newsb_INTERFACE_SERVER
				+ "GetNewsListByPage";

		public static final String GET_NEWSB_CONTENT_PATH = module_newsb_INTERFACE_SERVER
				+ "GetNewsContent";
	}

	/**
	 * SNSB社区服务接口地址 /api
	 */
	public static final String SNSB_SERVER_PORT = "80";// 服务器端口号
	/**
	 * Already ends with "/", so INTERFACE_UPLOAD appends a path without one.
	 */
	public static final String SNSB_SERVER_DOMAIN = domainUrl + "SNSa/api/";// 服务器地址

	/**
	 * The query string is fixed here, so callers adding more parameters must append them with "&".
	 */
	public static final String INTERFACE_UPLOAD = SNSB_SERVER_DOMAIN
			+ "UploadFile?ECID=600193";

	/**
	 * 视频直播界面地址
	 */
	public static String VIDEOB_FIRST_PATH = domainUrl + "VideoB/";
	/**
	 * VIDEOB_FIRST_PATH is not final, but this and the next URL are concatenated at class
	 * initialization, so reassigning it later changes neither.
	 */
	public static String INTERFACE_VIDEOB_GET_LIVE_LIST = VIDEOB_FIRST_PATH
			+ "GetVideoList";
	/**
	 * Resolves to domainUrl + "VideoB/SetVideoAction".
	 */
	public static String INTERFACE_VIDEOB_ADD_PLAYNUM = VIDEOB_FIRST_PATH
			+ "SetVideoAction";

	// 微博模块
	// 获取微博列表
	public static String WEIBOA_INTERFACE_GET_WEIBOLIST = domainUrl
			+ "WeiboA/Home/GetWeiboList";

	// 消息类型(作为微博的tag)
	public static final String NativeTypeWeibo = "1";

	/**
	 * 下载根目录
	 */
	public static final String YY_ROOT = SDCARD + File.separator + "F3Download"
			+ File.separator;
	// 文件存储目录
	public static final String YY_FILE = YY_ROOT + "file" + File.separator;

	// 照片消息存储目录
	public static final String YY_PICTURE = YY_ROOT + "picture"
			+ File.separator;

	/**
	 * 电商接口域名
	 */
	public static final String ECA_INTERFACE_PATH = domainUrl + "ecomA/";

	/**
	 * 获取分类列表接口
	 */
	public static final String GET_ECA_CATAGORY_PATH = ECA_INTERFACE_PATH
			+ "GetCategory";

	/**
	 * 获取轮播图接口
	 */
	public static final String GET_ECA_Carousel_PATH = ECA_INTERFACE_PATH
			+ "GetCarousel";

	/**
	 * 获取商品列表接口
	 */
	public static final String GET_ECA_LIST_PATH = ECA_INTERFACE_PATH
			+ "GetProductList";

	/**
	 * 获取商品详情接口
	 */
	public static final String GET_ECA_DETAIL_PATH = ECA_INTERFACE_PATH
			+ "GetProductDetail";

	/**
	 * 获取文件接口
	 */
	public static final String GET_ECA_FILE_PATH = ECA_INTERFACE_PATH
			+ "GetFile";

	/**
	 * 收藏管理接口
	 */
	public static final String GET_ECA_COLLECT_PATH = ECA_INTERFACE_PATH
			+ "ManageFavorites?ModuleType=";

	/**
	 * 获取收藏商品接口
	 */
	public static final String GET_ECA_COLLECT_PRODUCT_PATH = ECA_INTERFACE_PATH
			+ "GetFavorites";

	/**
	 * 获取订单列表
	 */
	public static final String GET_ECA_ORDER_LIST_PATH = ECA_INTERFACE_PATH
			+ "GetOrderList";
	/**
	 * 用户反馈购买的假货
	 */
	public static final String REPORT_FALSE_PRODUCT_PATH = ECA_INTERFACE_PATH
			+ "AddComplaints?ModuleType=";

	/**
	 * 提交订单接口
	 */
	public static final String GET_ECA_ORDER_NO_PATH = ECA_INTERFACE_PATH
			+ "AddOrder?ModuleType=";

	/**
	 * 用户一键购买商品默认提交订单接口
	 */
	public static final String SUBMIT_ORDER_PATH = ECA_INTERFACE_PATH
			+ "alipay/Trade?orderid=";

	/**
	 * 获取订单详情接口
	 */
	public static final String GET_ORDER_DETAIL_PATH = ECA_INTERFACE_PATH
			+ "GetOrderDetail";

	/**
	 * 平台简介模块接口地址
	 */
	public static final String ARTICLEC_GET_MESSAGE_LIST = domainUrl
			+ "ArticleC/GetMessageList";

	/**
	 * 单句内容查看接口模块接口地址
	 */
	public static final String ARTICLED_GET_CONTENT = domainUrl
			+ "ArticleD/GetSingleMessage";

	/**
	 * ShellC模块接口地址
	 */
	public static final String SHELLC_GET_CONTENT = domainUrl
			+ "ShellC/GetShellAD";

	/**
	 * 地址图模块接口地址
	 */
	public static final String LBSA_INTERFACE_GETMAP = domainUrl
			+ "lbsawap/list.htm?ecid=";

	/**
	 * 摇一摇模块接口地址
	 */
	public static final String SHAKEA_GET_CONTENT = domainUrl
			+ "ShakeA/GetMessageContent";

	/**
	 * 摇一摇模块接口地址
	 */
	public static final String SHAKEA_GET_MESSAGE = domainUrl
			+ "ShakeA/GetShakeMessage";

	/**
	 * 二惟码内容接口
	 */
	public static final String TDCODEA_GET_MESSAGE = domainUrl
			+ "TDCodeA/GetSingleMessage?msgid=";

}
