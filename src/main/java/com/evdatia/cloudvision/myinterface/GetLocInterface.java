package com.evdatia.cloudvision.myinterface;

public interface GetLocInterface {
	/**
	 * 
	 * @param Latitude纬度
	 * @param Longitude经度
	 * @param CityNo城市编号
	 * @param CityName城市名称
	 * @param AddStr地址信息
	 */
	public void onGetBaiduLoc(double Latitude, double Longitude,String CityNo,String CityName,String AddStr);
}
