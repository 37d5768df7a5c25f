/*
 * Shared codes and strings: activity result codes, success and failure return values, the negative
 * codes that worker threads send as Message.what, a server base path, a directory name, and
 * location command names.
 */
package com.zaldevel.baseclass;

public class BaseConstants {
	
	//常用--Activity返回值
	public static final int Activity_Result_OpenWelcome=999000;
	//用于关闭刷新的进度条
	public static final int Activity_Result_HiddenProgress=999100;
	//扫码隐式Intent----截取照片
	public static final int Activity_Result_EwmPhoto=999101;
	//扫码隐式Intent----返回URI
	public static final int Activity_Result_EwmUrl=999102;
	//摇一摇-收获列表
	public static final int Activity_Result_Shake = 999103;
	//联系人列表--选择后返回
	public static final int Activity_Result_Contact = 999104;
	
	//返回定义
	public static final int Return_Succeed=1;
	public static final int Return_Failure=0;
	
	//内部反馈信息参数
	public static final int Msg_Http_NetError=-1;
	/**
	 * Together with Msg_Http_NetError above, these negative codes are the values HttpHandler sends
	 * to mHandlerFair; any other what, such as Activity_Result_HiddenProgress, goes to
	 * mHandlerSuccess.
	 */
	public static final int Msg_Http_TextError=-2;
	public static final int Msg_Http_NoError=-3;
	public static final int Msg_Http_ReturnError=-4;
	
	//主应用链接文件夹
	public static final String App_AppItfUrl="http://app-itf.example/index.php/Admin/AppItf/";
	public static final String App_CommDir="SafetyPlatform";
	
	//广播参数接收器
	public static final String Open_ZaldevelForum="Forum_MainForum";
	
	
	public static final String Location_getOnce="getOnce";
	public static final String Location_getMoreOnce="getMoreOnce";
	public static final String Location_setStopLoc="setStopLoc";
			
}
