/*
 * Enumerates eight movement directions, zoom in, zoom out, and stop.
 */
package com.evdatia.cloudvision.myinterface;

enum Cloud {
		up,
		down,
		left,
		right,
		leftUp,
		rightUp,
		leftDown,
		RightDown,
		zoomin,
		zoomout,
		stop
}
