/*
 * ORMLite entity stored in the table mappointmodel, where each persisted field's column is named
 * by the KEY_ constant just above it. The database generates the id, the map coordinates and theta
 * are kept as text defaulting to "0", and the display coordinates and description start as null.
 * Plain getters and setters expose every field. The point type is a free string; EnumPointType
 * lists type names, but nothing in the class ties pointType to that enum.
 */
package com.velrerix.cruzr.mobilecontrol.map;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 描述：地图点位模型
 */
@DatabaseTable(tableName = MapPointModel.KEY_TABLE)
public class MapPointModel {

    static public final String KEY_TABLE = "mappointmodel";

    static public final String KEY_ID = "id";

    /**
     * ORMLite fills this on insert; before that it holds 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /*
     * name
     */
    static public final String KEY_POINT_NAME = "pointName";

    @DatabaseField(columnName = KEY_POINT_NAME)
    private String pointName;

    /*
         * map_id
         */
	static public final String KEY_MAP_ID = "map_id";

    /**
     * Unset map ids stay 0, since the field is a primitive int.
     */
    @DatabaseField(columnName = KEY_MAP_ID)
    private int mapId;

    /*
     * mapName
     */
    static public final String KEY_MAP_NAME = "mapName";

    @DatabaseField(columnName = KEY_MAP_NAME)
    private String mapName;

    /*
         * pointType
         */
    static public final String KEY_POINT_TYPE = "pointType";

    @DatabaseField(columnName = KEY_POINT_TYPE)
    private String pointType;

    /**
     * Four of these names equal PointModel's type strings, such as charge_position; comparing with
     * pointType needs name(), because the column holds plain text.
     */
    public enum EnumPointType {
        standby_position,
        travel_position,
        charge_position,
        return_position,
        normal_position,
    }

    /*
         * map_x
         */
    static public final String KEY_MAP_X = "map_x";

    /**
     * Defaults to "0" so a row saved without coordinates still stores a parseable number; callers
     * must parse the text themselves.
     */
    @DatabaseField(columnName = KEY_MAP_X)
    private String mapX = "0";

    /*
     * map_y
     */
    static public final String KEY_MAP_Y = "map_y";

    @DatabaseField(columnName = KEY_MAP_Y)
    private String mapY = "0";

    /*
     * theta
     */
    static public final String KEY_THETA = "theta";

    @DatabaseField(columnName = KEY_THETA)
    private String theta = "0";

    /*
         * display_x
         */
    static public final String KEY_DISPLAY_X = "display_x";

    /**
     * No initializer, unlike mapX, so this stays null until set.
     */
    @DatabaseField(columnName = KEY_DISPLAY_X)
    private String displayX;

    /*
     * display_y
     */
    static public final String KEY_DISPLAY_Y = "display_y";

    @DatabaseField(columnName = KEY_DISPLAY_Y)
    private String displayY;

    /*
     * description
     */
    static public final String KEY_DESCRIPTION = "description";

    @DatabaseField(columnName = KEY_DESCRIPTION)
    private String description;



    public int getId() {
        return id;
    }

    /**
     * ORMLite identifies the row by this generated id, so changing it retargets later updates on
     * this object.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public String getMapX() {
        return mapX;
    }

    public void setMapX(String mapX) {
        this.mapX = mapX;
    }

    public String getMapY() {
        return mapY;
    }

    public void setMapY(String mapY) {
        this.mapY = mapY;
    }

    public String getTheta() {
        return theta;
    }

    public void setTheta(String theta) {
        this.theta = theta;
    }

    public String getDisplayX() {
        return displayX;
    }

    public void setDisplayX(String displayX) {
        this.displayX = displayX;
    }

    public String getDisplayY() {
        return displayY;
    }

    public void setDisplayY(String displayY) {
        this.displayY = displayY;
    }

    public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
