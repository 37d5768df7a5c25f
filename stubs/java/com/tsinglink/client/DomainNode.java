// Stand-in for the video platform SDK: the domain at the root of the platform's tree. Its
// children are the units; queryPUIDRes hangs each unit's resources under it.
package com.tsinglink.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tsinglink.channel.MC;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DomainNode extends TSNode {

	public DomainNode() {
	}

	/** Units from offset on, at most count[0] (and out.length) of them; count[0] gets how many came. */
	public int queryPUIDSets(MC mc, int offset, int[] count, PeerUnit[] out) {
		if (!MCHelper.isOpen(mc)) {
			return MCHelper.ERR_SESSION;
		}
		JSONArray units = ((Platform) mc.platform).units();
		int n = 0;
		for (int i = offset; i < units.size() && n < count[0] && n < out.length; i++, n++) {
			JSONObject u = units.getJSONObject(i);
			PeerUnit unit = new PeerUnit(u.getString("puid"), u.getString("name"), "PU", 0, u.getBooleanValue("online"));
			out[n] = unit;
			children.add(unit);
		}
		count[0] = n;
		return 0;
	}

	/** The resources of this domain's units, a page from offset on; count[0] gets how many came. */
	public int queryPUIDRes(MC mc, int offset, int[] count) throws InterruptedException, ParserConfigurationException, SAXException, IOException {
		if (!MCHelper.isOpen(mc)) {
			return MCHelper.ERR_SESSION;
		}
		Platform platform = (Platform) mc.platform;
		List<PeerUnit> owners = new ArrayList<PeerUnit>();
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (TSNode node : children) {
			JSONObject u = platform.unit(node.id());
			JSONArray res = u == null ? new JSONArray() : u.getJSONArray("resources");
			for (int i = 0; i < res.size(); i++) {
				owners.add((PeerUnit) node);
				all.add(res.getJSONObject(i));
			}
		}
		int n = 0;
		for (int i = offset; i < all.size() && n < count[0]; i++, n++) {
			JSONObject r = all.get(i);
			PeerUnit owner = owners.get(i);
			PeerUnit res;
			if ("IV".equals(r.getString("type"))) {
				res = new InputVideo(owner.id(), r.getString("name"), r.getIntValue("idx"), r.getBooleanValue("online"));
				owner.wenc = true;
			} else {
				res = new PeerUnit(owner.id(), r.getString("name"), r.getString("type"), r.getIntValue("idx"), r.getBooleanValue("online"));
			}
			owner.children.add(res);
		}
		count[0] = n;
		return 0;
	}
}
