// Stand-in for the video platform SDK: a camera input (IV resource) of a unit.
package com.tsinglink.client;

public class InputVideo extends PeerUnit {
	InputVideo(String puid, String name, int resIdx, boolean online) {
		super(puid, name, "IV", resIdx, online);
	}
}
