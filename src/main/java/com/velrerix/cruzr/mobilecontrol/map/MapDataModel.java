/*
 * Plain holder for a map's display size, resolution, name, display offset and points, plus string
 * keys for five of those values; the display offset has no key.
 */
package com.velrerix.cruzr.mobilecontrol.map;

import java.util.List;

public class MapDataModel {
	public static final String KEY_DISPLAY_W = "display_w";
	public static final String KEY_DISPLAY_H = "display_h";
	public static final String RESOLUTION = "resolution";
    public static final String POINTS = "points";
	public static final String MAP_NAME = "map_name";
	
	public int mDisplayW;
	public int mDisplayH;
	public float mResolution;
	public List<PointModel> mPointList;
	public String mName;
	public float mDisplayX;
	public float mDisplayY;
	
}
