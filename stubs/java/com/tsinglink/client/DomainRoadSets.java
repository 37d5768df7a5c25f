// Stand-in for the video platform SDK: the route to the platform's domain, got with
// MCHelper.getDomainRoad and written onto the root node by format.
package com.tsinglink.client;

public class DomainRoadSets {
	String domain;

	public void format(DomainNode root) {
		root.id = domain;
		root.name = domain;
		root.children.clear();
	}
}
