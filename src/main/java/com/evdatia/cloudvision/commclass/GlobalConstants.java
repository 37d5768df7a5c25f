/*
 * Shared constants: storage folder names, platform and device type codes, request codes for
 * activity results, feedback tags and message type numbers.
 */
package com.evdatia.cloudvision.commclass;

public class GlobalConstants
{
	/**
	 * GlobalApp.onCreate appends this to the external storage root to form SDcardAppDir.
	 */
	public final static String App_AppDir = "Cloudvision";
	
	public final static String BANNER_DIR  = "banner";
	
	// 服务类型
	public static final String Server_AppID = "10001"; 

	/** 平台id -- 清新互联*/
	public static final String PLATID_TSINGLINK = "01";	
	
	/** 平台id */
	public static final String PLATID_INANTER = "02";	
	
	/** 生产厂商 -- 清新互联*/
	public static final String MANUFACTURER_TSINGLINK = "清新互联";
	
	/** 生产厂商 -- 大华乐橙*/
	public static final String MANUFACTURER_LECHANGE = "大华乐橙";
	
	/** 生产厂商 -- 海康萤石*/
	public static final String MANUFACTURER_EZ = "海康萤石";
	
	
	/** 客户端类型 -- 云眼镜（管家摄像头） */
	public static final String DEVICE_YG_WIRELESS = "D0004";
	/**
	 * Wired counterpart of the code above; the two camera types below are paired the same way.
	 */
	public static final String DEVICE_YG_WIRED = "D0008";
	
	/** 客户端类型 -- HW摄像头*/
	public static final String DEVICE_HW_WIRELESS = "D0005";
	public static final String DEVICE_HW_WIRED = "D0009";
	
	/** 客户端类型 -- 贴心眼摄像头*/
	public static final String DEVICE_MC_WIRELESS = "D0003";
	public static final String DEVICE_MC_WIRED = "D0007";
	
	/** 客户端类型 -- 触摸屏*/
	public static final String DEVICE_YKQ = "D0006";
	
	/** 客户端类型 -- 主机*/
	public static final String DEVICE_HOST = "D0001";
	
	/** 客户端类型 -- 腕表*/
	public static final String DEVICE_IV = "D0002";
	
	
	
	
	public static final String AppName = "金鹰110";
	public final static String PackageName = "com.evdatia.cloudvision";
	
	// 当前请求服务器地址
	public static final String DefaultUrl= "http://appserver.example:8080/IEOP/app";
	
	/** 图片目录 */
	public final static String FaceDir = "face";
	
	/** 标记请求码 */
	public static final int RequestCode_Personal_UserName = 24001;
	/**
	 * Personal-info request codes share the 24xxx range and must stay distinct from every other
	 * request code here so a result handler can tell them apart.
	 */
	public static final int RequestCode_Personal_Sex = 24002;
	public static final int RequestCode_Personal_Address = 24003;
	
	/** 拍照及从相册选择图片的请求码 */
	public final static int SELECT_PIC_BY_TACK_PHOTO_REPORT = 13200100;
	/**
	 * Distinct from the camera code above so the result handler can tell which source returned the
	 * picture.
	 */
	public final static int SELECT_PIC_BY_PICK_PHOTO_REPORT = 23200100;
	
	/** 图片保存之后的剪裁成功返回标识符 */
	public final static int Request_Ok_Crop_photo = 33200100;
	
	// 反馈类型标识符
	public static final String TAG_PHOTOFORHOME = "photoHome";
	public static final String TAG_PHOTO = "photo";
	public static final String TAG_AUDIO = "audio";
	public static final String TAG_MEDIA = "media";
	
	/** 报案三种类型返回码标识符 */
	public static final int RequestCode_Report_Phote = 32001;
	/**
	 * One report request code per media type, numbered consecutively.
	 */
	public static final int RequestCode_Report_Media = 32002;
	public static final int RequestCode_Report_Audio = 32003;
	
	public static final int RequestCode_OnekeyhelpSetting_HelpCount =25002;
	
	// 消息类型
	public static final int MESSAGE_TYPE_SYSTEM = 1;
	/**
	 * Message type codes run from 1 to 4; GlobalApp keeps receive flags for the device and alarm
	 * types.
	 */
	public static final int MESSAGE_TYPE_DEVICE = 2;
	public static final int MESSAGE_TYPE_ALARM = 3;
	public static final int MESSAGE_TYPE_ONEKEYHELP = 4;
	
	public final static int VOICE_WANING = 1;//报警通知
}
