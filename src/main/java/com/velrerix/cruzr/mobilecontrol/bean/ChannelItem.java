/*
 * Plain holder of one item's name, read by the adapters for their cells.
 */
package com.velrerix.cruzr.mobilecontrol.bean;

public class ChannelItem {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
