/*
 * Plain holder for one map position reply, filled by MapGetPositionTask; every field is public and
 * toString prints all of them.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

public class MapInfo {

    public String  mMapName;
    public String  mMapOriginal; // url format
    public String  mMapModify; // url format
    public String  mMapDataUrl; // url format

    /**
     * Reply's double narrowed to float.
     */
    public float   mResolution;

    public float   mBmpX;
    public float   mBmpY;
    public float   mBmpW;
    public float   mBmpH;
    public float   mDisplayW;
    public float   mDisplayH;
    /**
     * mDisplayX and mDisplayY stay 0 when the reply has no display_x, so 0 cannot be told apart
     * from a missing position.
     */
    public float   mDisplayX;
    public float   mDisplayY;

    @Override
    public String toString() {
        return "MapInfo{" +
                "mMapName='" + mMapName + '\'' +
                ", mMapOriginal='" + mMapOriginal + '\'' +
                ", mMapModify='" + mMapModify + '\'' +
                ", mMapDataUrl='" + mMapDataUrl + '\'' +
                ", mResolution=" + mResolution +
                ", mBmpX=" + mBmpX +
                ", mBmpY=" + mBmpY +
                ", mBmpW=" + mBmpW +
                ", mBmpH=" + mBmpH +
                ", mDisplayW=" + mDisplayW +
                ", mDisplayH=" + mDisplayH +
                ", mDisplayX=" + mDisplayX +
                ", mDisplayY=" + mDisplayY +
                '}';
    }
}
