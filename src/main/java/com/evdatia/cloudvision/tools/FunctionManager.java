/*
 * Holds the display names that identify app functions and builds the default set of home
 * functions. The name constants are plain strings compared as keys, the two state constants are
 * the strings "1" and "0", and getDefaultFunction fills the shared static functionList with
 * Function entries, each carrying an icon name, one of these names and type 1.
 */
package com.evdatia.cloudvision.tools;

import com.evdatia.cloudvision.entity.Function;

import java.util.LinkedList;
import java.util.List;

public class FunctionManager {

    // 功能鍵狀態
    // 選中
    public static final String FUNCTION_STATE_CHECKED = "1";
    // 沒選中
    public static final String FUNCTION_STATE_UNCHECKED = "0";
    // 线索上报（巡查）
    public static final String FUNCTION_REPORT = "线索上报";
    // 其他功能（明厨亮灶）
    public static final String FUNCTION_KITCHEN = "明厨亮灶";
    // 列表項（旅馆通）
    public static final String FUNCTION_HOTEL = "旅馆通";
    // 列表項（开锁通）
    public static final String FUNCTION_UNLOCKPASS = "开锁通";
    // 列表項（设备报修）
    public static final String FUNCTION_DEVICESREPAIR = "设备报修";
    // 列表項（商户管理）
    public static final String FUNCTION_BUSINESSMANAGEMENT = "商户管理";
    // 列表項（商户信息查询）
    public static final String FUNCTION_DEFENDER = "辖区商户";
    // 全部
    public static final String FUNCTION_ALL = "全部";
    // 首頁按鈕（一键求助）
    public static final String FUNCTION_ONEKEYHELP = "一键求助";
    // 首頁按鈕（寻物启事）
    public static final String FUNCTION_FIND = "寻物启事";
    // 首頁按鈕（租房通）
    public static final String FUNCTION_TENEMENT = "租房通";
    // 首頁按鈕（办事服务）
    public static final String FUNCTION_OPERATIONSERVICES = "办事服务";
    // （实时路况）
    public static final String FUNCTION_TRAFFICSTATE = "实时路况";
    // （云视）
    public static final String FUNCTION_LIVESQUARE = "云视";
    // （违章查询）
    public static final String FUNCTION_PECCANCYQUERY = "违章查询";
    // （统计查询）
    public static final String FUNCTION_STATISTICALQUERY = "统计查询";
    // 推送信息
    public static final String FUNCTION_PUSH = "我的信息";

    // 新闻资讯
    public static final String FUNCTION_NEWS = "新闻资讯";

    // 功能列表
    public static List<Function> functionList;

    /**
     * Each call replaces functionList with a new LinkedList of seven entries, in the order they
     * are added: FUNCTION_REPORT, FUNCTION_ONEKEYHELP, FUNCTION_TRAFFICSTATE, FUNCTION_FIND,
     * FUNCTION_DEVICESREPAIR, FUNCTION_NEWS and FUNCTION_OPERATIONSERVICES. Lists returned by
     * earlier calls are left as they were. Only these seven of the name constants appear in the
     * default set.
     */
    public static List<Function> getDefaultFunction() {

        // 功能列表
        functionList = new LinkedList<Function>();

        // 添加默认功能
        // map_report
        Function map_report = new Function();
        // Icon names all follow one pattern, main_function_ plus a short word, and are stored only
        // as strings.
        map_report.setFunctionIconName("main_function_report");
        map_report.setFunctionName(FunctionManager.FUNCTION_REPORT);
        // All seven defaults use type 1.
        map_report.setType(1);
        functionList.add(map_report);

        // map_oneKeyHelp
        Function map_oneKeyHelp = new Function();
        map_oneKeyHelp.setFunctionIconName("main_function_help");
        map_oneKeyHelp.setFunctionName(FunctionManager.FUNCTION_ONEKEYHELP);
        map_oneKeyHelp.setType(1);
        functionList.add(map_oneKeyHelp);

        // map_trafficState,实时路况
        Function map_trafficState = new Function();
        map_trafficState.setFunctionIconName("main_function_traffic");
        map_trafficState.setFunctionName(FunctionManager.FUNCTION_TRAFFICSTATE);
        map_trafficState.setType(1);
        functionList.add(map_trafficState);

        // map_find,寻物启事
        Function map_find = new Function();
        map_find.setFunctionIconName("main_function_find");
        map_find.setFunctionName(FunctionManager.FUNCTION_FIND);
        map_find.setType(1);
        functionList.add(map_find);

        // map_devicesRepair,报修
        Function map_devicesRepair = new Function();
        map_devicesRepair.setFunctionIconName("main_function_repair");
        map_devicesRepair.setFunctionName(FunctionManager.FUNCTION_DEVICESREPAIR);
        map_devicesRepair.setType(1);
        functionList.add(map_devicesRepair);

        // map_news,新闻资讯
        Function map_news = new Function();
        map_news.setFunctionIconName("main_function_news");
        map_news.setFunctionName(FunctionManager.FUNCTION_NEWS);
        map_news.setType(1);
        functionList.add(map_news);

        // map_services
        Function map_services = new Function();
        map_services.setFunctionIconName("main_function_services");
        map_services.setFunctionName(FunctionManager.FUNCTION_OPERATIONSERVICES);
        map_services.setType(1);
        functionList.add(map_services);

        // The returned list is the static field itself, so a caller's changes to it show up in
        // functionList until the next call replaces it.
        return functionList;
    }

}
