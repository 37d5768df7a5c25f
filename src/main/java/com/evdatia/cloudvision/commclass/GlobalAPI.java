/*
 * Holds the backend service method names used to identify API requests, plus a shared "ok" status
 * string.
 */
package com.evdatia.cloudvision.commclass;

public class GlobalAPI {
    public static final String API_LOGIN = "appCustService.appLogin"; // 登录
    public static final String API_GETACCESSTOKEN = "commonService.getAccessToken"; // 注册接口获取验证码
    public static final String API_FORGETPASSWORD = "appCommoneService.forgetpassword"; // 忘记密码
    public static final String API_FORGETPSD_VERIFYCODE = "appCommoneService.verifyCode";//忘记密码获取验证码
    public static final String GET_CUSTOMER = "appCustService.findCustInfo";
    public static final String GET_CUSTOMER_HOSTDEVICE = "appCustService.findHostDevice"; // 获取主机
    public static final String GET_SETZONEALARM = "appCustService.setZoneAlarm";//设置防区
    /**
     * Unlike most entries, this name and API_POSTSYSTEMFEEDBACK have no "service." prefix and are
     * marked for POST.
     */
    public static final String API_REPAIRS = "repairs";//POST 我要报修
    public static final String API_DOWNLOADSUBPROGRAM = "appCommoneService.updateVersion";//更新版本
    public static final String API_POSTSYSTEMFEEDBACK = "sysfeedback"; // POST
    public static final String API_HELP = "appCommoneService.oneKeyHelp"; //一键求助
    public static final String API_REPAIR_HISTORY = "custService.repairsList";

    /**
     * A plain status string kept alongside the method names; how it is matched is left to the
     * callers.
     */
    public static final String MSG_OK = "ok";
}
