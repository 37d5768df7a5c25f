package com.evdatia.cloudvision.entity;

/**
 * Today's weather as shown on the home page; the texts start as "".
 */
public class Weather {
	// 天气
	private String weather = "";
	// 温度
	private String temperature = "";
	// 空气质量
	private String airQuality = "";

	public Weather() {

	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getAirQuality() {
		return airQuality;
	}

	public void setAirQuality(String airQuality) {
		this.airQuality = airQuality;
	}
}
