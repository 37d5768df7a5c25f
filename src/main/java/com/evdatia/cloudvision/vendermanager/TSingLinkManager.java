/*
 * Logs in to a video platform through MCHelper with settings read from GlobalApp, keeps the
 * resulting handle and a domain tree in static fields, and sends XML query and set requests to
 * individual hosts identified by puid. tsingLogin must run first: the request methods pass mMC and
 * getIVState reads sRoot, and both are filled only after a successful login and cleared by
 * tsingLogout. The query and set methods build an M, C, Res document with DOM and TSXMLHelper,
 * send it with MCHelper.requestCommonResp, then read the reply back out of param[0]. The wireless
 * alarm setters read the current alarm list, change Enable on matching entries and resend the
 * whole list through getSetDeviceMessage.
 */
package com.evdatia.cloudvision.vendermanager;

import android.content.Context;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.entity.DeviceInfo;
import com.evdatia.cloudvision.entity.IcvsInfo;
import com.evdatia.cloudvision.http.HttpRequest;
import com.evdatia.cloudvision.tools.CommonTool;
import com.evdatia.cloudvision.tools.OPXml;
import com.tsinglink.channel.MC;
import com.tsinglink.client.DomainNode;
import com.tsinglink.client.DomainRoadSets;
import com.tsinglink.client.InputVideo;
import com.tsinglink.client.MCHelper;
import com.tsinglink.client.PeerUnit;
import com.tsinglink.client.TSNode;
import com.tsinglink.client.TSXMLHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Every field is static, so the single instance and any static access share one login, one handle
 * and one domain tree.
 */
public class TSingLinkManager {

	/**
	 * Button ids accepted by onTurn: 1 to 4 move the pan/tilt head and 5 and 6 zoom; any other id
	 * makes onTurn return without sending anything.
	 */
	public final static int TURN_UP = 1;
	public final static int TURN_DOWN = 2;
	public final static int TURN_LEFT = 3;
	public final static int TURN_RIGHT = 4;
	public final static int TURN_IN = 5;
	public final static int TURN_OUT = 6;
	/**
	 * Built once after the first successful login; tsingLogout sets it back to null so the next
	 * login rebuilds it, and getIVState returns false while it is null.
	 */
	public static DomainNode sRoot = null;
	/**
	 * Handle filled by MCHelper.login; null means no session, which onTurn checks before sending.
	 */
	public static MC mMC = null;
	/**
	 * Defaults only: initIcvsInfo overwrites all six connection fields at the start of every
	 * tsingLogin.
	 */
	public static String ADDRESS = "203.0.113.8";
	public static int PORT = 9988;
	public static String USER = "admin";
	public static String PASSWORD = "";
	public static boolean FIXADDRESS = false;
	public static String EPID = "system";

/**
 * Values of the F_IV_MobileDetectType option; bundlingIVMobileDetectionState stores them in
 * DeviceInfo as "0", "1" and "2", and setIVMobileDetectionState maps those codes back.
 */
public static final String MOBILEDETECTTYPE_FORBID="Forbid";//禁止
public static final String MOBILEDETECTTYPE_FULL="Full";//全部
public static final String MOBILEDETECTTYPE_REGION="Region";//区域

public static final String MYDEVICE_LINKAGEMODEL_PREPOSITION="1";   // 预置位
public static final String MYDEVICE_LINKAGEMODEL_VOICE="2";   // 鸣笛

	
	// sigleton for instance
	private static TSingLinkManager instance = null;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static TSingLinkManager getInstance() {
		if (instance == null) {
			instance = new TSingLinkManager();
		}
		return instance;
	}
	
	private TSingLinkManager(){
	}

	/**
	 * Copies the platform settings saved at login from GlobalApp into the static connection
	 * fields; the port arrives as a string and is converted with CommonTool.opStringToInt.
	 */
	private static void initIcvsInfo(){
		// 登录时保存的视频平台信息
		IcvsInfo info = GlobalApp.getGlobalApp().GetICVSInfo();
		ADDRESS = info.getIp();
		PORT = CommonTool.opStringToInt(info.getPort());
		USER = info.getUid();
		PASSWORD = info.getPwd();
		EPID = info.getEpid();
		FIXADDRESS = info.getBfix();
	}
	
	
	/** 登录 MC
	 * @param context
	 */
	public boolean tsingLogin(Context context){
		// Settings are refreshed, then any previous session is dropped, which also clears sRoot so
		// the tree is rebuilt below for the new session.
		initIcvsInfo();

		tsingLogout();

		boolean isLoginSuccess=false;
		try {
			// MCHelper.login returns the new handle through this one-element array, and a result
			// of 0 means success.
			MC[] mc = new MC[1];
			int nResult = MCHelper.login(context, ADDRESS, PORT, USER, PASSWORD, EPID, FIXADDRESS, mc);
			if (nResult == 0) {
				isLoginSuccess=true;
				mMC = mc[0];
			}
			
			// The tree is only built when the login succeeded and no tree exists; after the logout
			// above, that is every successful login.
			if (sRoot == null && isLoginSuccess) {
				DomainNode root = new DomainNode();
				DomainRoadSets drs = new DomainRoadSets();
				if (MCHelper.getDomainRoad(mMC, drs) == 0) {
					drs.format(root);
					// puouts and count are in/out buffers for queryPUIDSets, capped at 1000 units;
					// the result only acts as a gate, so queryPuidRes pages through resources only
					// when this query returns 0.
					PeerUnit[] puouts = new PeerUnit[1000];
					int[] count = { 1000 };
					// 如果还可以继续查询
					if (root.queryPUIDSets(mMC, 0, count, puouts) == 0) {
						queryPuidRes(root, mMC);
					}
				}
				// sRoot is assigned even when getDomainRoad fails, and in that case it holds a
				// root that was never formatted.
				sRoot = root;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		return isLoginSuccess;
	}
	
	/** 登出 MC
	 */
	public void tsingLogout() {
		if(mMC!=null){
			MCHelper.logout(mMC);
			mMC = null;
			sRoot=null;
		}
	}
	
	/**
	 * Pages through group.queryPUIDRes in batches of 400. count is the requested size going in and
	 * the number received coming out, so a full page of 400 means more may follow. Example: pages
	 * of 400, 400 and 130 are read at offsets 0, 400 and 800, and the loop stops after the third
	 * call with offset 930. The result of the last call is returned.
	 */
	private int queryPuidRes(DomainNode group, MC mc) throws InterruptedException, ParserConfigurationException, SAXException, IOException {
		int result;
		int offset = 0;
		int[] count = new int[] { 400 };
		do {
			// This reset is needed because the previous call overwrote count with the number it
			// received.
			count[0] = 400;
			result = group.queryPUIDRes(mc, offset, count);
			if (result == 0) {
				offset += count[0];
			}
		} while (result == 0 && count[0] == 400);
		return result;
	}
	
	/**
	 * 获取视频流
	 * @param puid
	 * @return
	 */
	public int getVideoStream(String puid){
		// 2 is returned when the request fails, throws, or the device reports 0 streams.
		int num = 2;
		try {
			// 视频流
			// 创建DocumentBuilderFactory
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 创建 DocumentBuilder
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 创建Document对象
			Document doc = builder.newDocument();
			// The request is a root M of Type ComReq holding a C of Type G in English, which holds
			// one Res naming resource IV, index 0, option F_IV_SupportedStreamNum. The other
			// queries use the same shape with a different Res.
			Element res = doc.createElement("M");
			doc.appendChild(res);
			TSXMLHelper.addAttrs(res, "Type", "ComReq");
			Element elementC = TSXMLHelper.createElement(res, "C",
					"Type", "G",// 标准请求
					"Lang", "en");
			TSXMLHelper.createElement(elementC, "Res",
					"Type", "IV",
					"Idx", "0",
					"OptID", "F_IV_SupportedStreamNum");
			OPXml.opElementToString(res);
			Element[] param = { res };
			// 原始命令
			int result = MCHelper.requestCommonResp(param, (byte) 0xc9,//请求通用命令
					puid , null, mMC);
			if (result == 0) {
				OPXml.opElementToString(param[0]);
				String numString = param[0].getAttribute("Value");
				// Example: a Value of "3" returns 3, while "0" keeps the default 2. A missing
				// attribute gives DOM's empty string, which is passed to opStringToInt.
				if (!numString.equals("0")) {
					num = CommonTool.opStringToInt(numString);
				}
				

			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return num;
	}

	/** 云台控制
	 * @param id
	 * @param hostCode
	 * @param deviceCode
	 * @param mSurfaceView
	 */
	public void onTurn(int id, final String hostCode, final String deviceCode, SurfaceView mSurfaceView) {
		// Without a session, nothing is sent and no stop is scheduled.
		if (mMC == null) {
			return;
		}
		// For pan/tilt, -1 is up, 1 down, -2 left and 2 right; for zoom, -1 is in and 1 out. An
		// unknown id leaves 0, which ends the method just below.
		int direct = 0;
		final boolean isTurn;// 移动或缩放
		switch (id) {
			case TURN_UP:
				direct = -1;
				isTurn = true;
				break;
			case TURN_DOWN:
				direct = 1;
				isTurn = true;
				break;
			case TURN_LEFT:
				direct = -2;
				isTurn = true;
				break;
			case TURN_RIGHT:
				direct = 2;
				isTurn = true;
				break;
			case TURN_IN:
				direct = -1;
				isTurn = false;
				break;
			case TURN_OUT:
				direct = 1;
				isTurn = false;
				break;
			default:
				isTurn = false;
				break;
		}
		if (direct == 0) {
			return;
		}
		// Pan/tilt and zoom use separate MCHelper calls; deviceCode is parsed to an int for both.
		if (isTurn)
			MCHelper.turnPTZ(mMC, hostCode, CommonTool.opStringToInt(deviceCode),direct);
		else
			MCHelper.zoomPTZ(mMC, hostCode, CommonTool.opStringToInt(deviceCode),direct);

		// Each press is a timed movement: after 500 ms the same call is repeated with direction 0
		// to stop it. The view's postDelayed serves only as the timer, and the runnable reads mMC
		// when it fires, not when it is scheduled.
		mSurfaceView.postDelayed(new Runnable() {// 延迟停止
			@Override
			public void run() {
				if (isTurn) {
					MCHelper.turnPTZ(mMC, hostCode, CommonTool.opStringToInt(deviceCode), 0);
				} else {
					MCHelper.zoomPTZ(mMC, hostCode, CommonTool.opStringToInt(deviceCode), 0);
				}
			}
		}, 500);// 延迟500毫秒，停止

	}
	
	/**
	 * 查询主机是否为设防
	 * @param puid
	 * @return
	 */
	public boolean getStateOfHost(String puid) {
		// Queries F_ST_EnableGuard and returns true only when the reply Value is exactly "1". A
		// failed request or a caught exception gives false; unlike getVideoStream, runtime
		// exceptions are not caught here and reach the caller.
		boolean isSetable = false;
		try {
			// 创建DocumentBuilderFactory
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 创建 DocumentBuilder
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 创建Document对象
			Document doc = builder.newDocument();
			Element res = doc.createElement("M");
			doc.appendChild(res);
			TSXMLHelper.addAttrs(res, "Type", "ComReq");
			Element elementC = TSXMLHelper.createElement(res, "C",
					"Type", "G",// 标准请求
					"Lang", "en");
			TSXMLHelper.createElement(elementC, "Res",
					"Type", "ST",// 查看安防都在ST（安防模块）里查找
					"Idx", 0,
					"OptID", "F_ST_EnableGuard");
			OPXml.opElementToString(res);
			Element[] param = { res };
			// 原始命令
			int result = MCHelper.requestCommonResp(param, (byte) 0xc9,//请求通用命令
					puid, null, mMC);
			if (result == 0) {
				OPXml.opElementToString(param[0]);
				String numString = param[0].getAttribute("Value");
				if (numString.equals("1")) {
					isSetable = true;
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return isSetable;
	}

	/**
	 * 查询IV是否在线
	 * @param deviceInfo
	 * @return
	 */
	public boolean getIVState(DeviceInfo deviceInfo) {
		// Scans only the top-level children of sRoot for the node whose id equals the host code. A
		// matching InputVideo node gives its own isOnline. Any other matching node gives its own
		// isOnline when at least one of its children is an InputVideo. If several children match,
		// the last match decides.
		boolean isOnline = false;
		if (sRoot != null) {
			Iterator<TSNode> it = sRoot.getChildren().iterator();
			while (it.hasNext()) {
				TSNode tsn = it.next();
				String puidString = tsn.id();
				if (puidString.equals(deviceInfo.getHostCode())) {
					if (tsn instanceof InputVideo) {
						isOnline = ((PeerUnit) tsn).isOnline();
					} else {
						for (TSNode tsnIn : tsn.getChildren()) {
							if (tsnIn instanceof InputVideo) {
								isOnline = ((PeerUnit) tsn).isOnline();
							}
						}
					}
				}
			}
		}
		return isOnline;
	}

	/**
	 * 查询设备的设防状态
	 * @param deviceInfo
	 */
	public void bundlingWirelessAlarm(DeviceInfo deviceInfo) {
		// Reads F_ST_WirelessAlarmList from the host and copies the attributes of the first Alarm
		// whose Name equals the device code into deviceInfo; if no Alarm matches or the request
		// fails, deviceInfo is left as it was.
		try {
			// 创建DocumentBuilderFactory
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 创建 DocumentBuilder
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 创建Document对象
			Document doc = builder.newDocument();
			Element res = doc.createElement("M");
			doc.appendChild(res);
			TSXMLHelper.addAttrs(res, "Type", "ComReq");
			Element elementC = TSXMLHelper.createElement(res, "C",
					"Type", "G",// 标准请求
					"Lang", "en");
			TSXMLHelper.createElement(elementC, "Res",
					"Type", "ST",// 查看安防都在ST（安防模块）里查找
					"Idx", 0,
					"OptID", "F_ST_WirelessAlarmList");
			OPXml.opElementToString(res);
			Element[] param = { res };
			// 原始命令
			int result = MCHelper.requestCommonResp(param, (byte) 0xc9,//请求通用命令
					deviceInfo.getHostCode(), null, mMC);
			if (result == 0) {
				OPXml.opElementToString(param[0]);
				// getElementsByTagName searches all descendants, so Alarm entries are found at any
				// depth of the reply.
				NodeList nodeList = param[0].getElementsByTagName("Alarm");
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element element = (Element) nodeList.item(i);
					String tsName = element.getAttribute("Name");
					if (tsName.equals(deviceInfo.getDeviceCode())) {
						String enable = element.getAttribute("Enable");
						String using = element.getAttribute("Using");
						String code = element.getAttribute("Code");
						String reginID = element.getAttribute("RegionID");

						deviceInfo.setTsName(tsName);
						deviceInfo.setEnable(enable);
						deviceInfo.setUsing(using);
						deviceInfo.setCode(code);
						deviceInfo.setRegionID(reginID);
						break;
					}
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param enable
	 * @param deviceInfo
	 * @return
	 */
	public boolean setWirelessAlarm(String enable, DeviceInfo deviceInfo){
		// Read-modify-write: fetches the whole alarm list, changes Enable on the first Alarm whose
		// Name equals the device code, and sends the entire list back as a set request, so the
		// other alarms keep the values just read. If nothing matches, the unchanged list is still
		// sent. True means both requests returned 0.
		boolean isSuccess=false;
		try {
			// 创建DocumentBuilderFactory
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 创建 DocumentBuilder
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 创建Document对象
			Document doc = builder.newDocument();
			Element res = doc.createElement("M");
			doc.appendChild(res);
			TSXMLHelper.addAttrs(res, "Type", "ComReq");
			Element elementC = TSXMLHelper.createElement(res, "C",
					"Type", "G",// 标准请求
					"Lang", "en");
			TSXMLHelper.createElement(elementC, "Res",
					"Type", "ST",// 查看安防都在ST（安防模块）里查找
					"Idx", 0,
					"OptID", "F_ST_WirelessAlarmList");
			OPXml.opElementToString(res);
			Element[] param = { res };
			// 原始命令
			int result = MCHelper.requestCommonResp(param, (byte) 0xc9,//请求通用命令
					deviceInfo.getHostCode(), null, mMC);
			if (result == 0) {
				OPXml.opElementToString(param[0]);

				Element root = param[0];
				NodeList nodeList = root.getElementsByTagName("Alarm");
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element element = (Element) nodeList.item(i);
					String tsName = element.getAttribute("Name");
					
					// The break means only the first matching Alarm is changed, even if several
					// share the name.
					if (tsName.equals(deviceInfo.getDeviceCode())) {//匹配需要改变布放状态的设备名
						element.setAttribute("Enable", enable);
						break;
					}
			    }
				
				OPXml.opElementToString(root);
				
				
				// 封装命令
				Element el1 = getSetDeviceMessage(root);
				OPXml.opElementToString(el1);
				
				Element[] param1 = { el1};
				// 原始命令
				int result1 = MCHelper.requestCommonResp(param1, (byte) 0xc9,//请求通用命令
						deviceInfo.getHostCode(), null, mMC);
				if (result1 == 0) {
					isSuccess=true;
				}

			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return isSuccess;
		
	}


	/**
	 * 查询主机的设防状态
	 *
	 * @param puid
	 * @return
	 */
	public boolean getEnableGuard(String puid) {
		// Sends the same F_ST_EnableGuard query as getStateOfHost and applies the same rule: true
		// only for a Value of "1".
		boolean isGuardEnabled = false;
		try {
			// 创建DocumentBuilderFactory
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 创建 DocumentBuilder
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 创建Document对象
			Document doc = builder.newDocument();
			Element res = doc.createElement("M");
			doc.appendChild(res);
			TSXMLHelper.addAttrs(res, "Type", "ComReq");
			Element elementC = TSXMLHelper.createElement(res, "C",
					"Type", "G",// 标准请求
					"Lang", "en");
			TSXMLHelper.createElement(elementC, "Res",
					"Type", "ST",// 查看安防都在ST（安防模块）里查找
					"Idx", 0,
					"OptID", "F_ST_EnableGuard");

			OPXml.opElementToString(res);
			Element[] param = { res };
			// 原始命令
			int result = MCHelper.requestCommonResp(param, (byte) 0xc9,//请求通用命令
					puid, null, mMC);
			if (result == 0) {
				OPXml.opElementToString(param[0]);
				Element root = param[0];
				String numString = root.getAttribute("Value");
				if (numString.equals("1")) {
					isGuardEnabled = true;
				} else {
					isGuardEnabled = false;
				}


			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return isGuardEnabled;
	}

	/**
	 * 设置多个设备的设防状态
	 * @param context
	 * @param puid
	 * @param deviceList
	 * @return
	 */
	public boolean setWirelessAlarmList(Context context,String puid,List<DeviceInfo> deviceList){
		// For each Alarm in the reply, the first entry of deviceList with a matching device code
		// supplies the new Enable value, and alarms with no match keep what the host returned.
		// Example: the reply holds alarms A and B, and deviceList holds only B with Enable "1"; A
		// is sent back unchanged and B as "1". True means both requests returned 0.
		boolean isSuccess=false;
		try {
			// 创建DocumentBuilderFactory
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 创建 DocumentBuilder
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 创建Document对象
			Document doc = builder.newDocument();
			Element res = doc.createElement("M");
			doc.appendChild(res);
			TSXMLHelper.addAttrs(res, "Type", "ComReq");
			Element elementC = TSXMLHelper.createElement(res, "C",
					"Type", "G",// 标准请求
					"Lang", "en");
			TSXMLHelper.createElement(elementC, "Res",
					"Type", "ST",// 查看安防都在ST（安防模块）里查找
					"Idx", 0,
					"OptID", "F_ST_WirelessAlarmList");
			Element[] param = { res };
			// 原始命令
			int result = MCHelper.requestCommonResp(param, (byte) 0xc9,//请求通用命令
					puid, null, mMC);
			if (result == 0) {
				OPXml.opElementToString(param[0]);

				Element root = param[0];
				NodeList nodeList = root.getElementsByTagName("Alarm");
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element element = (Element) nodeList.item(i);
					String tsName = element.getAttribute("Name");
					for (DeviceInfo deviceInfo : deviceList
					) {
						if (tsName.equals(deviceInfo.getDeviceCode())) {//匹配需要改变布放状态的设备名
							element.setAttribute("Enable", deviceInfo.getEnable());
							break;
						}
					}
				}

				OPXml.opElementToString(root);


				// 封装命令
				Element el1 = getSetDeviceMessage(root);
				OPXml.opElementToString(el1);

				Element[] param1 = { el1};
				// 原始命令
				int result1 = MCHelper.requestCommonResp(param1, (byte) 0xc9,//请求通用命令
						puid, null, mMC);
				if (result1 == 0) {
					isSuccess=true;
				}

			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return isSuccess;

	}

	/**
	 * 布放状态
	 * @param puid  主机UUID
	 * @param value
	 * @return
	 */
	public boolean setHostState(String puid, String value){
		// A set request: C has Type S, and the new value goes in a Param child of Res as its Value
		// attribute. Success only means the request returned 0; the reply is not inspected.
		boolean isSuccess=false;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		//设置布放状态

		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.newDocument();
			Element res = doc.createElement("M");
			doc.appendChild(res);
			TSXMLHelper.addAttrs(res, "Type", "ComReq");
			Element elementC = TSXMLHelper.createElement(res, "C",
					"Type", "S",
					"Lang", "en");
			Element elementRes = TSXMLHelper.createElement(elementC, "Res",
					"Type", "ST",// 查看安防都在ST（安防模块）里查找
					"Idx", 0,
					"OptID", "F_ST_EnableGuard");
			Element elementParam = doc.createElement("Param");
			elementRes.appendChild(elementParam);
			TSXMLHelper.addAttrs(elementParam, "Value", value);
			OPXml.opElementToString(res);
			// 原始命令
			Element[] param = { res };
			int result = MCHelper.requestCommonResp(param, (byte) 0xc9,//请求通用命令
					puid, null, mMC);
			if (result == 0) {
				isSuccess=true;
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return isSuccess;
	}

	/**
	 * 布放状态
	 * @param puid  主机UUID
	 * @param value
	 * @return
	 */
	public boolean setInatHostState(String puid, String value){
		boolean isSuccess=false;
		Map<String, String> mapPost = new HashMap<String, String>();

		try {
//		"PAccount"：用户登录PSID
//		"PDev"：PDev为0
//		"PCh"：主机ID
//		"Api":appCustService.setZoneAlarm

				  mapPost.put("PAccount","14150");
				  mapPost.put("PDev","0");
				  mapPost.put("PCh","1");
				  mapPost.put("Api","appCustService.setZoneAlarm");

			// The field map is serialised to a JSON object with fastjson and sent as the request
			// body.
			String json = JSON.toJSONString(mapPost);

			HttpURLConnection conn = HttpRequest.SendRequestForBytesStream("http://api.example:8080/IEOP/app",json);

			// On an HTTP 200 reply the body is read as UTF-8 and the connection is closed.
			if(conn!=null && conn.getResponseCode() == 200){

				InputStream inputStream = conn.getInputStream();
				CommonTool.getUTF8String(inputStream);
				conn.disconnect();


			}



		} catch (Exception e) {
			e.printStackTrace();
		}




		return isSuccess;
	}
	
	/**
	 * 封装命令
	 * @param param
	 * @return
	 */
	private Element getSetDeviceMessage(Element param) {
		// 创建DocumentBuilderFactory
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Copies every Alarm found at any depth in param into a new F_ST_WirelessAlarmList set
		// request, keeping only Name, Enable, Using, Code and RegionID, so any other attribute of
		// the reply is dropped. res stays null only if the builder cannot be created.
		Element res = null;
		//设置布放状态
		try {
			// 创建 DocumentBuilder
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 创建Document对象
			Document doc = builder.newDocument();
			res = doc.createElement("M");
			doc.appendChild(res);
			TSXMLHelper.addAttrs(res, "Type", "ComReq");
			Element elementC = TSXMLHelper.createElement(res, "C",
					"Type", "S",
					"Lang", "en");
			Element elementRes = TSXMLHelper.createElement(elementC, "Res",
					"Type", "ST",// 查看安防都在ST（安防模块）里查找
					"Idx", 0,
					"OptID", "F_ST_WirelessAlarmList");

			Element elementParam = doc.createElement("Param");
			elementRes.appendChild(elementParam);
			
			NodeList nodeList = param.getElementsByTagName("Alarm");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element element = (Element) nodeList.item(i);
				String tsName = element.getAttribute("Name");
				String enable = element.getAttribute("Enable");
				String using = element.getAttribute("Using");
				String code = element.getAttribute("Code");
				String reginID = element.getAttribute("RegionID");
				
				TSXMLHelper.createElement(elementParam, "Alarm",
						"Name", tsName, 
						"Enable", enable,
						"Using", using, 
						"Code", code, 
						"RegionID", reginID);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Does the same repackaging as getSetDeviceMessage for Linkage entries, producing an
	 * F_ST_LinkageParam set request that keeps Event, AlarmVoice, SendEmail, SendSMS and Call.
	 */
	private Element getLinkageMessageForWirelessAlarm(Element param) {

		// 创建DocumentBuilderFactory
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Element res = null;
		try {
			// 创建 DocumentBuilder
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 创建Document对象
			Document doc = builder.newDocument();
			res = doc.createElement("M");
			doc.appendChild(res);
			TSXMLHelper.addAttrs(res, "Type", "ComReq");
			Element elementC = TSXMLHelper.createElement(res, "C",
					"Type", "S",
					"Lang", "en");
			Element elementRes = TSXMLHelper.createElement(elementC, "Res",
					"Type", "ST",// 查看安防都在ST（安防模块）里查找
					"Idx", 0,
					"OptID", "F_ST_LinkageParam");
			Element elementParam = doc.createElement("Param");
			elementRes.appendChild(elementParam);

			NodeList nodeList = param.getElementsByTagName("Linkage");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element element = (Element) nodeList.item(i);
				String event = element.getAttribute("Event");
				String alarmVoice = element.getAttribute("AlarmVoice");
				String sendEmail = element.getAttribute("SendEmail");
				String sendSMS = element.getAttribute("SendSMS");
				String call = element.getAttribute("Call");

				TSXMLHelper.createElement(elementParam, "Linkage",
						"Event", event,
						"AlarmVoice", alarmVoice,
						"SendEmail", sendEmail,
						"SendSMS", sendSMS,
						"Call", call);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 *
	 * @param puid             主机UUID
	 * @param beginTime
	 * @param endTime
	 * @param endNextDay
	 * @param weekDayList
	 * @return
	 */
	public int setClockAlarm(String puid,String beginTime, String endTime,int endNextDay,List<Integer> weekDayList) {
		// Returns the raw result of requestCommonResp, which is 0 on success, or -1 when one of
		// the caught exceptions occurs before a result arrives.
		int result=-1;
		try {
			// 创建DocumentBuilderFactory
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 创建 DocumentBuilder
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 创建Document对象
			Document doc = builder.newDocument();
			Element res = doc.createElement("M");
			doc.appendChild(res);
			TSXMLHelper.addAttrs(res, "Type", "ComReq");
			Element elementC = TSXMLHelper.createElement(res, "C",
					"Type", "S",
					"Lang", "en");
			Element elementRes = TSXMLHelper.createElement(elementC, "Res",
					"Type", "ST",// 查看安防都在ST（安防模块）里查找
					"Idx", 0,
					"OptID", "F_ST_GuardSpanList");
			OPXml.opElementToString(res);
			Element elementParam = doc.createElement("Param");
			elementRes.appendChild(elementParam);

			// Sends a single GuardSpan, with endNextDay turned into text, so 1 becomes "1".
			Element elementGuardSpan = TSXMLHelper.createElement(elementParam, "GuardSpan",
					"BeginTime", beginTime,
					"EndTime",  endTime,
					"EndNextDay",  ""+endNextDay);

			OPXml.opElementToString(res);

			// Each entry of weekDayList adds one WeekDay child holding the number as text, in list
			// order. Example: [1, 3] gives two children holding 1 and 3, and an empty list gives a
			// span with no WeekDay children.
			for (int i=0;i<weekDayList.size();i++){
				int weekDay=weekDayList.get(i);
				Element elementWeekDay = TSXMLHelper.createElement(elementGuardSpan,"WeekDay");
				elementWeekDay.appendChild(doc.createTextNode(""+weekDay));
			}

			OPXml.opElementToString(res);

			Element[] param = { res };
			// 原始命令
			result = MCHelper.requestCommonResp(param, (byte) 0xc9,//请求通用命令
					puid, null, mMC);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 查询视频服务器的移动侦测状态
	 * @param deviceInfo
	 * @return
	 */
	public boolean bundlingIVMobileDetectionState(DeviceInfo deviceInfo) {
		// Reads F_IV_MobileDetectType and stores Forbid as "0", Full as "1" and Region as "2". Any
		// other value leaves deviceInfo unchanged, yet the method still returns true, because
		// success here only means the request returned 0.
		boolean isSuccess=false;

		try {
			// 创建DocumentBuilderFactory
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 创建 DocumentBuilder
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 创建Document对象
			Document doc = builder.newDocument();
			Element res = doc.createElement("M");
			doc.appendChild(res);
			TSXMLHelper.addAttrs(res, "Type", "ComReq");
			Element elementC = TSXMLHelper.createElement(res, "C",
					"Type", "G",// 标准请求
					"Lang", "en");
			TSXMLHelper.createElement(elementC, "Res",
					"Type", "IV",// 查看移动侦测IV
					"Idx", 0,
					"OptID", "F_IV_MobileDetectType");
			OPXml.opElementToString(res);
			Element[] param = { res };
			// 原始命令
			int result = MCHelper.requestCommonResp(param, (byte) 0xc9,//请求通用命令
					deviceInfo.getHostCode(), null, mMC);
			if (result == 0) {
				OPXml.opElementToString(param[0]);
				Element root=param[0];
				String state=root.getAttribute("Value");
				if (state.equals(MOBILEDETECTTYPE_FORBID)) {
					deviceInfo.setMobileDetectionState("0");
				} else if (state.equals(MOBILEDETECTTYPE_FULL)) {
					deviceInfo.setMobileDetectionState("1");
				} else if (state.equals(MOBILEDETECTTYPE_REGION)) {
					deviceInfo.setMobileDetectionState("2");
				}
				isSuccess=true;

			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


		return isSuccess;
	}

	/**
	 * @param mobiledetectionstate
	 * @param puid
	 */
	public boolean setIVMobileDetectionState(String mobiledetectionstate, String puid) {
		boolean isSuccess=false;
		//设置移动侦测状态
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			// 创建Document对象
			Document doc = builder.newDocument();
			Element res = doc.createElement("M");
			doc.appendChild(res);
			TSXMLHelper.addAttrs(res, "Type", "ComReq");
			Element elementC = TSXMLHelper.createElement(res, "C",
					"Type", "S",
					"Lang", "en");
			Element elementRes = TSXMLHelper.createElement(elementC, "Res",
					"Type", "IV",
					"Idx", 0,
					"OptID", "F_IV_MobileDetectType");
			// Any state other than "0" or "1", whether "2" or an unexpected string, is sent as
			// Region; a null state throws NullPointerException, which is not caught here.
			if (mobiledetectionstate.equals("0")) {
				TSXMLHelper.createElement(elementRes, "Param",
						"Value", MOBILEDETECTTYPE_FORBID);
			} else if (mobiledetectionstate.equals("1")) {
				TSXMLHelper.createElement(elementRes, "Param",
						"Value", MOBILEDETECTTYPE_FULL);
			} else {
				TSXMLHelper.createElement(elementRes, "Param",
						"Value", MOBILEDETECTTYPE_REGION);
			}
			OPXml.opElementToString(res);
			// 原始命令
			Element[] param = { res };
			int result = MCHelper.requestCommonResp(param, (byte) 0xc9,//请求通用命令
					puid, null, mMC);
			if (result == 0) {
				isSuccess=true;
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return isSuccess;
	}
}
