/*
 * Pulls banner and business data from the server and copies it into the local SQLite tables. Each
 * refresh first checks connectivity, then posts a JSON map naming the remote Api plus the local
 * sync marker, and hands a 200 response body to a parser. Other status codes are ignored, and any
 * exception is printed and swallowed. Banners are synced row by row (upsert, then prune), while
 * customers, hosts and devices are replaced wholesale by delete-all followed by bulk insert. The
 * singleton keeps the Context it was first created with.
 */
package com.evdatia.cloudvision.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.database.BannerNewViewDBUtil;
import com.evdatia.cloudvision.database.CustomerInfoDBUtil;
import com.evdatia.cloudvision.database.DeviceDBUtil;
import com.evdatia.cloudvision.database.HostDBUtil;
import com.evdatia.cloudvision.entity.AppUser;
import com.evdatia.cloudvision.entity.BannerViewInfo;
import com.evdatia.cloudvision.entity.CustomerInfo;
import com.evdatia.cloudvision.entity.DeviceInfo;
import com.evdatia.cloudvision.entity.HostInfo;
import com.evdatia.cloudvision.http.HttpRequest;
import com.evdatia.cloudvision.tools.CommonTool;
import com.evdatia.cloudvision.tools.NetWork;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从服务器端获得数据并保存到本地数据库中的管理类 此管理类用于管理从服务器段获取到的数据 分别为首页的Banner数据和业务数据。
 * 
 */
public class ServerDataManager {

	/**
	 * Used for connectivity checks and to reach the database helpers; it is the context from the
	 * first getInstance call.
	 */
	private Context context;

	private static ServerDataManager instance = null;

	private ServerDataManager(Context context) {
		this.context = context;
	}

	/**
	 * Lazily creates the single instance; the context argument is ignored on every call after the
	 * first.
	 */
	public static ServerDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new ServerDataManager(context);
		}
		return instance;
	}

	/**
	 * 获得服务器Banner的最新数据，并且保存到本地数据库中
	 */
	public void getRefreshServerNewBannerData() {
		try {
			if (NetWork.isNetworkAvailable(context)) { // 网络可用
				Map<String, String> mapPost = new HashMap<String, String>();
				// The marker lists each local banner as serverId:lastUpdateTime, comma separated,
				// so the server can tell what the device already holds.
				mapPost.put("TimeString", BannerNewViewDBUtil.getInstance(context).getTimeString()); // 本地Banner的[业务ID:最后更新时间]
				mapPost.put("Api", "appCommoneService.findBanner");
				String jsonString = JSON.toJSONString(mapPost);
				HttpURLConnection conn = HttpRequest.SendRequestForBytesStream("http://app-server.example:8080/IEOP/app",
						jsonString); // 发送请求
				// Only a 200 response is parsed; any other code leaves the local banners
				// untouched.
				if (conn.getResponseCode() == 200) {
					InputStream inputStream = conn.getInputStream(); // 獲取響應輸入流對象
					String result = CommonTool.getUTF8String(inputStream); // 獲取回應數據
					parseBannerInfo(result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析Banner信息 保存服务器返回的每条Banner，删除服务器已不再提供的Banner
	 * 
	 * @param result
	 */
	private void parseBannerInfo(String result) throws Exception {
		// Parsing goes on only when success is true and msg is exactly ok. A missing success key
		// fails on unboxing, and that exception reaches the caller's catch.
		if (!result.equals("")) {
			Map<String, Object> map = JSON.parseObject(result, new TypeReference<Map<String, Object>>() {
			});
			boolean success = (Boolean) map.get("success");
			if (success) {
				String msg = (String) map.get("msg");
				if (msg.equals("ok")) {
					List<Map<String, Object>> dataMapList = (List<Map<String, Object>>) map.get("data");
					// Server ids are collected as strings so they can be compared with the local
					// ids, which are also turned into strings below.
					List<String> serverIdList = new ArrayList<String>();
					BannerNewViewDBUtil dbUtil = BannerNewViewDBUtil.getInstance(context);
					if (dataMapList != null) {
						for (int i = 0; i < dataMapList.size(); i++) {
							Map<String, Object> bannerMap = dataMapList.get(i);
							int serverSystemID = (Integer) bannerMap.get("serverSystemId");
							String imgUrl = (String) bannerMap.get("imgUrl");
							String actionUrl = (String) bannerMap.get("actionUrl");
							String title = (String) bannerMap.get("title");
							String subTitle = (String) bannerMap.get("subTitle");
							String remark = (String) bannerMap.get("remark");
							long lastUpdateTime = (Long) bannerMap.get("lastUpdateTime");
							BannerViewInfo info = new BannerViewInfo(serverSystemID, imgUrl, actionUrl, title, subTitle,
									remark, lastUpdateTime);
							// Upserts by server id, with isExist choosing between insert and
							// update, so a banner the server sends twice is simply updated twice.
							dbUtil.updateBannerView(info); // 新增或更新
							serverIdList.add(String.valueOf(serverSystemID));
						}
					}
					// Pruning runs after all upserts and removes every local row the server did
					// not name. Example: local ids 1,2,3 and server data 2,4 leave rows 2 and 4.
					// If data is null, the id list is empty and every local banner is deleted.
					List<BannerViewInfo> localList = dbUtil.getBannerViewInfoList();
					for (int i = 0; i < localList.size(); i++) {
						String serviceSysId = String.valueOf(localList.get(i).getServiceSystemId());
						if (!serverIdList.contains(serviceSysId)) {
							dbUtil.deleteInfoByServiceSysId(serviceSysId);
						}
					}
				}
			}
		}
	}

	/**
	 * 通过服务器获得客户表信息和主机信息 并且将数据保存保存到本地数据库中
	 */
	public void getRefreshServerBusinessData() {
		// Customers are synced before hosts and devices. Each call has its own try/catch, so a
		// failure in the first does not stop the second.
		getCustomerUserInfo();
		getHostAndDeviceInfo();
	}

	/**
	 * 检索客户用户表信息，并且更新本地数据库
	 */
	private void getCustomerUserInfo() {
		try {
			if (NetWork.isNetworkAvailable(context)) { // 网络可用
				// The newest lastUpdateTime among local customer rows (0 when the table is empty)
				// is sent so the server can judge what is stale.
				long lastUpdateTime = CustomerInfoDBUtil.getInstance(context)
						.getLastUpdateTime(); // [客户表信息]最近一次更新事件
				// Needs a logged-in user in GlobalApp; a null user throws on getSysId, and the
				// catch then skips this refresh.
				AppUser user = GlobalApp.getGlobalApp().getAppUserInfo(); // 获取登錄用戶的詳細信息
				Map<String, String> mapPost = new HashMap<String, String>();
				mapPost.put("SysId", String.valueOf(user.getSysId()));
				mapPost.put("LastUpdateTime", String.valueOf(lastUpdateTime));
				mapPost.put("Api", "appCustService.findCustInfo");
				String jsonString = JSON.toJSONString(mapPost);
				HttpURLConnection conn = HttpRequest.SendRequestForBytesStream("http://server.example:8080/service/app",
						jsonString); // 発送請求
				if (conn.getResponseCode() == 200) {
					InputStream inputStream = conn.getInputStream(); // 獲取響應輸入流對象
					String result = CommonTool.getUTF8String(inputStream); // 獲取回應數據
					parseCustomerInfo(result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析客户表信息
	 * 
	 * @param result
	 */
	private void parseCustomerInfo(String result) {
		if (!result.equals("")) {
			Map<String, Object> map = JSON.parseObject(result, new TypeReference<Map<String, Object>>() {
			});
			boolean success = (Boolean) map.get("success");
			if (success) {
				String msg = (String) map.get("msg");
				if (msg.equals("ok")) {
					List<Map<String, Object>> dataMapList = (List<Map<String, Object>>) map.get("data");
					// Rows are first gathered in memory, so the table is cleared only after the
					// whole payload has been read; a cast failure in the loop throws before
					// anything is deleted.
					List<CustomerInfo> customerList = new ArrayList<CustomerInfo>();
					if (dataMapList != null) {
						for (int i = 0; i < dataMapList.size(); i++) {
							Map<String, Object> customerMap = dataMapList.get(i);
							int serverSystemID = (Integer) customerMap.get("custId");
							String customerCode = (String) customerMap.get("customerCode");
							String customerName = (String) customerMap.get("customerName");
							String address = (String) customerMap.get("address");
							String principal = (String) customerMap.get("principal");
							String principalPhone = (String) customerMap.get("principalPhone");
							String latitude = (String) customerMap.get("latitude");
							String longitude = (String) customerMap.get("longitude");
							long lastUpdateTime = (Long) customerMap.get("lastUpdateTime");
							CustomerInfo info = new CustomerInfo(serverSystemID, customerCode, customerName, address,
									principal, principalPhone, latitude, longitude, lastUpdateTime); // 新创建一个客户实体
							customerList.add(info);
						}
					}
					// 删除全部记录数据，并重新保存
					CustomerInfoDBUtil.getInstance(context).deleteAll();
					CustomerInfoDBUtil.getInstance(context).insertCustomerListInfo(customerList); // 保存到数据库中
				}
			}
		}
	}

	/**
	 * 检索主机表和设备表信息，更新本地数据库
	 */
	private void getHostAndDeviceInfo() {
		try {
			if (NetWork.isNetworkAvailable(context)) { // 网络可用
				long hostLastUpdateTime = HostDBUtil.getInstance(context).getLastUpdateTime(); // [主机信息表]最近一次更新事件
				long deviceLastUpdateTime = DeviceDBUtil.getInstance(context).getLastUpdateTime();// [设备信息表]最近一次更新时间
				AppUser user = GlobalApp.getGlobalApp().getAppUserInfo(); // 获取登錄用戶的詳細信息
				Map<String, String> mapPost = new HashMap<String, String>();
				mapPost.put("SysId", String.valueOf(user.getSysId())); // 系統ID
				// Sends the newer of the two local markers. Example: host 500 and device 700 send
				// 700; when they are equal, the device value is sent, which is the same number.
				mapPost.put("LastUpdateTime", hostLastUpdateTime > deviceLastUpdateTime
						? String.valueOf(hostLastUpdateTime) : String.valueOf(deviceLastUpdateTime));
				mapPost.put("Api", "appCustService.findHostDevice");
				String jsonString = JSON.toJSONString(mapPost);
				HttpURLConnection conn = HttpRequest.SendRequestForBytesStream("http://server.example:8080/service/app",
						jsonString); // 发送请求
				if (conn.getResponseCode() == 200) {
					InputStream inputStream = conn.getInputStream(); // 獲取響應輸入流對象
					String result = CommonTool.getUTF8String(inputStream); // 獲取回應數據
					parseHostAndDeviceInfo(result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解析主机表和设备表信息
	 * 
	 * @param result
	 */
	private void parseHostAndDeviceInfo(String result) {
		if (!result.equals("")) {
			Map<String, Object> map = JSON.parseObject(result, new TypeReference<Map<String, Object>>() {
			});
			boolean success = (Boolean) map.get("success");
			if (success) {
				String msg = (String) map.get("msg");
				if (msg.equals("ok")) {
					List<Map<String, Object>> dataMapList = (List<Map<String, Object>>) map.get("data");  // 响应-主机信息列表
					List<HostInfo> hostList = new ArrayList<HostInfo>();
					List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
					if (dataMapList != null) {
						for (int i = 0; i < dataMapList.size(); i++) {
							Map<String, Object> hostMap = dataMapList.get(i);   // 主机信息
							// Each host entry carries its own devices list, and the host's custId
							// and hostCode are copied onto every device built from it.
							int hostServerSystemID = (Integer) hostMap.get("hostId");
							int customerID = (Integer) hostMap.get("custId");
							int hostDefendareaId = (Integer) hostMap.get("defendareaId");
							String hostPlatCode = (String) hostMap.get("platCode");
							String hostCode = (String) hostMap.get("hostCode");
							String hostName = (String) hostMap.get("hostName");
							long hostLastUpdateTime = (Long) hostMap.get("lastUpdateTime");
							HostInfo hostInfo = new HostInfo(hostServerSystemID, customerID, hostDefendareaId,
									hostPlatCode, hostCode, hostName, hostLastUpdateTime);// 创建一个新的HostInfo对象
							hostList.add(hostInfo);

							List<Map<String, Object>> deviceMapList = (List<Map<String, Object>>) hostMap
									.get("devices");
							for (int j = 0; j < deviceMapList.size(); j++) {
								Map<String, Object> deviceMap = deviceMapList.get(j);
								int deviceServerSystemID = (Integer) deviceMap.get("deviceId");
								int deviceDefendareaId = (Integer) deviceMap.get("defendareaId");
								String devicePlatCode = (String) deviceMap.get("platCode");
								int resourceIdx = (Integer) deviceMap.get("resourceIdx");
								String deviceCode = (String) deviceMap.get("deviceCode");
								String resourceType = (String) deviceMap.get("resourceType");
								String deviceType = (String) deviceMap.get("deviceType");
								String deviceName = (String) deviceMap.get("deviceName");
								String positionName = (String) deviceMap.get("positionName");
								long deviceLastUpdateTime = (Long) deviceMap.get("lastUpdateTime");
								DeviceInfo deviceInfo = new DeviceInfo(deviceServerSystemID, customerID,
										deviceDefendareaId, devicePlatCode, hostCode, resourceIdx, deviceCode,
										resourceType, deviceType, deviceName, positionName, deviceLastUpdateTime); // 创建新的DeviceInfo对象
								deviceList.add(deviceInfo);
							}
						}
					}

					// Both tables are cleared before either is refilled, so hosts and devices are
					// replaced together from the same response. A parse error earlier leaves both
					// tables as they were.
					HostDBUtil.getInstance(context).deleteAll(); // 清空表的所有记录
					DeviceDBUtil.getInstance(context).deleteAll();

					HostDBUtil.getInstance(context).insertHostList(hostList); // 保存到本地数据库中
					DeviceDBUtil.getInstance(context).insertDeviceList(deviceList); // 保存到数据库中
				}
			}
		}
	}

}
