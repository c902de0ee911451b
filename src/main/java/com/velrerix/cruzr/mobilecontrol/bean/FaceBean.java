/*
 * Holds one face entry that ORMLite stores in tbl_face_bean: localized titles and face names, an
 * image resource int, a face id and an itemType. The four int constants are values for itemType,
 * but the setter accepts any int and a new bean starts at 0, which matches none of them. title,
 * faceName and isSelected have no @DatabaseField, so they exist only in memory and come back null
 * or false after a reload.
 */
package com.velrerix.cruzr.mobilecontrol.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = FaceBean.FACEBEAN_TABLE_NAME)
public class FaceBean implements Serializable {
    public static final String FACEBEAN_TABLE_NAME = "tbl_face_bean";

    /**
     * Not persisted; only titleCN, titleEN and titleTW are stored.
     */
    private String title;

    /**
     * Values 1 to 4 for itemType. The field's default of 0 matches none of these until something
     * sets it.
     */
    public static final int TITLE_ITEM = 1;
    public static final int CONTENT_ITEM = 2;
    public static final int EMPTY_CONTENT_ITEM = 3;
    public static final int BOTTOM_CONTENT_ITEM = 4;

    @DatabaseField
    private String titleCN;

    @DatabaseField
    private String titleEN;

    @DatabaseField
    private String titleTW;

    public String getTitleCN() {
        return titleCN;
    }

    public void setTitleCN(String titleCN) {
        this.titleCN = titleCN;
    }

    public String getTitleTW() {
        return titleTW;
    }

    public void setTitleTW(String titleTW) {
        this.titleTW = titleTW;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }

    /**
     * Persisted plain int; nothing checks that it is one of the four constants.
     */
    @DatabaseField
    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * In-memory state only; it is false on every new or loaded bean.
     */
    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Filled by the database on insert; 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Persisted int with default 0; nothing here checks that it refers to a real resource.
     */
    @DatabaseField
    private int faceImageRes;

    /**
     * Not persisted, unlike faceNameCN, faceNameEN and faceNameTW.
     */
    private String faceName;

    @DatabaseField
    private String faceNameCN;

    @DatabaseField
    private String faceNameEN;

    @DatabaseField
    private String faceNameTW;

    public String getFaceNameCN() {
        return faceNameCN;
    }

    public void setFaceNameCN(String faceNameCN) {
        this.faceNameCN = faceNameCN;
    }

    public String getFaceNameEN() {
        return faceNameEN;
    }

    public void setFaceNameEN(String faceNameEN) {
        this.faceNameEN = faceNameEN;
    }

    public String getFaceNameTW() {
        return faceNameTW;
    }

    public void setFaceNameTW(String faceNameTW) {
        this.faceNameTW = faceNameTW;
    }

    public int getFaceImageRes() {
        return faceImageRes;
    }

    public void setFaceImageRes(int faceImageRes) {
        this.faceImageRes = faceImageRes;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    /**
     * Persisted string, stored without checks; it may be null.
     */
    @DatabaseField
    private String faceId;

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    @Override
    public String toString() {
        return "FaceBean{" +
                ", id=" + id +
                "itemType=" + itemType +
                ", titleCN='" + titleCN + '\'' +
                ", titleTW='" + titleTW + '\'' +
                ", titleEN='" + titleEN + '\'' +
                ", isSelected=" + isSelected +
                ", faceImageRes=" + faceImageRes +
                ", faceNameCN='" + faceNameCN + '\'' +
                ", faceNameEN='" + faceNameEN + '\'' +
                ", faceNameTW='" + faceNameTW + '\'' +
                ", faceId='" + faceId + '\'' +
                '}';
    }
}
