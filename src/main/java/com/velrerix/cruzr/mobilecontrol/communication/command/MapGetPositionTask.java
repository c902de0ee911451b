/*
 * Reads a map position reply into a MapInfo and reports it with mResult to the
 * IMapGetPositionListener of the originating command. The name, URL, resolution, bitmap and
 * display size keys are required. If any of them is missing or not a number, the catch reports
 * onInvalidDataFormat in place of onResult. display_x and display_y are optional as a pair.
 */
package com.velrerix.cruzr.mobilecontrol.communication.command;

import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IMapGetPositionListener;

import org.json.JSONObject;

/**
 * 获取地图信息task
 */
public class MapGetPositionTask extends Task {

    public MapGetPositionTask(JSONObject root) {
        super(root);
    }

    /**
     * JSON keys of the reply content; the DISPALY spellings are only constant names, and the key
     * strings themselves are spelled display_w and display_x.
     */
    private static final String MAP_NAME = "map_name";
    private static final String MAP_MODIFY = "map_modify_url";
    private static final String MAP_ORIGINAL = "map_original_url";
    private static final String MAP_DATA_URL = "map_data_url";
    private static final String RESOLUTION = "resolution";
    private static final String MAP_X = "map_x";
    private static final String MAP_Y = "map_y";
    private static final String BMP_X = "bmp_x";
    private static final String BMP_Y = "bmp_y";
    private static final String BMP_W = "bmp_w";
    private static final String BMP_H = "bmp_h";
    private static final String DISPALY_W = "display_w";
    private static final String DISPLAY_H = "display_h";
    private static final String DISPALY_X = "display_x";
    private static final String DISPLAY_Y = "display_y";
    private static final String MAP_LIST = "map_list";

    @Override
    protected void exe() {
        IMapGetPositionListener listener = null;
        try {
            listener = (IMapGetPositionListener) mCommand.getSessionListener();
            MapInfo mapInfo = new MapInfo();
            mapInfo.mMapName = mContent.getString(MAP_NAME);
            mapInfo.mMapModify = mContent.getString(MAP_MODIFY);
            mapInfo.mMapOriginal = mContent.getString(MAP_ORIGINAL);
            mapInfo.mMapDataUrl = mContent.getString(MAP_DATA_URL);
            // getDouble is narrowed to float, so a resolution of 0.05 is stored as the nearest
            // float value, not exactly 0.05.
            mapInfo.mResolution = (float) mContent.getDouble(RESOLUTION);
            mapInfo.mBmpX = (float) mContent.getDouble(BMP_X);
            mapInfo.mBmpY = (float) mContent.getDouble(BMP_Y);
            mapInfo.mBmpW = (float) mContent.getDouble(BMP_W);
            mapInfo.mBmpH = (float) mContent.getDouble(BMP_H);
            mapInfo.mDisplayW = (float) mContent.getDouble(DISPALY_W);
            mapInfo.mDisplayH = (float) mContent.getDouble(DISPLAY_H);
            // Only display_x is tested; when it is present, display_y must also be present, or
            // getDouble throws and the whole reply is reported as invalid. When display_x is
            // absent, both fields stay 0f.
            if (!mContent.isNull(DISPALY_X)) { // display_x and
                                               // display_y may have no return
                                               // value when current location is
                                               // above the "attention" line
                mapInfo.mDisplayX = (float) mContent.getDouble(DISPALY_X);
                mapInfo.mDisplayY = (float) mContent.getDouble(DISPLAY_Y);
            }
            listener.onResult(mResult, mapInfo);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onInvalidDataFormat();
        }

    }

}
