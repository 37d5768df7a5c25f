// Stand-in for the video platform SDK (a platform that commands cameras and alarm hosts): log in to
// the platform of Platform.current(), read its tree, and answer common requests (G reads / S
// writes an option of a unit's resource) from and into the unit's settings.
package com.tsinglink.client;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tsinglink.channel.MC;

import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MCHelper {
	public static final int ERR_SESSION = 0x101;// 未登录或已登出
	public static final int ERR_ADDRESS = 0x102;// 平台地址不通
	public static final int ERR_ACCOUNT = 0x103;// 用户名、密码或EPID错误
	public static final int ERR_UNIT = 0x104;// 设备不存在或不在线
	public static final int ERR_RES = 0x105;// 资源或参数不存在
	public static final int ERR_REQUEST = 0x106;// 请求格式错误

	private static boolean sStarted;

	public static synchronized void startUp() {
		if (!sStarted) {
			Platform.current();
			sStarted = true;
		}
	}

	public static int login(Context context, String addr, int port, String user, String pwd, String epid, boolean fixAddress, MC[] out) {
		Platform p = Platform.current();
		if (p == null || !p.data.getString("address").equals(addr) || p.data.getIntValue("port") != port) {
			return ERR_ADDRESS;
		}
		if (!p.data.getString("user").equals(user) || !p.data.getString("password").equals(pwd)
				|| !p.data.getString("epid").equals(epid)) {
			return ERR_ACCOUNT;
		}
		out[0] = new MC(p);
		return 0;
	}

	public static void logout(MC mc) {
		if (mc != null) {
			mc.closed = true;
		}
	}

	static boolean isOpen(MC mc) {
		return mc != null && !mc.closed;
	}

	public static int getDomainRoad(MC mc, DomainRoadSets drs) {
		if (!isOpen(mc)) {
			return ERR_SESSION;
		}
		drs.domain = ((Platform) mc.platform).data.getString("epid");
		return 0;
	}

	/**
	 * io[0] is a request &lt;M Type="ComReq"&gt;&lt;C Type="G|S"&gt;&lt;Res Type Idx OptID&gt;[&lt;Param/&gt;];
	 * on 0 it is replaced by the answer &lt;Res Type Idx OptID ...&gt; carrying the option's attributes
	 * (Value...) and child elements.
	 */
	public static int requestCommonResp(Element[] io, byte cmd, String puid, Object ref, MC mc) throws InterruptedException, SAXException, IOException {
		if (!isOpen(mc)) {
			return ERR_SESSION;
		}
		JSONObject unit = ((Platform) mc.platform).unit(puid);
		if (unit == null || !unit.getBooleanValue("online")) {
			return ERR_UNIT;
		}
		Element c = child(io[0], "C");
		Element res = c == null ? null : child(c, "Res");
		if (res == null) {
			return ERR_REQUEST;
		}
		String type = res.getAttribute("Type");
		int idx = Integer.parseInt(res.getAttribute("Idx"));
		String optId = res.getAttribute("OptID");
		if (Platform.resource(unit, type, idx) == null) {
			return ERR_RES;
		}
		JSONObject settings = Platform.settings(unit, type, idx);
		synchronized (settings) {
			if ("S".equals(c.getAttribute("Type"))) {
				Element param = child(res, "Param");
				if (param == null) {
					return ERR_REQUEST;
				}
				settings.put(optId, toJson(param));
			} else if (!settings.containsKey(optId)) {
				return ERR_RES;
			}
			try {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				Element answer = doc.createElement("Res");
				doc.appendChild(answer);
				TSXMLHelper.addAttrs(answer, "Type", type, "Idx", idx, "OptID", optId);
				fromJson(answer, settings.getJSONObject(optId));
				io[0] = answer;
			} catch (ParserConfigurationException e) {
				throw new IOException(e);
			}
		}
		return 0;
	}

	/** dir: -1 up, 1 down, -2 left, 2 right, 0 stop. */
	public static int turnPTZ(MC mc, String puid, int resIdx, int dir) {
		return ptz(mc, puid, resIdx, "turn", dir);
	}

	/** dir: -1 in, 1 out, 0 stop. */
	public static int zoomPTZ(MC mc, String puid, int resIdx, int dir) {
		return ptz(mc, puid, resIdx, "zoom", dir);
	}

	private static int ptz(MC mc, String puid, int resIdx, String what, int dir) {
		if (!isOpen(mc)) {
			return ERR_SESSION;
		}
		JSONObject unit = ((Platform) mc.platform).unit(puid);
		if (unit == null || !unit.getBooleanValue("online")) {
			return ERR_UNIT;
		}
		JSONObject iv = Platform.resource(unit, "IV", resIdx);
		if (iv == null || !iv.getBooleanValue("online")) {
			return ERR_RES;
		}
		iv.put(what, dir);// 云台当前的动作，0为停止
		return 0;
	}

	private static Element child(Element parent, String tag) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
				return (Element) n;
			}
		}
		return null;
	}

	private static JSONObject toJson(Element e) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < e.getAttributes().getLength(); i++) {
			Node a = e.getAttributes().item(i);
			o.put(a.getNodeName(), a.getNodeValue());
		}
		NodeList list = e.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			if (n instanceof Element) {
				JSONArray arr = o.getJSONArray(n.getNodeName());
				if (arr == null) {
					arr = new JSONArray();
					o.put(n.getNodeName(), arr);
				}
				arr.add(toJson((Element) n));
			} else if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() > 0) {
				o.put("_text", n.getNodeValue().trim());
			}
		}
		return o;
	}

	private static void fromJson(Element e, JSONObject o) {
		for (Map.Entry<String, Object> entry : o.entrySet()) {
			Object v = entry.getValue();
			if (v instanceof JSONArray) {
				JSONArray arr = (JSONArray) v;
				for (int i = 0; i < arr.size(); i++) {
					fromJson(TSXMLHelper.createElement(e, entry.getKey()), arr.getJSONObject(i));
				}
			} else if ("_text".equals(entry.getKey())) {
				e.appendChild(e.getOwnerDocument().createTextNode(String.valueOf(v)));
			} else {
				e.setAttribute(entry.getKey(), String.valueOf(v));
			}
		}
	}
}
