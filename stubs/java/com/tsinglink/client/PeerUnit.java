// Stand-in for the video platform SDK: a unit (host) on the platform, or one of its resources
// (IV camera input, ST alarm module, OA audio output), with its online state.
package com.tsinglink.client;

public class PeerUnit extends TSNode {
	String resType;
	int resIdx;
	boolean online;
	boolean wenc;

	PeerUnit(String puid, String name, String resType, int resIdx, boolean online) {
		this.id = puid;
		this.name = name;
		this.resType = resType;
		this.resIdx = resIdx;
		this.online = online;
	}

	public boolean isOnline() {
		return online;
	}

	public String getResType() {
		return resType;
	}

	public int getResIdx() {
		return resIdx;
	}

	/** A unit that carries video inputs (an encoder). */
	public boolean isWENC() {
		return wenc;
	}
}
