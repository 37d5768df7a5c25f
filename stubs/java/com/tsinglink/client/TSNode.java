// Stand-in for the video platform SDK: a node of the platform's tree (domain, unit or resource).
package com.tsinglink.client;

import java.util.ArrayList;
import java.util.List;

public class TSNode {
	String id;
	String name;
	final List<TSNode> children = new ArrayList<TSNode>();

	/** The PUID of the unit the node belongs to. */
	public String id() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<TSNode> getChildren() {
		return children;
	}
}
