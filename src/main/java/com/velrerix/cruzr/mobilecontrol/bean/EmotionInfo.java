/*
 * Describes one emotion entry that ORMLite stores in tbl_emotion: an icon, titles, action name
 * arrays, a face, a delay, speech text, a type and action ids. Most texts come in an unsuffixed
 * form plus CN, EN and TW forms. Unlike ActionBean and FaceBean, the unsuffixed forms here are
 * also persisted columns. Each String[] field uses DataType.SERIALIZABLE, so the whole array is
 * stored as one serialized value rather than as separate rows. The class is Serializable as well,
 * so the bean can be passed whole as an object.
 */
package com.velrerix.cruzr.mobilecontrol.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Arrays;

@DatabaseTable(tableName = "tbl_emotion")
public class EmotionInfo implements Serializable {
    /**
     * Assigned by the database on insert; it stays 0 on a bean that has not been created yet.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Plain int with default 0; nothing here checks that it refers to a real icon.
     */
    @DatabaseField
    private int iconId;

    /**
     * Persisted, unlike the title field of FaceBean, so it survives a reload beside its CN, EN and
     * TW forms.
     */
    @DatabaseField
    private String title;

    @DatabaseField
    private String titleCN;

    @DatabaseField
    private String titleEN;

    @DatabaseField
    private String titleTW;


    /**
     * Stored as one serialized value, so changing an element in memory is not saved until the bean
     * is written again. A null array stays null.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] actionCN;


    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] actionEN;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] actionTW;


    /**
     * The unsuffixed action array, stored the same serialized way as the localized ones. Nothing
     * here ties its length to theirs.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] action;

    @DatabaseField
    private String faceNameCN;

    @DatabaseField
    private String faceNameEN;

    @DatabaseField
    private String faceNameTW;

    @DatabaseField
    private String faceName;

    @DatabaseField
    private String faceId;

    /**
     * Plain int defaulting to 0; nothing in this class limits its range or sign.
     */
    @DatabaseField
    private int delayTime;


    @DatabaseField
    private String ttsTxtCN;

    @DatabaseField
    private String ttsTxtEN;

    @DatabaseField
    private String ttsTxtTW;

    @DatabaseField
    private String ttsTxt;

    /**
     * Every new bean starts as TYPE_CUSTOM. Referring to the constant declared further down is
     * valid because static finals are set before any instance exists.
     */
    @DatabaseField
    private String type = TYPE_CUSTOM;

    /**
     * Serialized like the action arrays. No code here keeps its length or order in step with them.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] actionId;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that edits it changes this bean.
     */
    public String[] getAction() {
        return action;
    }

    /**
     * Keeps the caller's array reference, so later edits by the caller show up in this bean.
     */
    public void setAction(String[] action) {
        this.action = action;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String[] getActionCN() {
        return actionCN;
    }

    public void setActionCN(String[] actionCN) {
        this.actionCN = actionCN;
    }

    public String[] getActionEN() {
        return actionEN;
    }

    public void setActionEN(String[] actionEN) {
        this.actionEN = actionEN;
    }

    public String[] getActionTW() {
        return actionTW;
    }

    public void setActionTW(String[] actionTW) {
        this.actionTW = actionTW;
    }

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

    public String getTtsTxtCN() {
        return ttsTxtCN;
    }

    public void setTtsTxtCN(String ttsTxtCN) {
        this.ttsTxtCN = ttsTxtCN;
    }

    public String getTtsTxtEN() {
        return ttsTxtEN;
    }

    public void setTtsTxtEN(String ttsTxtEN) {
        this.ttsTxtEN = ttsTxtEN;
    }

    public String getTtsTxtTW() {
        return ttsTxtTW;
    }

    public void setTtsTxtTW(String ttsTxtTW) {
        this.ttsTxtTW = ttsTxtTW;
    }

    public String getTtsTxt() {
        return ttsTxt;
    }

    public void setTtsTxt(String ttsTxt) {
        this.ttsTxt = ttsTxt;
    }

    public String[] getActionId() {
        return actionId;
    }

    public void setActionId(String[] actionId) {
        this.actionId = actionId;
    }

    public String getTitleCN() {
        return titleCN;
    }

    public void setTitleCN(String titleCN) {
        this.titleCN = titleCN;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }

    public String getTitleTW() {
        return titleTW;
    }

    public void setTitleTW(String titleTW) {
        this.titleTW = titleTW;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the array elements, and a null array prints as "null".
        return "EmotionInfo{" +
                "id=" + id +
                ", iconId=" + iconId +
                ", title='" + title + '\'' +
                ", titleCN='" + titleCN + '\'' +
                ", titleEN='" + titleEN + '\'' +
                ", titleTW='" + titleTW + '\'' +
                ", actionCN=" + Arrays.toString(actionCN) +
                ", actionEN=" + Arrays.toString(actionEN) +
                ", actionTW=" + Arrays.toString(actionTW) +
                ", action=" + Arrays.toString(action) +
                ", faceNameCN='" + faceNameCN + '\'' +
                ", faceNameEN='" + faceNameEN + '\'' +
                ", faceNameTW='" + faceNameTW + '\'' +
                ", faceName='" + faceName + '\'' +
                ", faceId='" + faceId + '\'' +
                ", delayTime=" + delayTime +
                ", ttsTxtCN='" + ttsTxtCN + '\'' +
                ", ttsTxtEN='" + ttsTxtEN + '\'' +
                ", ttsTxtTW='" + ttsTxtTW + '\'' +
                ", ttsTxt='" + ttsTxt + '\'' +
                ", type='" + type + '\'' +
                ", actionId=" + Arrays.toString(actionId) +
                '}';
    }

    /**
     * The two values the type field takes in this class; type starts as TYPE_CUSTOM.
     */
    public static final String TYPE_SYSTEM = "system_type";
    public static final String TYPE_CUSTOM = "custom_type";
}
