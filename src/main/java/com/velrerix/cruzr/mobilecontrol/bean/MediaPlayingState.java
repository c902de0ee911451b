/*
 * Carries a show flag, a name and a time string. The constructor sets all three, and the class is
 * Serializable so the state can be passed whole.
 */
package com.velrerix.cruzr.mobilecontrol.bean;

import java.io.Serializable;

public class MediaPlayingState implements Serializable{

    public boolean show;//当前有没有播放器

    public String name;

    public String time;

    public MediaPlayingState(boolean show, String name,String time){
        this.name=name;
        this.time=time;
        this.show=show;
    }
}
