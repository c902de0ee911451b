package com.velrerix.cruzr.mobilecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrerix.cruzr.mapview.MapView;
import com.velrerix.cruzr.mobilecontrol.dialog.MapDetailDialog;
import com.velrerix.cruzr.mobilecontrol.dialog.NavDialog;
import com.velrerix.cruzr.mobilecontrol.map.MapActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import standin.robot.RobotStandIn;

/**
 * The map screen, from the app's start in LAN mode (login, connect, home grid's map item) against
 * the robot stand-in and the map it serves. Marks and the robot are read from what the map view
 * draws: each mark's title is drawn above its icon; the robot's mark has the title "  ".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MapTest {

    /** stubs/robot/map.json: its name, metres per pixel, the robot's start and its points. */
    private static final String MAP = "floor_1";
    /**
     * Metres per map pixel; scaleText multiplies it by 100 and divides by the zoom to form the
     * scale label.
     */
    private static final float RESOLUTION = 0.05f;
    /**
     * In map pixels, the same space as POINTS; screen turns these into view pixels.
     */
    private static final float[] START = {60, 240};
    /**
     * Must match the points in the stub map; the count check in the first test fails if more or
     * fewer titles are drawn.
     */
    private static final Map<String, float[]> POINTS = new HashMap<>();

    static {
        POINTS.put("charging_dock", new float[]{30, 270});
        POINTS.put("reception", new float[]{200, 220});
        POINTS.put("meeting_room", new float[]{340, 60});
        POINTS.put("showroom", new float[]{90, 70});
    }

    /**
     * Differs from every point name, so it serves as the robot's key in the map drawnTitles
     * builds.
     */
    private static final String ROBOT_MARK = "  ";

    private RobotStandIn robot;

    @After
    public void stopRobot() {
        if (robot != null) {
            robot.stop();
        }
    }

    @Test
    public void openingTheMapShowsItsMarksAndTheRobot() throws Exception {
        MapActivity map = openMap(false);
        // A null point means any get_position request counts.
        assertTrue(received("get_position", null));
        assertEquals(View.GONE, map.findViewById(R.id.map_loading).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.mapview).getVisibility());
        MapView view = (MapView) map.findViewById(R.id.mapview);
        Map<String, float[]> titles = drawnTitles(view);
        for (String name : POINTS.keySet()) {
            // titles.get gives null for a mark that was not drawn, and isAt treats null as not
            // there.
            assertAt(view, POINTS.get(name), titles.get(name));
        }
        assertAt(view, START, titles.get(ROBOT_MARK));
        // One extra title for the robot; since titles is keyed by text, two marks drawn with the
        // same title would count once.
        assertEquals(POINTS.size() + 1, titles.size());
    }

    @Test
    public void zoomMovesTheScaleAndTheInfoDialogShowsNameAndSize() throws Exception {
        MapActivity map = openMap(false);
        MapView view = (MapView) map.findViewById(R.id.mapview);
        TextView scale = (TextView) map.findViewById(R.id.map_scale_txt);
        // The zoom the view fitted on load is the baseline for both zoom steps.
        float fit = view.getCurrentZoom();
        assertEquals(scaleText(fit), scale.getText().toString());

        map.findViewById(R.id.map_big).performClick();
        // Zooming in adds one, capped at the view's maximum; for example, fit 1.5 with maximum 3
        // gives 2.5.
        assertEquals(Math.min(fit + 1, view.getMaxZoom()), view.getCurrentZoom(), 0.001f);
        assertEquals(scaleText(view.getCurrentZoom()), scale.getText().toString());
        // Both scale labels must show the same text.
        assertEquals(scale.getText().toString(), ((TextView) map.findViewById(R.id.map_scale_txt2)).getText().toString());

        map.findViewById(R.id.map_small).performClick();
        assertEquals(fit, view.getCurrentZoom(), 0.001f);
        assertEquals(scaleText(fit), scale.getText().toString());

        map.findViewById(R.id.map_info_icon).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof MapDetailDialog);
        assertEquals(MAP, ((TextView) info.findViewById(R.id.map_name)).getText().toString());
        // The dialog's size is that of the map image the app stored in its files directory.
        long size = new File(map.getFilesDir(), "modify.png").length();
        // Keeps the size in the KB range the dialog formats; for example, 20480 bytes gives
        // "20.00KB".
        assertTrue(size >= 1024 && size < 1048576);
        assertEquals(new DecimalFormat("#.00").format(size / 1024.0) + "KB",
                ((TextView) info.findViewById(R.id.map_storage_val)).getText().toString());
    }

    @Test
    public void goingToAMarkMovesTheRobotThereAndShowsSuccess() throws Exception {
        MapActivity map = openMap(false);
        final MapView view = (MapView) map.findViewById(R.id.mapview);
        pickAndGo(map, "reception");
        LanRig.await("start_navigate", 5000, () -> received("start_navigate", "reception"));

        // Halfway from START (60,240) to reception (200,220) is (130,230); the robot's mark must
        // be drawn there at some poll before it reaches reception.
        final float[] half = {(START[0] + 200) / 2, (START[1] + 220) / 2};
        // drawnTitles redraws on every poll, so the mark is followed as navigation replies move
        // it.
        LanRig.await("the robot halfway", 8000, () -> isAt(view, half, drawnTitles(view).get(ROBOT_MARK)));
        LanRig.await("the robot at reception", 8000,
                () -> isAt(view, POINTS.get("reception"), drawnTitles(view).get(ROBOT_MARK)));
        LanRig.await("the result", 5000, () -> "Arrived".equals(LanRig.statusText()));
    }

    @Test
    public void cancellingSendsStopNavigate() throws Exception {
        MapActivity map = openMap(false);
        NavDialog nav = pickAndGo(map, "meeting_room");
        LanRig.await("start_navigate", 5000, () -> received("start_navigate", "meeting_room"));

        nav.findViewById(R.id.dialog_cancel).performClick();
        assertEquals("Cancelling navigation…", LanRig.statusText());
        LanRig.await("stop_navigate", 5000, () -> received("stop_navigate", "meeting_room"));
        LanRig.await("the cancel", 5000, () -> "Cancelled".equals(LanRig.statusText()));
        assertTrue(!nav.isShowing());
    }

    @Test
    public void anObstacleShowsTheToastThenFailure() throws Exception {
        MapActivity map = openMap(true);
        pickAndGo(map, "showroom");
        LanRig.await("the obstacle toast", 8000,
                () -> "Obstacle ahead, waiting…".equals(ShadowToast.getTextOfLatestToast()));
        LanRig.await("the failure", 8000, () -> "Navigation failed".equals(LanRig.statusText()));
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPointWithoutATypeLeavesTheOtherNamesOnTheirMarks() throws Exception {
        File data = folder.getRoot();
        Files.copy(new File("stubs/robot/media.json").toPath(), new File(data, "media.json").toPath());
        String json = new String(Files.readAllBytes(new File("stubs/robot/map.json").toPath()), StandardCharsets.UTF_8);
        // The text replacement on the array's opening inserts a point named store, with an empty
        // point_type, as the first entry of points.
        Files.write(new File(data, "map.json").toPath(), json.replace("\"points\": [", "\"points\": [\n"
                + "    {\"point_name\": \"store\", \"point_type\": \"\", \"description\": \"\", \"display_x\": 380, \"display_y\": 280},")
                .getBytes(StandardCharsets.UTF_8));
        // store is not in POINTS; the test only checks that reception is still found on its own
        // mark and can be navigated to.
        robot = new RobotStandIn(LanRig.ROBOT, LanRig.PWD, LanRig.ROOM, 10080, false, 1000, data);
        robot.start();
        final MapActivity map = (MapActivity) LanRig.openFromHome("android_h7", R.mipmap.icon_home_map);
        LanRig.await("the map loaded", 10000,
                () -> map.findViewById(R.id.map_loading).getVisibility() == View.GONE);
        pickAndGo(map, "reception");
        LanRig.await("start_navigate", 5000, () -> received("start_navigate", "reception"));
    }

    /** App start in LAN mode, connect on the login screen, then the home grid's map item. */
    private MapActivity openMap(boolean obstacle) throws Exception {
        // one step a second, so that each navigation reply can be seen on the map
        robot = new RobotStandIn(LanRig.ROBOT, LanRig.PWD, LanRig.ROOM, 10080, obstacle, 1000,
                new File("stubs/robot"));
        robot.start();
        final MapActivity map = (MapActivity) LanRig.openFromHome("android_h7", R.mipmap.icon_home_map);
        LanRig.await("the map loaded", 10000,
                () -> map.findViewById(R.id.map_loading).getVisibility() == View.GONE);
        return map;
    }

    /** Taps the named mark, checks the point panel, and taps "go there". */
    private static NavDialog pickAndGo(final MapActivity map, String point) throws Exception {
        MapView view = (MapView) map.findViewById(R.id.mapview);
        // Maps the point through the current matrix, so the tap lands on the mark at whatever zoom
        // is shown.
        float[] at = screen(view, POINTS.get(point));
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // A down and up at the same spot 50 ms apart is delivered as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        LanRig.await("the point panel", 5000,
                () -> map.findViewById(R.id.point_info_layout).getVisibility() == View.VISIBLE);
        // The panel must name the tapped point, which proves the tap hit the intended mark.
        assertEquals(point, ((TextView) map.findViewById(R.id.point_info_layout).findViewById(R.id.point_name))
                .getText().toString());

        map.findViewById(R.id.go_there).performClick();
        // The cast fails with ClassCastException if go_there showed a different dialog.
        NavDialog nav = (NavDialog) ShadowDialog.getLatestDialog();
        assertTrue(nav.isShowing());
        assertEquals(point, ((TextView) nav.findViewById(R.id.point_name)).getText().toString());
        return nav;
    }

    /** Whether the robot got the map request with this business (and, if given, this point of MAP). */
    private boolean received(String business, String point) throws Exception {
        for (String msg : robot.getReceived()) {
            // getJSONObject throws for a message without a content object, which fails the test.
            JSONObject content = new JSONObject(msg).getJSONObject("content");
            // With a point given, map_name must equal MAP and point_name must match as well; with
            // null, package and business alone decide.
            if ("com.velrerix.cruzr.map".equals(content.optString("package_name"))
                    && business.equals(content.optString("business"))
                    && (point == null || (MAP.equals(content.optString("map_name"))
                    && point.equals(content.optString("point_name"))))) {
                return true;
            }
        }
        return false;
    }

    /** The titles the map view draws, each with where it is drawn (view pixels). */
    private static Map<String, float[]> drawnTitles(MapView view) {
        // A fresh bitmap-backed canvas holds only this draw, so its text history lists just the
        // current titles.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        Map<String, float[]> titles = new HashMap<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(i);
            // A title drawn twice keeps the position of its last draw.
            titles.put(text.text, new float[]{text.x, text.y});
        }
        return titles;
    }

    private static float[] screen(MapView view, float[] mapPoint) {
        float[] p = {mapPoint[0], mapPoint[1]};
        // mapPoints transforms the array in place, hence the copy made above.
        view.getCurrentMatrix().mapPoints(p);
        return p;
    }

    /** A title is drawn centred over its mark, just above the mark's icon. */
    private static boolean isAt(MapView view, float[] mapPoint, float[] title) {
        float[] p = screen(view, mapPoint);
        // The title's x must be within half a pixel of the mark's x, and its y above the mark by
        // less than 60; a mark at y 300 accepts titles with y above 240 and below 300.
        return title != null && Math.abs(title[0] - p[0]) < 0.5f && title[1] < p[1] && p[1] - title[1] < 60;
    }

    private static void assertAt(MapView view, float[] mapPoint, float[] title) {
        assertTrue("title at " + (title == null ? null : title[0] + "," + title[1]) + " for map point "
                + mapPoint[0] + "," + mapPoint[1], isAt(view, mapPoint, title));
    }

    private static String scaleText(float zoom) {
        // For example, zoom 0.5 gives 100 × 0.05 / 0.5 = 10.00m, and zoom 2 gives 2.50m.
        return new DecimalFormat("0.00").format(100 * RESOLUTION / zoom) + "m";
    }
}
