// The missing bean.ChannelItem of the first commit, written from its only caller,
// ChoiceActionActivity, which uses the name alone.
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
