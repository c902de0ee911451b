/*
 * In-memory point with public fields and key constants. The table name and several keys repeat
 * MapPointModel's column names, while the _JSON keys use the underscore spellings point_name and
 * point_type.
 */
package com.velrerix.cruzr.mobilecontrol.map;

public class PointModel {
    public static final String KEY_ID = "id";
    public static final String KEY_POINT_NAME = "pointName";
    public static final String KEY_POINT_NAME_JSON = "point_name";
    public static final String KEY_MAP_NAME = "mapName";
    public static final String KEY_POINT_TYPE = "pointType";
    public static final String KEY_POINT_TYPE_JSON = "point_type";
    public static final String KEY_MAP_ID = "map_id";
    public static final String KEY_MAP_X = "map_x";
    public static final String KEY_MAP_Y = "map_y";
    public static final String KEY_THETA = "theta";
    public static final String KEY_DISPLAY_X = "display_x";
    public static final String KEY_DISPLAY_Y = "display_y";
    public static final String KEY_DESCRIPTION = "description";

    public static final String KEY_TABLE = "mappointmodel";


    /**
     * CURRENT_TYPE has no counterpart in MapPointModel.EnumPointType; the other three match enum
     * names.
     */
    public static final String CHARGE_TYPE = "charge_position";
    public static final String TRAVEL_TYPE = "travel_position";
    public static final String NORMAL_TYPE = "normal_position";
    public static final String CURRENT_TYPE = "current_position";

    public String mPointName;
    public String mPointType;
    /**
     * Display coordinates are doubles here, whereas MapPointModel stores them as strings, so
     * copying between the two needs parsing or formatting.
     */
    public double mDisplayX;
    public double mDisplayY;
    public String mDescription;

}
