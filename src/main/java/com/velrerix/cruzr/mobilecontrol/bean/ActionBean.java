/*
 * Holds one action row that ORMLite stores in tbl_action_beans: an action id string plus its CN,
 * EN and TW names. actionName and isSelected carry no @DatabaseField, so they live only in memory
 * and are not saved or loaded.
 */
package com.velrerix.cruzr.mobilecontrol.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tbl_action_beans")
public class ActionBean {
    @DatabaseField
    private String actionId;

    @DatabaseField
    private String actionNameCN;

    @DatabaseField
    private String actionNameEN;

    @DatabaseField
    private String actionNameTW;

    /**
     * ORMLite fills this from the database on insert, so a new bean reads 0 until it has been
     * created.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Not persisted, so a bean loaded from the table has this as null until code sets it.
     */
    private String actionName;

    /**
     * Not persisted and public; every new or loaded bean starts unselected.
     */
    public boolean isSelected = false;

    public String getActionId() {
        return actionId;
    }

    /**
     * Despite the parameter name, this sets the actionId string and not the generated int id.
     */
    public void setActionId(String id) {
        this.actionId = id;
    }

    public String getActionNameCN() {
        return actionNameCN;
    }

    public void setActionNameCN(String actionNameCN) {
        this.actionNameCN = actionNameCN;
    }

    public String getActionNameEN() {
        return actionNameEN;
    }

    public void setActionNameEN(String actionNameEN) {
        this.actionNameEN = actionNameEN;
    }

    public String getActionNameTW() {
        return actionNameTW;
    }

    public void setActionNameTW(String actionNameTW) {
        this.actionNameTW = actionNameTW;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "ActionBean{" +
                "id=" + id +
                ", actionId='" + actionId + '\'' +
                ", actionNameCN='" + actionNameCN + '\'' +
                ", actionNameEN='" + actionNameEN + '\'' +
                ", actionNameTW='" + actionNameTW + '\'' +
                ", actionName='" + actionName + '\'' +
                '}';
    }
}
