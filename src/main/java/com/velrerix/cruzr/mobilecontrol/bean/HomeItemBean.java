/*
 * Holds an int icon id and a title for one item.
 */
package com.velrerix.cruzr.mobilecontrol.bean;

public class HomeItemBean {

    public int iconId;

    public String title;
}
