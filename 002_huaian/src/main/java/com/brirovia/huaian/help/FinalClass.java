/*
 * Holds constants used across the app: names for stored files, group type codes, tab positions,
 * server method names and paths, request and result codes, list-loading states and socket
 * settings. Several values are worked out once, when the class is first loaded: the SDK level, the
 * image cache directory and the base URLs built from Contons.IP. The image cache directory uses
 * the SD card path when SDCardUtils reports the card as enabled, and otherwise the root directory
 * path, with "/shixila_cache" appended in both cases. The class has no methods, but three of the
 * URL fields are static without being final.
 */
package com.brirovia.huaian.help;

import android.os.Build;

import com.brirovia.huaian.utils.Contons;
import com.brirovia.huaian.utils.SDCardUtils;

/** 网络常量固定
 * 
 */
public final class FinalClass {
	
	/**
	 * Action string for the chatting broadcast; a sender and a receiver only match if both use
	 * this same value.
	 */
	public static final String CHATTINGBROADCASTACTION = "com.brirovia.huaian.controller.chatting_broad_cast_receiver";
	/**
	 * File names for saved data; changing one points its readers at a different file, so data
	 * stored under the old name is no longer read.
	 */
	public static final String USER_FILE = "user_file";
	public static final String LOGIN_FILE = "login_file";
	public static final String WEEKLY_EDIT_INFO_FILE = "save_weekly_file";
	public static final String ACTIVE_FILE = "active_file";
	public static final String PUSH_TAGS_FILE = "push_tags_file";
	public static final String NOTICE_SEND_FILE = "sendNotice_file";
	
	/**
	 * Group type codes 0 to 3 tell the group kinds apart, so each value must stay distinct.
	 */
	public static final int GROUP_TYPE_ONE = 0;//学校老师聊天时的类型
	public static final int GROUP_TYPE_TWO = 1;//群组类型
	public static final int GROUP_TYPE_APPLY = 2;//申请加入群组类型
	public static final int GROUP_TYPE_NOTICE = 3;//老师公告类型
	
	/**
	 * Tab positions 0 to 3, in the same order as the icons the bottom tab bar assigns: weekly,
	 * chatting, notice, about me.
	 */
	public static final int WEEKLY_INDEX = 0;// 周报INDEX
	public static final int CHATTING_INDEX = 1;//聊天
	public static final int NOTICE_INDEX = 2;// 通知
	public static final int ABOUTME_INDEX = 3;//关于我
	
	public static final int NOTICE_1_INDEX = 5;
	public static final int NOTICE_2_INDEX = 6;
	
	/**
	 * Read once at class load from Build.VERSION.SDK_INT, the API level of the running device.
	 */
	public static final int SDK_VERSION = Build.VERSION.SDK_INT;
	public static final String ISFIRSTLOGIN = "isLoginFirst";//第一次安装
	public static final String SPLITE_IMAGEPATH = "ALEX_WU";
	/** 图片缓存目录 **/
	public static final String IMAGE_CACHE = SDCardUtils.isSDCardEnable() ? 
	SDCardUtils.getSDCardPath() + "/shixila_cache" : 
	SDCardUtils.getRootDirectoryPath() + "/shixila_cache";
	
	
	private static final String IP = "203.0.113.10";
	public static final String ACTIVE_GROUP_PORT = "ActivationGroup";
	public static final String REGISTER_PORT = "Rigister";
	public static final String REGISTER_PORTV2 = "RigisterV2";
	public static final String LOGIN_PORT = "LoginV2";
	public static final String GROUP_NOTICE_PORT = "GroupNotice";
	public static final String SEND_NOTICE_PORT = "SendNoticeV2";
	public static final String NOTICE_LIST_PORT = "GetNoticeTake";
	
	/**
	 * Holds the same string as GROUP_NOTICE_PORT, so the two cannot be told apart by value.
	 */
	public static final String GROUP_APPLY_PORT = "GroupNotice";
	public static final String GROUP_LIST_PORT = "GetGroups";
	
	public static final String GET_GROUP_PORT = "SelectGroupByUserId";
	
	public static final String NOTICE_NELP_LIST_PORT = "GetNoticeTakeV2";
	public static final String AGGREE_APPLY_PORT = "AgreeInsertGroup";
	
	public static final String MESSAGE_PORT = "GetChattingRecords";
	
	public static final String GET_GROUP_ID_PORT = "GetGroupId";
	
	public static final String DELETE_NOTIE_PORT = "DeleteNotice";
	
	public static final String SAVE_LOG_PORT = "SavaTextFile";
	
	public static final String REGISTER_PUSH_ID_PORT = "InsertUnicast";
	
	public static final String DELETE_PUSH_ID_PORT = "DeleteUnicastByUserId";
	
	public static final String EDIT_COMPANY_PORT = "EditPracticeCompany";
	
	public static final String EDIT_USERINFO_PORT = "EditUser";
	
	public static final String EDIT_PASSWORD_PORT = "EditPassword";
	
	public static final String LAST_EVALUATE_PORT = "CommitteeRatingStudent";
	
	public static final String COMMIT_LAST_EVALUATE_PORT = "InternshipGrade";
	
	public static final String FORGET_PASSWORD_PORT = "SendEmail";
	
	public static final String LOOK_COURSE_PORT = "PracticeClass";
	
	public static final String WEEKLY_LIST_PORT = "GetWeeklyReportList";
	
	/**
	 * Values that start with a slash are paths, and some of them also end with a slash; the bare
	 * names above have neither.
	 */
	public static final String WEEKLY_USER_INFO = "/User/TeachSelectStuDetailsApp/";
	
	public static final String GET_WEEKLY_BY_ID = "GetWeeklyReportDetails";
	
	public static final String COMPANY_LIST_PORT = "GetUserByCompany";
	
	public static final String GET_COMMENT_PORT = "GetComment";
	public static final String WEEKLY_UPLOAD_PORT = "StudentInsertWeekV2";
	public static final String WEEKLY_UPLOAD_PORTA = "StudentSubmitWeek";
	
	public static final String IMAGE_UPLOAD_PORT = "Upload";
	
	public static final String EXIT_GROUP = "ExitChatSet";//退出群组
	
	public static final String CREATE_GROUP = "/Group/AppCreateDiscussionGroup";//开始聊天 传参数 返回 id
	
	public static final String GROUP_IM_GROUP_INFO = "/Group/AddAfterGroupDetailsApp/"; //进入群组 传 id 返回一些数据
	
	public static final String NEW_FUNCTION = "/System/AppNewActionIntroduction"; //新功能介绍
	
	public static final String LOOK_NOTICE_INFO = "/Notice/AppNoticeDetails/";//查看公告
	
	public static final String GROUP_IM_GROUP_INFO_GROUP = "/Group/AppGroupChatSet/";//群组管理 退出群组
	
	public static final String SET_TEACHER = "/User/AllGroupTeachApp/";//老师选择
	
	public static final String SET_TEACHER_PORT = "GetUserByEnterpriseTeacher";//企业老师
	
	public static final String AMEND_TEACHER_PORT = "EditEnterpriseTeacher";//修改企业老师信息
	
	public static final String COMMENT_WEEKLY = "/WeeklyReport/detailsApp/";//查看周记评价
	
	public static final String SET_CLASS = "/Group/AllClasses";//班级选择
	
	public static final String SET_SCHOOL = "/Group/AllSchool";//学校选择
	
	public static final String SELECT_RESULT_FOR_GROUP = "/group/SelectResultApp";//群组搜索
	
	/**
	 * Result codes for the group search screens; they differ only in the last hex digit (0x666666,
	 * 0x666667, 0x666668) and must stay distinct from each other.
	 */
	public static final int RESULT_SELECT_GROUP = 0x666666;//群组搜 返回
	
	public static final int RESULT_SELECT_GROUP_ADD_GROUP = 0x666668;//群组搜 返回 添加组员
	
	public static final int RESULT_SELECT_GROUP_INFO = 0x666667;//群 组 返回
	
	/**
	 * Request codes offset by 0x100: PHOTO_TAKE is 256, PHOTO_ALBUMS 257 and PHOTO_REQUEST_CUT
	 * 258, while PHOTO_ALBUMS2 is 0x20101, which is 131329.
	 */
	public static final int PHOTO_ALBUMS = 1+0x100;
	public static final int PHOTO_ALBUMS2 = 0x20001+0x100;
	public static final int PHOTO_TAKE = 0+0x100;
	public static final int PHOTO_REQUEST_CUT = 2+0x100;

	public static final String IMAGE_UNSPECIFIED = "image/*";/***************分享图片类型******************/

	/**
	 * Not final, so these base URLs are built once at class load from Contons.IP, and any
	 * assignment elsewhere changes them for every reader. IP_POST ends with a slash and SERVER_URL
	 * does not, so a slash-led path such as SET_CLASS joins SERVER_URL with a single separator.
	 */
	public static String IP_POST = "http://" + Contons.IP + "/";/*********************初访问路径***********/
	
	/**
	 * Ends with a slash, so a bare method name such as LOGIN_PORT can be appended without a
	 * separator of its own.
	 */
	public static String MAIN_IP_POST = "http://" + Contons.IP + "/WebService/TongJiService.asmx/";
	
	public static String SERVER_URL = "http://" + Contons.IP;
	
	/**
	 * IMAGE_IP_PORT plus IMAGE_FILE_PORT gives the upload folder under Contons.IP; IMAGE_IP_PORTB
	 * instead holds a fixed full URL that does not follow Contons.IP.
	 */
	public static final String IMAGE_FILE_PORT = "/UploadFile/";
	
	public static final String IMAGE_IP_PORT = "http://" + Contons.IP;
	public static final String IMAGE_IP_PORTB = "http://203.0.113.10:6969/UploadFile/";/********图片加载路径****/
	
	/**
	 * NONE and INIT_DATA share the value 0, so a switch over these states cannot list both as
	 * cases.
	 */
	public static final int NONE = 0; //正常的状态
	public static final int INIT_DATA = 0;  //初次加载数据
	public static final int REFRENCE_DATA = 1; // 刷新，获取list的顶部数据
	public static final int LOAD_DATA = 2; // 加载，加载list底部数据
	

	/**
	 * SOCKETIP follows the same Contons.IP as the HTTP URLs, and together with SOCKETPORT 6600 it
	 * fits SocketThread's (ip, port) constructor.
	 */
	public static final String SOCKETIP = Contons.IP;/*****************socketIP地址*******/

	public static final int SOCKETPORT = 6600;/*****************socketPort地址*******/

	public static final String VERSION_PORT = "Version";
}
