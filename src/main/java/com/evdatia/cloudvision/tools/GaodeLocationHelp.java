/*
 * Wraps an AMap location client that exists only between init and destroyLocManager. init builds
 * the client with high-accuracy, GPS-first options, registers this object as its listener and
 * starts locating; onLocationChanged forwards latitude, longitude, city code, city and address to
 * the GetLocInterface given to init. destroyLocManager stops and releases the client and sets it
 * to null.
 */
package com.evdatia.cloudvision.tools;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evdatia.cloudvision.myinterface.GetLocInterface;

/**
 * One-shot AMap location helper. init starts locating; the first successful fix is passed to the
 * callback and locating then stops. A failed fix (non-zero error code) is skipped and locating goes on.
 */
public class GaodeLocationHelp implements AMapLocationListener {
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private Context mContext;

    public GaodeLocationHelp(Context context) {
        this.mContext = context;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Error code 0 is AMap's success value; a null location or any other code leaves locating
        // running for the next update.
        if (location != null && location.getErrorCode() == 0) {
            getInterface.onGetBaiduLoc(location.getLatitude(), location.getLongitude(), location.getCityCode(),
                    location.getCity(), location.getAddress());
            locationClient.stopLocation();
        }
    }

    /**
     * Null until init, and no fix can arrive earlier, since the listener is registered only in
     * init.
     */
    private GetLocInterface getInterface;

    /**
     * Returns null before init and after destroyLocManager.
     */
    public AMapLocationClient getmLocationClient() {
        return locationClient;
    }

    public void init(GetLocInterface loc) {
        // initLocation must run before the two client calls below, since it creates both the
        // client and the options they use.
        getInterface = loc;
        // 初始化定位
        initLocation();

        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // 初始化定位
        locationClient = new AMapLocationClient(mContext);
        // 初始化定位参数
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置是否优先返回GPS定位结果
        locationOption.setGpsFirst(true);
    }

    /**
     * Stops before destroying; the null check lets it be called again, or before init, with no
     * effect beyond setting null.
     */
    public void destroyLocManager() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }
}
