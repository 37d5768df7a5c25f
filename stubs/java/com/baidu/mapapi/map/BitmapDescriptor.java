// Stand-in for the Baidu map SDK (a renderer): a marker image (the stand-in draws none).
package com.baidu.mapapi.map;

public class BitmapDescriptor
{
}
