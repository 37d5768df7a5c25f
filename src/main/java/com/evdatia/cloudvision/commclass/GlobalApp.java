/*
 * Process-wide Android Application that sets up the app's storage folder and third-party SDKs at
 * startup and gives typed access to one SharedPreferences file. onCreate stores the instance in a
 * static field so getGlobalApp() can reach it anywhere, picks SDcardAppDir (an external-storage
 * folder or the internal files directory as fallback), then starts the ring utility, MCHelper, the
 * image loader and the Baidu map SDK. Every getter and setter re-opens the same preferences file
 * with the same mode, so each setter's value is read back by its paired getter, and each getter
 * supplies a default when the key is absent. clearLoginInfo resets the account and ICVS keys to
 * those defaults and then clears the database helper objects.
 */
package com.evdatia.cloudvision.commclass;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.baidu.mapapi.SDKInitializer;
import com.evdatia.cloudvision.database.BannerNewViewDBUtil;
import com.evdatia.cloudvision.database.CustomerInfoDBUtil;
import com.evdatia.cloudvision.database.DeviceDBUtil;
import com.evdatia.cloudvision.database.HostDBUtil;
import com.evdatia.cloudvision.database.MessageDBUtil;
import com.evdatia.cloudvision.database.RequestCacheDBUtil;
import com.evdatia.cloudvision.entity.AppUser;
import com.evdatia.cloudvision.entity.IcvsInfo;
import com.evdatia.cloudvision.entity.OnekeyhelpSettingInfo;
import com.evdatia.cloudvision.entity.Weather;
import com.evdatia.cloudvision.myinterface.GetLocInterface;
import com.evdatia.cloudvision.tools.RingUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tsinglink.client.MCHelper;
import com.zaldevel.baseclass.BaseApplication;
import com.zaldevel.commutils.SerializableLocation;

import java.io.File;

public class GlobalApp extends BaseApplication
{
	/**
	 * Assigned only in onCreate, so getGlobalApp() returns null if called before the Application's
	 * onCreate has run.
	 */
	private static GlobalApp mInstance = null;
	/**
	 * Base folder for app files, null until onCreate assigns it; getSDcardAppUserDir builds
	 * per-user folders beneath it.
	 */
	public static String SDcardAppDir; // SD卡路径

	public static GlobalApp getGlobalApp()
	{
		return mInstance;
	}

	/**
	 * Created in onCreate with the application context, so it is null before startup finishes.
	 */
	public RingUtil ring;

	/*
	 * 获取后台返回的地位信息
	 */
	public GetLocInterface getLocatiionData = new GetLocInterface() {

		// Each callback builds a new SerializableLocation instead of mutating the current one, so
		// a reference a caller already holds keeps the previous fix; CityName is stored as the
		// short name.
		@Override
		public void onGetBaiduLoc(double Latitude, double Longitude,
				String CityNo, String CityName, String AddStr) {
			currentLocation = new SerializableLocation();
			currentLocation.setLatitude(Latitude);
			currentLocation.setLongitude(Longitude);
			currentLocation.setCityNo(CityNo);
			currentLocation.setShortName(CityName);
			currentLocation.setAddress(AddStr);
		}

	};

	/**
	 * Null until the first location callback arrives, then replaced as a whole object by each
	 * later callback.
	 */
	public SerializableLocation currentLocation;

	// 配置存储的文件名及打开模式
	private final static String Share_AppConfig_Tag =
			"com.evdatia.cloudvision_preferences";
	/**
	 * MODE_MULTI_PROCESS makes getSharedPreferences re-check the file for changes written by other
	 * processes on Android versions that honour it; this matters because every accessor below
	 * re-fetches the preferences instead of caching them.
	 */
	private static int Share_Mode =
			Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS;

	/**
	 * Each getter/setter pair must use the same key string, and renaming a key leaves values
	 * already saved under the old name unreadable.
	 */
	private final static String Share_AppUser_SysId = "Map_Share_AppUser_SysId";
	private final static String Share_AppUser_PlatformId =
			"Map_Share_AppUser_PlatformId";
	private final static String Share_AppUser_UserId =
			"Map_Share_AppUser_UserId";
	private final static String Share_AppUser_UserName =
			"Map_Share_AppUser_UserName";
	private final static String Share_AppUser_PassWord =
			"Map_Share_AppUser_PassWord";
	private final static String Share_AppUser_RoleCode =
			"Map_Share_AppUser_RoleCode";
	private final static String Share_AppUser_Mobile =
			"Map_Share_AppUser_Mobile";
	private final static String Share_AppUser_Gender =
			"Map_Share_AppUser_Gender";
	private final static String Share_AppUser_IsUpdate =
			"Map_Share_AppUser_IsUpdate";
	private final static String Share_ICVS_Bfix = "Map_Share_ICVS_Bfix";
	private final static String Share_ICVS_Uid = "Map_Share_ICVS_Uid";
	private final static String Share_ICVS_Pwd = "Map_Share_ICVS_Pwd";
	private final static String Share_ICVS_Ip = "Map_Share_ICVS_Ip";
	private final static String Share_ICVS_Port = "Map_Share_ICVS_Port";
	private final static String Share_ICVS_EpId = "Map_Share_ICVS_EpId";
	private final static String Share_FirstEntryVersionTag =
			"Map_Share_FirstEntryVersionTag";
	private final static String Share_MainCurrentCityName =
			"Share_MainCurrentCityName";
	private final static String Share_Time_GetAccessToken =
			"Map_Share_Time_GetAccessToken";
	private final static String Share_Weather_RequestTime =
			"Map_Share_Weather_RequestTime";
	private final static String Share_Weather_WeatherDsc =
			"Map_Share_Weather_WeatherDsc";
	private final static String Share_Weather_Temperature =
			"Map_Share_Weather_Temperature";
	private final static String Share_Weather_AirQuality =
			"Map_Share_Weather_AirQuality";
	private final static String Share_OnekeyhelpSetting_ChoiceFriends =
			"Map_Share_OnekeyhelpSetting_ChoiceFriends";
	private final static String Share_OnekeyhelpSetting_Pretext =
			"Map_Share_OnekeyhelpSetting_Pretext";
	private final static String Share_OnekeyhelpSetting_HelpCount =
			"Map_Share_OnekeyhelpSetting_HelpCount";
	private final static String Share_OnekeyhelpSetting_CountDown =
			"Map_Share_OnekeyhelpSetting_CountDown";
	private final static String Share_OnekeyhelpSetting_Warning =
			"Map_Share_OnekeyhelpSetting_Warning";
	private final static String Share_OnekeyhelpSetting_Message =
			"Map_Share_OnekeyhelpSetting_Message";
	private final static String Share_HostState_ShowTips =
			"Map_Share_HostState_ShowTips";
	private final static String Share_Message_DeviceMessage_IsReceive =
			"Map_Share_Message_DeviceMessage_IsReceive";
	private final static String Share_Message_AlarmMessage_IsReceive =
			"Map_Share_Message_AlarmMessage_IsReceive";

	/**
	 * Returns the folder SDcardAppDir/<userId>, creating it when missing; e.g. with SDcardAppDir
	 * "/sdcard/Cloudvision" and user id "u7" it returns "/sdcard/Cloudvision/u7". Returns null
	 * when the stored user id is the empty default (as after clearLoginInfo) or when mkdirs fails.
	 */
	public String getSDcardAppUserDir()
	{
		String dirPath = null;
		AppUser mAppUser = getAppUserInfo();
		if (!mAppUser.getUserId().equals("")) {
			File file = new File(SDcardAppDir + "/" + mAppUser.getUserId());
			if (!file.exists()) {
				if (file.mkdirs())
					dirPath = file.getAbsolutePath();
			}
			else {
				dirPath = file.getAbsolutePath();
			}
		}
		return dirPath;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		mInstance = this;

		// External storage is used only when mounted; every branch assigns SDcardAppDir, falling
		// back to the internal files directory when storage is absent or the folder can't be
		// created, so it is never null after onCreate.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory()
					.getPath()
					+ "/" + GlobalConstants.App_AppDir);
			if (!file.exists()) {
				if (file.mkdirs())
					SDcardAppDir = file.getAbsolutePath();
				else // 无法在SD卡上建目录（如没有存储权限）时用应用自己的目录
					SDcardAppDir = getApplicationContext().getFilesDir()
							.getAbsolutePath();
			}
			else {
				SDcardAppDir = file.getAbsolutePath();
			}
		}
		else {
			SDcardAppDir =
					getApplicationContext().getFilesDir().getAbsolutePath();
		}

		// The image loader must be initialised once here before any image request; its thread
		// priority NORM_PRIORITY - 2 is 5 - 2 = 3, below normal threads, LIFO loads the most
		// recently requested image first, and MD5 names give disc-cache files fixed-length,
		// file-safe names.
		ring = new RingUtil(getApplicationContext());
		// 调用视画SDK初始化
		MCHelper.startUp();
		// 初始化ImageLoader
		ImageLoaderConfiguration config =
				new ImageLoaderConfiguration.Builder(
						getApplicationContext())
						.threadPriority(Thread.NORM_PRIORITY - 2)
						// 设置线程的优先级
						.denyCacheImageMultipleSizesInMemory()
						// 拒绝缓存多个图片
						.discCacheFileNameGenerator(new Md5FileNameGenerator())
						// 缓存名策略，MD5
						.tasksProcessingOrder(QueueProcessingType.LIFO)
						// 设置任务队列的管理方式
						.writeDebugLogs()
						// Remove for release app
						.build();
		// 初始化ImageLoader
		ImageLoader.getInstance().init(config);

		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 百度地图(注意：需要在setContentView前调用)
		SDKInitializer.initialize(getApplicationContext());
	}

	/**
	 * 获取存储中用户账号数据
	 * @return
	 */
	public AppUser getAppUserInfo()
	{
		// Builds a new AppUser on every call from stored values; absent keys give 0, empty string
		// or false, so the result is never null and a logged-out state reads back as user id "".
		AppUser mAppUser = new AppUser();
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		int SysId = share.getInt(Share_AppUser_SysId, 0);
		mAppUser.setSysId(SysId);

		int PlatformId = share.getInt(Share_AppUser_PlatformId, 0);
		mAppUser.setPlatformId(PlatformId);

		String UserId = share.getString(Share_AppUser_UserId, "");
		mAppUser.setUserId(UserId);

		String UserName = share.getString(Share_AppUser_UserName, "");
		mAppUser.setUserName(UserName);

		String Pwd = share.getString(Share_AppUser_PassWord, "");
		mAppUser.setPassWord(Pwd);

		int RoleCode = share.getInt(Share_AppUser_RoleCode, 0);
		mAppUser.setRoleCode(RoleCode);

		String Mobile = share.getString(Share_AppUser_Mobile, "");
		mAppUser.setMobile(Mobile);

		int Gender = share.getInt(Share_AppUser_Gender, 0);
		mAppUser.setGender(Gender);

		boolean IsUpdate = share.getBoolean(Share_AppUser_IsUpdate, false);
		mAppUser.setUpdate(IsUpdate);

		return mAppUser;
	}

	/**
	 * 设置存储中用户账号数据
	 * @param mAppUser
	 */
	public void setAppUserInfo(AppUser mAppUser)
	{
		// Each field gets its own edit and synchronous commit, so all nine values are on disk when
		// the method returns; mAppUser must be non-null.
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		share.edit().putInt(Share_AppUser_SysId, mAppUser.getSysId()).commit();
		share.edit()
				.putInt(Share_AppUser_PlatformId, mAppUser.getPlatformId())
				.commit();
		share.edit().putString(Share_AppUser_UserId, mAppUser.getUserId())
				.commit();
		share.edit().putString(Share_AppUser_UserName, mAppUser.getUserName())
				.commit();
		share.edit().putString(Share_AppUser_PassWord, mAppUser.getPassWord())
				.commit();
		share.edit()
				.putInt(Share_AppUser_RoleCode, mAppUser.getRoleCode())
				.commit();
		share.edit().putString(Share_AppUser_Mobile, mAppUser.getMobile())
				.commit();
		share.edit().putInt(Share_AppUser_Gender, mAppUser.getGender())
				.commit();
		share.edit()
				.putBoolean(Share_AppUser_IsUpdate, mAppUser.isUpdate())
				.commit();
	}

	/**
	 * 设置icvs信息
	 * @param mICVSInfo
	 */
	public void setICVSInfo(IcvsInfo mICVSInfo)
	{
		// Writes six keys that GetICVSInfo reads back; the port is kept as a string.
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		share.edit()
				.putBoolean(Share_ICVS_Bfix, mICVSInfo.getBfix())
				.commit();
		share.edit().putString(Share_ICVS_Uid, mICVSInfo.getUid()).commit();
		share.edit().putString(Share_ICVS_Pwd, mICVSInfo.getPwd()).commit();
		share.edit().putString(Share_ICVS_Ip, mICVSInfo.getIp()).commit();
		share.edit().putString(Share_ICVS_Port, mICVSInfo.getPort()).commit();
		share.edit().putString(Share_ICVS_EpId, mICVSInfo.getEpid()).commit();

	}

	/**
	 * 获取icvs信息
	 */
	public IcvsInfo GetICVSInfo()
	{
		// Absent keys yield false and empty strings, the same values clearLoginInfo writes, so a
		// cleared state and a never-set state read back identically.
		IcvsInfo mICVSInfo = new IcvsInfo();
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		Boolean bfix = share.getBoolean(Share_ICVS_Bfix, false);
		mICVSInfo.setBfix(bfix);

		String uid = share.getString(Share_ICVS_Uid, "");
		mICVSInfo.setUid(uid);

		String pwd = share.getString(Share_ICVS_Pwd, "");
		mICVSInfo.setPwd(pwd);

		String ip = share.getString(Share_ICVS_Ip, "");
		mICVSInfo.setIp(ip);

		String port = share.getString(Share_ICVS_Port, "");
		mICVSInfo.setPort(port);

		String epid = share.getString(Share_ICVS_EpId, "");
		mICVSInfo.setEpid(epid);

		return mICVSInfo;
	}

	/**
	 * 设置首次进入版本标志
	 * @param version
	 */
	public void setFirstEntryVersionTag(String version)
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		share.edit()
				.putString(Share_FirstEntryVersionTag, version)
				.commit();
	}

	/**
	 * 获取首次进入版本标志
	 * @return
	 */
	public String getFirstEntryVersionTag()
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		// Returns "" when no tag was ever stored; clearLoginInfo does not reset this key.
		String versionTag = share.getString(Share_FirstEntryVersionTag, "");

		return versionTag;
	}

	/**
	 * 设置当前城市名称
	 * @param cityName
	 */
	public void setMainCurrentCityName(String cityName)
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		share.edit()
				.putString(Share_MainCurrentCityName, cityName)
				.commit();
	}

	/**
	 * 获取当前城市名称
	 * @return
	 */
	public String getMainCurrentCityName()
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		// Returns "" when no city has been saved.
		String cityName = share.getString(Share_MainCurrentCityName, "");

		return cityName;
	}

	/**
	 * 设置获取token时间
	 * @param time
	 */
	public void setAccessTokenTime(long time)
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		share.edit()
				.putLong(Share_Time_GetAccessToken, time)
				.commit();
	}

	/**
	 * 获取token时间
	 * @return
	 */
	public long getAccessTokenTime()
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		// Returns 0 when never set; clearLoginInfo leaves this key in place.
		long time = share.getLong(Share_Time_GetAccessToken, 0);

		return time;
	}

	/**
	 * 获取天气数据的请求时间
	 * @return
	 */
	public long getWeatherRequestTime()
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		// Returns 0 when weather was never saved; saveWeather sets it from
		// System.currentTimeMillis(), so it is milliseconds since the epoch.
		long time = share.getLong(Share_Weather_RequestTime, 0);

		return time;
	}

	/**
	 * 设置天气数据的请求时间
	 * @param time
	 */
	public void setWeatherRequestTime(long time)
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		share.edit().putLong(Share_Weather_RequestTime, time).commit();
	}

	/**
	 * 获取天气数据
	 * @return
	 */
	public Weather getWeather()
	{
		// Every field defaults to an empty string, never null.
		Weather mWeather = new Weather();
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		String weather = share.getString(Share_Weather_WeatherDsc, "");
		mWeather.setWeather(weather);

		String temp = share.getString(Share_Weather_Temperature, "");
		mWeather.setTemperature(temp);

		String airQuality = share.getString(Share_Weather_AirQuality, "");
		mWeather.setAirQuality(airQuality);

		return mWeather;
	}

	/**
	 * 保存天气信息
	 * @param mWeather
	 */
	public void saveWeather(Weather mWeather)
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);
		boolean success = false;
		// Only non-empty fields overwrite stored ones, so an empty field keeps the previous value;
		// e.g. weather "Sunny" with empty temperature and air quality updates only the description
		// and keeps the old temperature. Fields must not be null, since equals is called on each.
		if (!mWeather.getWeather().equals(""))
		{
			success = true;
			share.edit()
					.putString(Share_Weather_WeatherDsc,
							mWeather.getWeather())
					.commit();
		}
		if (!mWeather.getTemperature().equals(""))
		{
			success = true;
			share.edit()
					.putString(Share_Weather_Temperature,
							mWeather.getTemperature())
					.commit();
		}
		if (!mWeather.getAirQuality().equals(""))
		{
			success = true;
			share.edit()
					.putString(Share_Weather_AirQuality,
							mWeather.getAirQuality())
					.commit();
		}

		// 1.保存成功，设置当前时间为最后一次请求时间
		if (success)
		{
			// The timestamp moves only if at least one field was written; a result with all three
			// fields empty leaves both the data and its request time unchanged.
			setWeatherRequestTime(System.currentTimeMillis());
		}
	}

	/**
	 * 设置选择朋友信息
	 * @param info
	 */
	public void setChoicefriendsInfo(String info)
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		share.edit()
				.putString(Share_OnekeyhelpSetting_ChoiceFriends, info)
				.commit();
	}

	/**
	 * 获取选择朋友信息
	 * @return
	 */
	public String getChoicefriendsInfo()
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		String info = share.getString(
				Share_OnekeyhelpSetting_ChoiceFriends,
				"");

		return info;
	}

	/**
	 * 设置求救预设内容信息
	 * @param info
	 */
	public void setPretextInfo(String info)
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		share.edit()
				.putString(Share_OnekeyhelpSetting_Pretext, info)
				.commit();
	}

	/**
	 * 获取求救预设信息
	 * @return
	 */
	public String getPretexInfo()
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		String info = share.getString(
				Share_OnekeyhelpSetting_Pretext,
				"");

		return info;
	}

	/**
	 * 设置求救照片数量信息
	 * @param info
	 */
	public void setHelpCountInfo(String info)
	{
		// Kept as a string under the same key that setSettingInfo and getSettingInfo use, so all
		// three share one stored value.
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		share.edit()
				.putString(Share_OnekeyhelpSetting_HelpCount, info)
				.commit();
	}

	/**
	 * 获取求救照片数量信息
	 * @return
	 */
	public String getHelpCountInfo()
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		String info = share.getString(
				Share_OnekeyhelpSetting_HelpCount,
				"");

		return info;
	}

	/**
	 * 设置是否启动倒数信息
	 * @param info
	 */
	public void setCountDownInfo(boolean info)
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		share.edit()
				.putBoolean(Share_OnekeyhelpSetting_CountDown, info)
				.commit();
	}

	/**
	 * 获取是否启动倒数信息
	 * @return
	 */
	public boolean getCountDownInfo()
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		// Defaults to true when unset, unlike warning and message, which default to false;
		// getSettingInfo applies the same defaults.
		boolean info = share.getBoolean(
				Share_OnekeyhelpSetting_CountDown,
				true);

		return info;
	}

	/**
	 * 设置是否开启异常报警
	 * @param info
	 */
	public void setWarningInfo(boolean info)
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		share.edit()
				.putBoolean(Share_OnekeyhelpSetting_Warning, info)
				.commit();
	}

	/**
	 * 获取是否开启异常报警
	 * @return
	 */
	public boolean getWarningInfo()
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		boolean info = share.getBoolean(
				Share_OnekeyhelpSetting_Warning,
				false);

		return info;
	}

	/**
	 * 设置是否发送文字短信
	 * @param info
	 */
	public void setMessageInfo(boolean info)
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		share.edit()
				.putBoolean(Share_OnekeyhelpSetting_Message, info)
				.commit();
	}

	/**
	 * 获取是否发送文字短信
	 * @return
	 */
	public boolean getMessageInfo()
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		boolean info = share.getBoolean(
				Share_OnekeyhelpSetting_Message,
				false);

		return info;
	}

	/**
	 * 设置求救设置信息
	 * @param sInfo
	 */
	public void setSettingInfo(OnekeyhelpSettingInfo sInfo)
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		// Writes the same six keys the single-value setters use, so each path overwrites the
		// other's values.
		share.edit()
				.putString(Share_OnekeyhelpSetting_ChoiceFriends,
						sInfo.getChoiceFriendsInfo())
				.commit();
		share.edit()
				.putString(Share_OnekeyhelpSetting_Pretext,
						sInfo.getPreText())
				.commit();
		share.edit()
				.putString(Share_OnekeyhelpSetting_HelpCount,
						sInfo.getHelpCount())
				.commit();
		share.edit()
				.putBoolean(Share_OnekeyhelpSetting_CountDown,
						sInfo.isCountDown())
				.commit();
		share.edit()
				.putBoolean(Share_OnekeyhelpSetting_Warning,
						sInfo.isWarning())
				.commit();
		share.edit()
				.putBoolean(Share_OnekeyhelpSetting_Message,
						sInfo.isMessage())
				.commit();
	}

	/**
	 * 获取求救设置
	 * @return
	 */
	public OnekeyhelpSettingInfo getSettingInfo()
	{
		// These defaults (countdown true, warning and message false) must match the single-value
		// getters, or the two read paths would disagree for unset keys.
		OnekeyhelpSettingInfo sInfo = new OnekeyhelpSettingInfo();
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		String strValue = share.getString(
				Share_OnekeyhelpSetting_ChoiceFriends,
				"");
		sInfo.setChoiceFriendsInfo(strValue);

		strValue = share.getString(
				Share_OnekeyhelpSetting_Pretext,
				"");
		sInfo.setPreText(strValue);

		strValue = share.getString(
				Share_OnekeyhelpSetting_HelpCount,
				"");
		sInfo.setHelpCount(strValue);

		boolean boolValue = share.getBoolean(
				Share_OnekeyhelpSetting_CountDown,
				true);
		sInfo.setCountDown(boolValue);

		boolValue = share.getBoolean(
				Share_OnekeyhelpSetting_Warning,
				false);
		sInfo.setWarning(boolValue);

		boolValue = share.getBoolean(
				Share_OnekeyhelpSetting_Message,
				false);
		sInfo.setMessage(boolValue);

		return sInfo;
	}

	/**
	 * 设置是否显示主面板健康提示
	 * @param isShow
	 */
	public void setIsShowHostStateTips(boolean isShow)
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		share.edit().putBoolean(Share_HostState_ShowTips, isShow).commit();
	}

	/**
	 * 判断是否显示主面板健康提示
	 * @return
	 */
	public boolean isShowHostStateTips()
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		// Tips show by default until explicitly turned off.
		boolean isShow = share.getBoolean(Share_HostState_ShowTips, true);

		return isShow;
	}

	/**
	 * 设置是否接收设备消息
	 * @param isReceive
	 */
	public void SetIsReceiveDeviceMessage(boolean isReceive)
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		share.edit()
				.putBoolean(Share_Message_DeviceMessage_IsReceive,
						isReceive)
				.commit();
	}

	/**
	 * 获取是否设置接收设备消息
	 * @return
	 */
	public boolean GetIsReceiveDeviceMessage()
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		// Device messages are received by default.
		boolean isReceive = share.getBoolean(
				Share_Message_DeviceMessage_IsReceive,
				true);

		return isReceive;
	}

	/**
	 * 设置是否接收报警消息
	 * @param isReceive
	 */
	public void SetIsReceiveAlarmMessage(boolean isReceive)
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		share.edit()
				.putBoolean(Share_Message_AlarmMessage_IsReceive,
						isReceive)
				.commit();
	}

	/**
	 * 获取是否设置接收报警消息
	 * @return
	 */
	public boolean GetIsReceiveAlarmMessage()
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		// Alarm messages are received by default.
		boolean isReceive = share.getBoolean(
				Share_Message_AlarmMessage_IsReceive,
				true);

		return isReceive;
	}

	public void clearLoginInfo()
	{
		SharedPreferences share = this.getSharedPreferences(
				Share_AppConfig_Tag,
				Share_Mode);

		// Writes the getters' absent-key defaults instead of removing keys, so getAppUserInfo and
		// GetICVSInfo then return an empty user and ICVS record; weather, city, version tag, token
		// time and help/message settings stay untouched.
		share.edit().putInt(Share_AppUser_SysId, 0).commit();
		share.edit().putInt(Share_AppUser_PlatformId, 0).commit();
		share.edit().putString(Share_AppUser_UserId, "").commit();
		share.edit().putString(Share_AppUser_UserName, "").commit();
		share.edit().putString(Share_AppUser_PassWord, "").commit();
		share.edit().putInt(Share_AppUser_RoleCode, 0).commit();
		share.edit().putString(Share_AppUser_Mobile, "").commit();
		share.edit().putInt(Share_AppUser_Gender, 0).commit();
		share.edit().putBoolean(Share_AppUser_IsUpdate, false).commit();
		share.edit().putBoolean(Share_ICVS_Bfix, false).commit();
		share.edit().putString(Share_ICVS_Uid, "").commit();
		share.edit().putString(Share_ICVS_Pwd, "").commit();
		share.edit().putString(Share_ICVS_Ip, "").commit();
		share.edit().putString(Share_ICVS_Port, "").commit();
		share.edit().putString(Share_ICVS_EpId, "").commit();

		this.clearDBObject();
	}

	/**
	 * 清除数据数据库实例
	 */
	private void clearDBObject()
	{
		// Calls the static clearObject of each of the six database helper classes; clearLoginInfo
		// is its only caller here.
		CustomerInfoDBUtil.clearObject();
		HostDBUtil.clearObject();
		DeviceDBUtil.clearObject();
		BannerNewViewDBUtil.clearObject();
		MessageDBUtil.clearObject();
		RequestCacheDBUtil.clearObject();
	}
}
