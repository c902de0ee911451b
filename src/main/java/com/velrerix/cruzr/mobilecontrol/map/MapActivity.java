/*
 * Shows a robot's map and lets the user pick a marked point and send the robot there. onCreate
 * asks the robot for map info through getRemoteMarkData. On success it downloads the map bitmap,
 * then the position JSON, parses it into mMapDataModel, appends the robot's own position as the
 * last point, and builds the index-aligned mark lists that feed a MarkLayer. Clicking a mark
 * records mSelectedPointName for the "go there" flow, which sends a start_navigate command whose
 * progress callbacks move the last mark and end in a result dialog; cancelling sends
 * stop_navigate. A status observer registered in onCreate closes the screen when the robot goes
 * offline, is locked by another account, upgrades or emergency-stops.
 */
package com.velrerix.cruzr.mobilecontrol.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.velrerix.cruzr.mapview.MapView;
import com.velrerix.cruzr.mapview.MapViewListener;
import com.velrerix.cruzr.mapview.layer.BitmapLayer;
import com.velrerix.cruzr.mapview.layer.MarkLayer;
import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.agora.AgoraManager;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.StatusManager;
import com.velrerix.cruzr.mobilecontrol.communication.command.MapGetPositionCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.MapInfo;
import com.velrerix.cruzr.mobilecontrol.communication.command.MapNavigateCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IMapGetPositionListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IMapNavigateListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IRobotStatusObserver;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;
import com.velrerix.cruzr.mobilecontrol.dialog.ICancelListener;
import com.velrerix.cruzr.mobilecontrol.dialog.MapDetailDialog;
import com.velrerix.cruzr.mobilecontrol.dialog.NavDialog;
import com.velrerix.cruzr.mobilecontrol.dialog.StatusDialog;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能描述：地图
 */
public class MapActivity extends AppCompatActivity implements View.OnClickListener, MarkLayer.MarkIsClickListener {
    private static final String TAG = "MapActivity";
    /**
     * Intent extra key whose string value is the robot account. Every command is sent to that
     * account, and status updates are matched against it; onCreate reads it from getExtras() with
     * no check, so the extras bundle must be present.
     */
    public static final String CURRENT_ROBOT_ACCOUNT = "current_robot_account";
    private ImageView mMapInfoBtu;
    private ImageView mBack;
    private TextView mHeadTitle;
    private MapView mMapView;
    private ImageView mLoading;
    private Bitmap mCurrPositionBitmap;
    private Bitmap mNormalPositionBitmap;
    private Bitmap mChargePositionBitmap;
    private MapDataModel mMapDataModel;
    /**
     * Readable size of the downloaded map bitmap, filled by loadMapSize and passed to the map
     * detail dialog; stays empty if the file was missing.
     */
    private String mMapBitmapSize = "";
    private String mRobotAccount;
    /**
     * Label of each mark, index-aligned with mMarks and the two bitmap lists, so an index from the
     * mark layer's click callback can be looked up here.
     */
    private java.util.List<String> pointNameList = new ArrayList<String>();
    private java.util.List<Bitmap> marksNormalBitmap = new ArrayList<Bitmap>();
    private List<Bitmap> marksSelectedBitmap = new ArrayList<Bitmap>();
    private ImageView mEmpty;
    private MarkLayer mMarkLayer;
    /**
     * Display coordinates of the marks; moveCurrIcon treats the last entry as the robot's
     * position, which is the point addCurrentPosition2PositionData appends last.
     */
    private List<PointF> mMarks;
    private Button mBig;
    private Button mSmall;
    private TextView mScale;
    private BitmapLayer bitmapLayer;
    private View mButParent;
    private View mScaleParent;
    /**
     * Zoom level kept in step with the map view: loadingFinishedRefreshUI copies it from the view,
     * and the zoom buttons move it by one and push it back.
     */
    private float mCurrentScale = 1f;
    private NavDialog mNavDialog;
    private TextView mPointDetailName;
    private View mPointDetailLayout;
    private TextView mScale2;
    private View mGoThere;
    /**
     * True while the point detail panel is shown; decides between sliding the panel in and only
     * replacing its text.
     */
    private boolean mIsFocusPoint = false;
    private Animation mBottomInAnim;
    private Animation mBottomOutAnim;
    /**
     * Name of the last clicked mark, used as the target of both the start and the stop navigation
     * commands; null until a mark is clicked.
     */
    private String mSelectedPointName;
    /**
     * Dialog for the stop command; the start-navigation listener only updates it on a cancel
     * status when it is showing.
     */
    private StatusDialog mCancelDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_layout);
        initWindowParmas();
        // The account must be read before getRemoteMarkData, which sends the first command to it.
        mRobotAccount = getIntent().getExtras().getString(CURRENT_ROBOT_ACCOUNT);
        // Views are bound before the request goes out because every result path of
        // getRemoteMarkData ends in loadingFinishedRefreshUI, which touches them.
        initView();
        getRemoteMarkData();

        //加载动画
        mBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        mBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
        // Paired with the unregister in onDestroy so updates stop reaching a finished activity.
        StatusManager.getInstance().registerObserver(mStatusObserver);
    }

    @Override
    protected void onDestroy() {
        StatusManager.getInstance().unRegisterObserver(mStatusObserver);
        super.onDestroy();
    }

    /**
     * 初始化窗口属性
     */
    private void initWindowParmas() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    private void downloadMap(String bitmapUrl, final String positionUrl) {
        // The bitmap goes to a file named after the URL's last segment, which loadMap and
        // loadMapSize read back on success.
        final String path = getPath(bitmapUrl);
        DownLoadManager.getInstance().downLoad(bitmapUrl, path, new IDownloadCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Log.d(TAG, "load map bitmap success");
                // The listener is installed before the bitmap is loaded, so scale changes raised
                // while loading reach onScaleChangeRefreshUI.
                initListener();
                loadMap(path);
                loadMapSize(path);
                // The position file is fetched only after the bitmap succeeds, so a failed bitmap
                // download never reaches mark building.
                downloadMapPositionData(positionUrl);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed bitmap download ends loading with the empty-map state and skips the
                // position data.
                loadingFinishedRefreshUI(false);
            }
        });
    }

    private void downloadMapPositionData(String url) {
        final String path = getPath(url);
        DownLoadManager.getInstance().downLoad(url, path, new IDownloadCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // readStr returns null if the file is missing or cannot be read.
                String positionData = readStr(path);
                Log.d(TAG, positionData);
                loadMapPositionData(positionData);
                //当前位置
                addCurrentPosition2PositionData();
                initMarkData();
                // Runs after the marks are built so the controls appear with marks already on the
                // map.
                loadingFinishedRefreshUI(true);
                Log.d(TAG, "download map position data onSuccess");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingFinishedRefreshUI(false);
            }
        });
    }

    private void loadingFinishedRefreshUI(final boolean isOk) {
        // Called from network callbacks, so the view changes are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Syncs the button-driven zoom with whatever zoom the map view settled on after
                // loading.
                mCurrentScale = mMapView.getCurrentZoom();
                mLoading.setVisibility(View.GONE);
                if (isOk) {
                    mScaleParent.setVisibility(View.VISIBLE);
                    mButParent.setVisibility(View.VISIBLE);
                    mMapInfoBtu.setVisibility(View.VISIBLE);
                    mScale.setText(getScaleStr(mCurrentScale));
                    mScale2.setText(getScaleStr(mCurrentScale));
                }else {
                    ToastCommon.createToast().ToastShow(MapActivity.this, getResources().getString(R.string.no_map_data));
                    // On failure the map view is hidden and only the empty image and a toast
                    // remain.
                    mEmpty.setVisibility(View.VISIBLE);
                    mMapView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private String getPath(String url) {
        String fileName = url.substring(url.lastIndexOf("/"), url.length());
        return getApplicationContext().getFilesDir() + fileName;
    }

    private void initView() {

        // The three icons are decoded once; every mark reuses these Bitmap instances.
        mCurrPositionBitmap = BitmapFactory.decodeResource(
                getResources(), R.mipmap.map_curr_position);

        mNormalPositionBitmap = BitmapFactory.decodeResource(
                getResources(), R.mipmap.map_normal_position);

        mChargePositionBitmap = BitmapFactory.decodeResource(
                getResources(), R.mipmap.map_charge_position);

        mMapView = (MapView) findViewById(R.id.mapview);
        mHeadTitle = (TextView) findViewById(R.id.tv_top_title);
        mMapInfoBtu = (ImageView) findViewById(R.id.map_info_icon);
        mBack = (ImageView) findViewById(R.id.iv_top_back);
        mLoading = (ImageView) findViewById(R.id.map_loading);
        mEmpty = (ImageView) findViewById(R.id.map_empty);

        mBig = (Button) findViewById(R.id.map_big);
        mSmall = (Button) findViewById(R.id.map_small);

        mScale = (TextView) findViewById(R.id.map_scale_txt);
        mScale2 = (TextView) findViewById(R.id.map_scale_txt2);
        mPointDetailName = (TextView) findViewById(R.id.point_name);

        mButParent = findViewById(R.id.map_but_parent);
        mScaleParent = findViewById(R.id.map_scale_parent);
        mPointDetailLayout = findViewById(R.id.point_info_layout);
        mGoThere = findViewById(R.id.go_there);

        mMapInfoBtu.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mBig.setOnClickListener(this);
        mSmall.setOnClickListener(this);
        mGoThere.setOnClickListener(this);

        mHeadTitle.setText(getResources().getString(R.string.map));
        // Rotation is turned off so the map only pans and zooms.
        mMapView.setScaleAndRotateTogether(false);
        mMapView.setRotate(false);
        ((AnimationDrawable) mLoading.getBackground()).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the loading animation drawn above the map view.
        mLoading.bringToFront();
    }

    private void getRemoteMarkData() {
        // Asks the robot for its map info; every path other than a usable MapInfo ends loading as
        // failed.
        MapGetPositionCommand command = new MapGetPositionCommand(new IMapGetPositionListener() {
            @Override
            public void onResult(String result, MapInfo mapInfo) {
                Log.d(TAG, "result=" + result + " mapInfo=" + mapInfo);
                // "no_location_data" is treated like success, so the map still loads when the
                // robot has no location.
                if ("success".equals(result) || "no_location_data".equals(result)) {
                    if (mapInfo == null) {
                        Log.e(TAG, "getRemoteMarkData mapInfo==null");
                        loadingFinishedRefreshUI(false);
                    } else {
                        mMapDataModel = new MapDataModel();
                        // The robot's display position is kept on the model and later becomes the
                        // current-position mark.
                        mMapDataModel.mDisplayX = mapInfo.mDisplayX;
                        mMapDataModel.mDisplayY = mapInfo.mDisplayY;
                        // mMapModify is used as the bitmap URL and mMapDataUrl as the
                        // position-data URL.
                        downloadMap(mapInfo.mMapModify, mapInfo.mMapDataUrl);
                    }
                } else {
                    // Any other result means no map: the spinner stops and the empty image shows.
                    loadingFinishedRefreshUI(false);
                }
            }

            @Override
            public void onResult(String result) {
            }

            @Override
            public void onInvalidDataFormat() {
                loadingFinishedRefreshUI(false);
            }

            @Override
            public void onSendError(int errorCode) {
                loadingFinishedRefreshUI(false);
            }

            @Override
            public void onTimeout() {
                loadingFinishedRefreshUI(false);
            }

            @Override
            public void onCancel() {
                loadingFinishedRefreshUI(false);
            }
        });
        MsgManager.getInstance().sendInstantMsg(command, mRobotAccount, true);
    }

    private void initMarkData() {
        // The lists are cleared first so a rebuild does not append to the previous marks.
        pointNameList.clear();
        marksNormalBitmap.clear();
        marksSelectedBitmap.clear();
        // With no point list, no marks are built and the mark layer is left untouched.
        if (mMapDataModel.mPointList == null) {
            Log.e(TAG, "initMarkData mMapDataModel.mPointList==null return");
            return;
        }
        int len = mMapDataModel.mPointList.size();
        // Each point with a type adds exactly one entry to pointNameList, marksNormalBitmap and
        // marksSelectedBitmap; points without one are skipped, as createPointPointFData skips
        // them, so the three lists stay index-aligned with mMarks. Click indexes from the mark
        // layer are looked up in pointNameList. Unknown types fall back to
        // the normal icon. Normal and selected entries hold the same bitmap, so selection does not
        // change a mark's icon.
        for (int i = 0; i < len; i++) {
            if (StringUtils.isEmpty(mMapDataModel.mPointList.get(i).mPointType)) {
                continue;
            }
            pointNameList.add(mMapDataModel.mPointList.get(i).mPointName);
            Log.d(TAG, "type=" + mMapDataModel.mPointList.get(i).mPointType);
            switch (mMapDataModel.mPointList.get(i).mPointType) {
                case PointModel.NORMAL_TYPE:
                    marksNormalBitmap.add(mNormalPositionBitmap);
                    marksSelectedBitmap.add(mNormalPositionBitmap);
                    break;
                case PointModel.CHARGE_TYPE:
                    marksNormalBitmap.add(mChargePositionBitmap);
                    marksSelectedBitmap.add(mChargePositionBitmap);
                    break;
                case PointModel.CURRENT_TYPE:
                    marksNormalBitmap.add(mCurrPositionBitmap);
                    marksSelectedBitmap.add(mCurrPositionBitmap);
                    break;
                case PointModel.TRAVEL_TYPE:
                    marksNormalBitmap.add(mNormalPositionBitmap);
                    marksSelectedBitmap.add(mNormalPositionBitmap);
                    break;
                default:
                    //中间可以接收其他type,不需要处理
                    marksNormalBitmap.add(mNormalPositionBitmap);
                    marksSelectedBitmap.add(mNormalPositionBitmap);
                    Log.e(TAG, mMapDataModel.mPointList.get(i).mPointName + "no type data");
                    break;
            }
        }

        // createPointPointFData applies the same empty-type skip, which keeps mMarks aligned with
        // the lists built above.
        mMarks = createPointPointFData(mMapDataModel.mPointList);
        initMarkLayerData();
    }

    private void initListener() {
        // Installs the map view listener on the UI thread; only the scale-change callback does
        // work, the others just log.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMapView.setMapViewListener(new MapViewListener() {
                    @Override
                    public void onMapLoadSuccess() {
                        Log.e(TAG, "onMapLoadSuccess");
                    }

                    @Override
                    public void onMapLoadFail() {
                        Log.e(TAG, "onMapLoadFail");
                    }

                    @Override
                    public void onMapRefreshFinish() {
                        Log.d(TAG, "onMapRefreshFinish");
                    }

                    @Override
                    public void onMapScaleChange(float newScale) {
                        onScaleChangeRefreshUI(newScale);
                    }
                });
            }
        });
    }

    private void onScaleChangeRefreshUI(final float newScale) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onScaleChangeRefreshUI newScale=" + newScale + " mCurrentScale=" + mCurrentScale);
                // Skipped until the position data gives a non-zero resolution and for a zero
                // scale, so getScaleStr never divides by zero.
                if (mMapDataModel == null || mMapDataModel.mResolution == 0f || newScale == 0f) {
                    return;
                }
                mScale.setText(getScaleStr(newScale));
                mScale2.setText(getScaleStr(newScale));
            }
        });
    }

    private String getScaleStr(float scale) {
        String s = null;
        if (mMapDataModel != null) {
            // Scale text is 100 × resolution ÷ zoom. With resolution 0.05 and zoom 2, the value is
            // 100 × 0.05 / 2 = 2.5, shown as "2.50m"; with no model the method returns null.
            float reallyScaleValue = 100 * mMapDataModel.mResolution / scale;
            DecimalFormat df = new DecimalFormat("0.00");
            s = df.format(reallyScaleValue) + "m";
        }
        return s;
    }

    private void loadMap(String path) {
        // A missing file is skipped silently, leaving the map view without a bitmap.
        File file = new File(path);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            mMapView.loadMap(bitmap);
        }
    }

    private void loadMapSize(String path) {
        File file = new File(path);
        if (file.exists()) {
            // Bytes are scaled by powers of 1024 and formatted with "#.00". For example, 2048
            // bytes is under 1048576, so it shows 2048 / 1024 = "2.00KB", while 1536000 bytes
            // shows 1536000 / 1048576 ≈ "1.46MB".
            long fileS = file.length();
            DecimalFormat df = new DecimalFormat("#.00");
            if (fileS < 1024) {
                mMapBitmapSize = df.format((double) fileS) + "BT";
            } else if (fileS < 1048576) {
                mMapBitmapSize = df.format((double) fileS / 1024) + "KB";
            } else if (fileS < 1073741824) {
                mMapBitmapSize = df.format((double) fileS / 1048576) + "MB";
            } else {
                mMapBitmapSize = df.format((double) fileS / 1073741824) + "GB";
            }
        }
        Log.d(TAG, "loadMapSize mMapBitmapSize=" + mMapBitmapSize);
    }

    private String readStr(String path) {
        String result = null;

        File file = new File(path);
        if (file.exists()) {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                // The buffer is sized from the file length and the bytes are decoded with the
                // platform default charset; a missing file or any I/O error returns null.
                byte[] buff = new byte[(int) file.length()];
                inputStream.read(buff);
                result = new String(buff);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    private void addCurrentPosition2PositionData() {
        if (mMapDataModel == null) {
            Log.e(TAG, "addCurrentPosition2PositionData mMapDataModel==null");
        } else {
            Log.d("current_pos", "x=" + mMapDataModel.mDisplayX + " y=" + mMapDataModel.mDisplayY);
            // A synthetic point of type CURRENT_TYPE at the robot's display position; its name and
            // description are two spaces, so clicking it shows a blank name in the detail panel.
            PointModel point = new PointModel();
            point.mPointName = "  ";
            point.mPointType = PointModel.CURRENT_TYPE;
            point.mDescription = "  ";
            point.mDisplayX = mMapDataModel.mDisplayX;
            point.mDisplayY = mMapDataModel.mDisplayY;
            mMapDataModel.mPointList.add(point);
        }
    }

    private void loadMapPositionData(String dataStr) {
        try {
            // Any missing key throws JSONException, which is caught here, leaving the model filled
            // only up to the failing field.
            JSONObject root = new JSONObject(dataStr);
            mMapDataModel.mName = root.getString(MapDataModel.MAP_NAME);
            mMapDataModel.mResolution = (float) root.getDouble(MapDataModel.RESOLUTION);
            mMapDataModel.mDisplayW = root.getInt(MapDataModel.KEY_DISPLAY_W);
            mMapDataModel.mDisplayH = root.getInt(MapDataModel.KEY_DISPLAY_H);
            // With zero width or height parsing stops before the points, so mPointList keeps its
            // earlier value.
            if (mMapDataModel.mDisplayW == 0 || mMapDataModel.mDisplayH == 0) {
                Log.e(TAG, "data error mMapDataModel.mDisplayW==0||mMapDataModel.mDisplayH==0");
                return;
            }

            JSONArray points = root.getJSONArray(MapDataModel.POINTS);
            if (points != null) {
                // A fresh list replaces any earlier points; each item must hold all five keys, and
                // one missing key aborts the rest of the array, keeping the points already added.
                mMapDataModel.mPointList = new ArrayList<PointModel>();
                int len = points.length();
                for (int i = 0; i < len; i++) {
                    JSONObject item = points.getJSONObject(i);
                    PointModel point = new PointModel();
                    point.mPointName = item.getString(PointModel.KEY_POINT_NAME_JSON);
                    point.mPointType = item.getString(PointModel.KEY_POINT_TYPE_JSON);
                    point.mDescription = item.getString(PointModel.KEY_DESCRIPTION);
                    point.mDisplayX = item.getDouble(PointModel.KEY_DISPLAY_X);
                    point.mDisplayY = item.getDouble(PointModel.KEY_DISPLAY_Y);
                    mMapDataModel.mPointList.add(point);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initMarkLayerData() {
        Log.d(TAG, "mMarkLayer=" + mMarkLayer + " mMarks=" + mMarks + " pointNameList=" + pointNameList);
        // The first call creates the layer and registers this activity for mark clicks. Later
        // calls only swap in the rebuilt lists, so the layer is added to the map view once.
        if (mMarkLayer == null) {
            //地图中需要标注的位置
            mMarkLayer = new MarkLayer(mMapView, mMarks, pointNameList,
                    marksNormalBitmap, marksSelectedBitmap);
            mMarkLayer.setMarkIsClickListener(this);
            mMapView.addLayer(mMarkLayer);
        } else {
            mMarkLayer.setMarks(mMarks);
            mMarkLayer.setMarksName(pointNameList);
            mMarkLayer.setMarksNormalBitmap(marksNormalBitmap);
            mMarkLayer.setMarksSelectedBitmap(marksSelectedBitmap);
        }
        // Redraws so added or replaced marks appear.
        mMapView.refresh();
    }

    private List<PointF> createPointPointFData(List<PointModel> pointModels) {
        List<PointF> marks = new ArrayList<PointF>();
        // A null list yields an empty mark list rather than null.
        if (pointModels == null) {
            Log.e(TAG, "createPointPointFData mPointModels is null!!");
            return marks;
        }

        for (int i = 0; i < pointModels.size(); i++) {
            PointModel pointModel = pointModels.get(i);
            // Same skip rule as initMarkData; dropping a point in only one place would shift every
            // later click index.
            if (StringUtils.isEmpty(pointModel.mPointType)) {
                continue;
            }
            try {
                // Display coordinates are narrowed from double to float for PointF.
                float displayX = (float) pointModel.mDisplayX;
                float displayY = (float) pointModel.mDisplayY;
                PointF pointF = new PointF(displayX, displayY);
                marks.add(pointF);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return marks;
    }

    @Override
    public void onClick(View v) {
        if (mMapInfoBtu == v) {
            // The detail dialog only opens once map info has arrived.
            if (mMapDataModel != null) {
                MapDetailDialog mapDetailDialog = new MapDetailDialog(MapActivity.this, mMapDataModel.mName, mMapBitmapSize);
                mapDetailDialog.show();
            }
        } else if (mBack == v) {
            finish();
        } else if (mBig == v) {
            addScale();
        } else if (mSmall == v) {
            reduceScale();
        } else if (mGoThere == v) {
            Boolean chassisstate = MainApplication.getChassisMotionState();
            Log.d(TAG, "click go there chassisstate=" + chassisstate);
            // Only an explicit false blocks navigation; a null chassis state is treated as
            // available.
            if (chassisstate != null && !chassisstate) {
                toast(getResources().getString(R.string.chassis_motion_not_avail));
            }else {
                startNavigate();
            }
        }
    }

    private void moveCurrIcon(final int x, final int y, final int degree) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a status with both x and y equal to -1 leaves the mark where it is.
                if ((x!=-1)||(y!=-1)) {
                    // Converts the reported degree to the layer's rotation: 90 gives 270, 0 and
                    // 360 both give 0.
                    int theta = (360 - degree) % 360;
                    Log.d("test_theta", "degree=" + degree + " theta=" + theta);
                    // The last PointF is moved in place, then the layer rotates that index and the
                    // map is redrawn.
                    PointF pointF = mMarks.get(mMarks.size() - 1);
                    pointF.set(x, y);
                    mMarkLayer.rotationPoint(mMarks.size() - 1, theta);
                    mMapView.refresh();
                }
            }
        });
    }

    private MapNavigateCommand mStartNavigateCommand;
    /**
     * Lets the obstacle toast show once per stretch of movement: a moving status sets it and the
     * first impeded status clears it, so repeated impeded statuses show one toast.
     */
    boolean toastOnce = false;

    private void startNavigate() {
        // The progress dialog is shown first; its cancel button leads to cancelNavigate.
        showNavDialog();

        if (mMapDataModel == null) {
            Log.e(TAG, "startNavigate mMapDataModel==null");
            return;
        }
        mStartNavigateCommand = new MapNavigateCommand(new IMapNavigateListener() {
            @Override
            public void onResult(String pointName, String result, int status, int x, int y, int degree, String message) {
//                1 移动状态  2 终点状态 3 取消导航状态
                Log.d(TAG, "MapNavigateCommand result=" + result + " status=" + status + " x=" + x + " y=" + y + " degree=" + degree);
                // Statuses are tested in order, so a status matched by an earlier branch never
                // reaches the ACTION_FAILED tests below.
                if ((MapNavigateCommand.ACTION_START == status) || (MapNavigateCommand.ACTION_ON_GOING == status) || (MapNavigateCommand.ACTION_START_1000 == status)) {
                    toastOnce = true;
                }
                else if (MapNavigateCommand.ACTION_FINISHED == status) {
                    dismissNavDialog(true, null);
                }
                else if (MapNavigateCommand.ACTION_CANCEL == status) {
                    // A cancel status only completes the cancel dialog when one is open.
                    if ((mCancelDialog != null)&&(mCancelDialog.isShowing())){
                        mCancelDialog.onSuccess(getResources().getString(R.string.cancel_success));
                    }
                }
                else if (MapNavigateCommand.ACTION_BE_IMPEDED == status) {
                    if (toastOnce) {
                        toast(getResources().getString(R.string.encounter_obstacles));
                    }
                    toastOnce = false;
                }
                else if ((status == MapNavigateCommand.ACTION_FAILED) && !TextUtils.isEmpty(message) && MapNavigateCommand.ACTION_NO_LOCATION.equals(message)) {
                    dismissNavDialog(false, getResources().getString(R.string.naving_no_location));
                }
                else if(status >= MapNavigateCommand.ACTION_FAILED){
                    dismissNavDialog(false, getResources().getString(R.string.naving_fail_txt));
                }
                // The robot's reported position is applied for every status, including finish and
                // failure.
                moveCurrIcon(x, y, degree);
            }

            @Override
            public void onResult(String result) {
            }

            @Override
            public void onInvalidDataFormat() {
                Log.d(TAG, "MapNavigateCommand onInvalidDataFormat");
                dismissNavDialog(false, getResources().getString(R.string.format_error));
            }

            @Override
            public void onSendError(int errorCode) {
                Log.d(TAG, "MapNavigateCommand onInvalidDataFormat");
                dismissNavDialog(false, getResources().getString(R.string.send_fail));
            }

            @Override
            public void onTimeout() {
                Log.d(TAG, "start MapNavigateCommand onTimeout");
                dismissNavDialog(false, getResources().getString(R.string.timeout));
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "MapNavigateCommand onCancel");
                dismissNavDialog(false, getResources().getString(R.string.be_cancel));
            }
        }, mMapDataModel.mName, mSelectedPointName, "start_navigate");
        // Sends the start command to the robot account with the map name and the selected point
        // name.
        MsgManager.getInstance().sendInstantMsg(mStartNavigateCommand, mRobotAccount, true);
    }

    private void cancelNavigate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new cancel dialog is created on every call and replaces mCancelDialog.
                mCancelDialog = new StatusDialog(MapActivity.this);
                mCancelDialog.onUnBounding(getResources().getString(R.string.cancel_naving_txt));
                MapNavigateCommand navigateCommand = new MapNavigateCommand(new IMapNavigateListener() {
                    @Override
                    public void onResult(String pointName, String result, int status, int x, int y, int degree, String message) {
                        Log.d(TAG, "MapNavigateCommand result=" + result + " status=" + status);
                        // Any reply from the robot counts as a successful cancel, whatever its
                        // result or status.
                        mCancelDialog.onSuccess(getResources().getString(R.string.cancel_success));
                    }

                    @Override
                    public void onResult(String result) {
                    }

                    @Override
                    public void onInvalidDataFormat() {
                        Log.d(TAG, "MapNavigateCommand onInvalidDataFormat");
                        mCancelDialog.onFail(getResources().getString(R.string.format_error));
                    }

                    @Override
                    public void onSendError(int errorCode) {
                        Log.d(TAG, "MapNavigateCommand onInvalidDataFormat");
                        mCancelDialog.onFail(getResources().getString(R.string.send_fail));
                    }

                    @Override
                    public void onTimeout() {
                        Log.d(TAG, "cancel MapNavigateCommand onTimeout");
                        mCancelDialog.onFail(getResources().getString(R.string.timeout));
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "MapNavigateCommand onCancel");
                        mCancelDialog.onFail(getResources().getString(R.string.be_cancel));
                    }
                }, mMapDataModel.mName, mSelectedPointName, "stop_navigate");
                // The stop command reuses the map name and selected point from the start.
                MsgManager.getInstance().sendInstantMsg(navigateCommand, mRobotAccount, true);
            }
        });
    }

    private void showNavDialog() {
        // A new dialog is created for each navigation; its cancel callback sends the stop command.
        mNavDialog = new NavDialog(this, new ICancelListener() {
            @Override
            public void onCancel(String name) {
                cancelNavigate();
            }
        }, mSelectedPointName);
        mNavDialog.show();
    }

    private void dismissNavDialog(boolean success, String reason) {
        // The result dialog only appears while the progress dialog is still showing, so a second
        // terminal callback does not open another one.
        if (mNavDialog.isShowing()) {
            mNavDialog.dismiss();
            showNavResultDialog(success, reason);
        }
    }

    /**
     * 结果对话框，需要在UI线程显示
     */
    private void showNavResultDialog(final boolean success, final String reason) {
        // Success uses a fixed text; failure shows the reason passed by the caller.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StatusDialog statusDialog = new StatusDialog(MapActivity.this);
                statusDialog.show();
                if (success) {
                    statusDialog.onSuccess(getResources().getString(R.string.naving_success_txt));
                } else {
                    statusDialog.onFail(reason);
                }
            }
        });
    }

    private void addScale() {
        float MAX = mMapView.getMaxZoom();
        // Zoom grows by one and is clamped to the map view's maximum. With a maximum of 3, a zoom
        // of 2.5 becomes 3.5, then 3.
        if (mCurrentScale < MAX) {
            mCurrentScale += 1;
            if (mCurrentScale > MAX) {
                mCurrentScale = MAX;
            }
        } else {
            mCurrentScale = MAX;
        }
        mMapView.setCurrentZoom(mCurrentScale);

        Log.d(TAG, "addScale mCurrentScale=" + mCurrentScale);
    }

    private void reduceScale() {
        float MIN = mMapView.getMinZoom();
        // Zoom shrinks by one and is clamped to the minimum. With a minimum of 1, a zoom of 1.5
        // becomes 0.5, then 1.
        if (mCurrentScale > MIN) {
            mCurrentScale -= 1;
            if (mCurrentScale < MIN) {
                mCurrentScale = MIN;
            }
        } else {
            mCurrentScale = MIN;
        }
        mMapView.setCurrentZoom(mCurrentScale);

        Log.d(TAG, "reduceScale mCurrentScale=" + mCurrentScale);
    }

    @Override
    public void markIconIsClick(int num) {
        // The index comes from the mark layer and is checked against the name list before use.
        if ((pointNameList != null) && (num < pointNameList.size())) {
            Log.d(TAG, "markIconIsClick num=" + num + pointNameList.get(num));
            // The selected name is updated on every click, even when the panel is already open.
            mSelectedPointName = pointNameList.get(num);
            if (mIsFocusPoint) {
                refreashPointDetailMsg(pointNameList.get(num));
            } else {
                showPointDetailLayout(pointNameList.get(num));
                mIsFocusPoint = true;
            }
        } else {
            Log.e(TAG, "pointNameList=null || num>=list.size");
        }
    }

    @Override
    public void markIconLostFocus() {
        Log.d(TAG, "markIconLostFocus");
        // Only hides the panel if a mark had opened it.
        if (mIsFocusPoint) {
            hidePointDetailLayout();
            mIsFocusPoint = false;
        }
    }

    @Override
    public void markGoToIsClick(int num) {
        // Only logs; navigation starts from the go-there view instead.
        Log.d(TAG, "markGoToIsClick num=" + num);
    }

    private void showPointDetailLayout(String pointName) {
        refreashPointDetailMsg(pointName);
        // The text is set before the slide-in starts, and the panel becomes visible when the
        // animation ends.
        mPointDetailLayout.startAnimation(mBottomInAnim);
        mBottomInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setPointDetailLayoutVisable(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void hidePointDetailLayout() {
        mPointDetailLayout.startAnimation(mBottomOutAnim);
        mBottomOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE, so the panel keeps its layout space after sliding
                // out.
                setPointDetailLayoutVisable(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void refreashPointDetailMsg(String name) {
        mPointDetailName.setText(name);
    }

    private void setPointDetailLayoutVisable(final int visable) {
        // Posted to the UI thread so animation callbacks and other threads can both call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPointDetailLayout.setVisibility(visable);
            }
        });
    }

    private void toast(final String txt) {
        // Posted to the UI thread because command and status callbacks call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastCommon.createToast().ToastShow(MapActivity.this, txt);
            }
        });
    }

    /**
     * Updates for this robot close the screen when it goes offline, is locked by an account other
     * than the local one, or reports an upgrade or emergency-stop code. These checks are
     * independent, so finish can be called twice. An update for the local account going offline
     * shows a network error and closes the screen; others are ignored.
     */
    private IRobotStatusObserver mStatusObserver = new IRobotStatusObserver() {
        @Override
        public void update(RobotParamInfo robotParamInfo) {

            Log.d(TAG, "observer robotAccount="+robotParamInfo+"mCurrRobot="+ mRobotAccount);
            // With no robot account, every update is ignored.
            if(mRobotAccount!=null) {
                if (mRobotAccount.equals(robotParamInfo.robotAccount)) {
                    if ("offline".equals(robotParamInfo.result)) {
                        toast(getResources().getString(R.string.robot_off_line));
                        finish();
                    } else if ("locked".equals(robotParamInfo.result)) {
                        if (!AgoraManager.getInstance().getAccount().equals(robotParamInfo.lockedBy)) {
                            finish();
                        }
                    }
                    if (RobotParamInfo.STATUS_CODE_UPGRADE.equals(robotParamInfo.statusCode) || RobotParamInfo.STATUS_CODE_EMERGENCY_STOP.equals(robotParamInfo.statusCode)) {
                        finish();
                    }
                } else if (AgoraManager.getInstance().getAccount().equals(robotParamInfo.robotAccount)) {
                    if ("offline".equals(robotParamInfo.result)) {
                        toast(getResources().getString(R.string.network_error));
                        finish();
                    }
                }
            }
        }
    };

}
