import android.app.NotificationManager;
import android.os.PowerManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GaodeLocTest {
    private UniHost host;

    @Before
    public void start() throws Exception {
        host = new UniHost().start();
        // Runs unInitLocation first, so each test starts from the same location state.
        host.lines("GaodeLocModule.unInitLocation");
    }

    @Test
    public void settingsCallsOpenTheirScreens() throws Exception {
        String out = String.join("\n", host.lines("AMapTrackModule.locationServicesEnabled", "AMapTrackModule.openLocationSetting",
                "AMapTrackModule.startActivity [\"android.settings.WIFI_SETTINGS\"]", "GaodeLocModule.openNotifySetting",
                "GaodeLocModule.requestIgnoreBatteryOptimizations", "GaodeLocModule.openAutoStartSetting [{}]"));
        // The first line answers locationServicesEnabled, and the test expects it to be on.
        assertTrue(out.startsWith("return AMapTrackModule.locationServicesEnabled: true"));
        // Matched by substring. Screens tied to the app end in "package:" followed by the package
        // name.
        for (String screen : new String[]{"LOCATION_SOURCE_SETTINGS", "WIFI_SETTINGS", "APP_NOTIFICATION_SETTINGS",
                "REQUEST_IGNORE_BATTERY_OPTIMIZATIONS package:", "APPLICATION_DETAILS_SETTINGS package:"}) {
            assertTrue(screen, out.contains("started: android.settings." + screen));
        }
    }

    @Test
    public void permissionChecksAreAnsweredByTheUser() throws Exception {
        List<String> answers = host.lines(
                "GaodeLocModule.checkAlwaysLocationPermission",
                "GaodeLocModule.checkLocationPermission", "deny", "GaodeLocModule.grantedLocation",
                "AMapTrackModule.checkLocationPermission", "grant", "GaodeLocModule.grantedLocation",
                "AMapTrackModule.checkLocationPermission",
                "GaodeLocModule.checkAlwaysLocationPermission", "deny",
                "GaodeLocModule.checkAlwaysLocationPermission", "grant", "AMapTrackModule.grantedAlwaysLocation");
        // Drops the lines for opened screens, leaving one answer per check.
        answers.removeIf(line -> line.startsWith("started"));
        StringBuilder results = new StringBuilder();
        for (String answer : answers) {
            // The greedy leading ".*" keeps the last true or false on each line.
            results.append(answer.replaceAll(".*(true|false).*", "$1 "));
        }
        // Always-location before any grant gives false, then deny gives false twice. After grant
        // come three trues, the last one without asking again. A background deny gives false, and
        // a background grant gives true twice.
        assertEquals("false false false true true true false true true ", results.toString());
        assertTrue(answers.get(0).contains("请先授权定位权限"));
    }

    @Test
    public void settingsChecksAnswerWhenTheUserComesBack() throws Exception {
        // With notifications off, the check opens its settings screen and answers only later.
        shadowOf(host.application.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(Arrays.asList("started: android.settings.APP_NOTIFICATION_SETTINGS null",
                "started: android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS package:" + host.application.getPackageName()),
                host.lines("GaodeLocModule.checkNotificationsEnabled", "GaodeLocModule.checkIgnoringBatteryOptimizations"));
        shadowOf(host.application.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        // Each check answers on the next "resume", in the order asked. Battery optimisation is
        // still on, so the second answer is false.
        assertEquals(Arrays.asList("callback GaodeLocModule.checkNotificationsEnabled: true",
                "callback GaodeLocModule.checkIgnoringBatteryOptimizations: false"), host.lines("resume", "resume"));
        shadowOf(host.application.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(host.application.getPackageName(), true);
        // Once the app is exempt, no screen is opened and only the callback line appears.
        assertEquals(Arrays.asList("callback GaodeLocModule.checkIgnoringBatteryOptimizations: true"),
                host.lines("GaodeLocModule.checkIgnoringBatteryOptimizations", "resume"));
    }

    @Test
    public void locationFixesReachTheListenerUntilStopped() throws Exception {
        // Without privacy agreement, initLocation answers with an error.
        assertTrue(host.lines("GaodeLocModule.updatePrivacyAgree [false]", "GaodeLocModule.initLocation").get(0).startsWith("error"));
        host.lines("GaodeLocModule.updatePrivacyShow [true, true]", "GaodeLocModule.updatePrivacyAgree [true]",
                "GaodeLocModule.checkLocationPermission", "grant", "GaodeLocModule.initLocation",
                "GaodeLocModule.setLocationOption [{\"locationMode\": \"Device_Sensors\", \"interval\": 2000}]",
                "GaodeLocModule.setLocationListener", "GaodeLocModule.startLocation", "wait 2000");
        List<String> fixes = host.lines("location 39.9087 116.3975", "wait 1000", "location 39.9090 116.3980", "wait 1000");
        assertEquals(2, fixes.size());
        // AMap answers in GCJ-02, some 600 m off the WGS-84 fix
        double latitude = JSON.parseObject(fixes.get(1).substring(fixes.get(1).indexOf('{'))).getDoubleValue("latitude");
        // 0.003° of latitude is about 330 m.
        assertEquals(39.9090, latitude, 0.003);
        // The two background-location calls add no lines, so only the two returns appear.
        assertEquals(Arrays.asList("return GaodeLocModule.isLocationRunning: true", "return GaodeLocModule.getVersion: 6.5.1"),
                host.lines("GaodeLocModule.isLocationRunning", "GaodeLocModule.getVersion",
                        "GaodeLocModule.enableBackgroundLocation [{\"title\": \"Tracking\"}]", "GaodeLocModule.disableBackgroundLocation [true]"));
        // After stopLocation, a new fix produces no line.
        assertEquals(Arrays.asList("return GaodeLocModule.isLocationRunning: false"),
                host.lines("GaodeLocModule.stopLocation", "location 39.9093 116.3985", "wait 1000", "GaodeLocModule.isLocationRunning"));
    }

    private double farthestEast(String noiseThreshhold) throws Exception {
        // The third point jumps 0.0035° east, about 300 m at this latitude, between points about
        // 11 m apart. A threshold of 10 drops it and 1000 keeps it.
        String line = host.lines("GaodeLocModule.setNoiseThreshhold [" + noiseThreshhold + "]", "GaodeLocModule.pathOptimize [[{\"latitude\":39.9000,\"longitude\":116.4000},"
                + "{\"latitude\":39.9001,\"longitude\":116.4000},{\"latitude\":39.9002,\"longitude\":116.4035},{\"latitude\":39.9003,\"longitude\":116.4000},"
                + "{\"latitude\":39.9003,\"longitude\":116.4001},{\"latitude\":39.9003,\"longitude\":116.4002}]]").get(0);
        JSONArray path = JSON.parseArray(line.substring(line.indexOf('[')));
        // The first and last points must survive at either threshold.
        assertEquals(39.9000, path.getJSONObject(0).getDoubleValue("latitude"), 0);
        assertEquals(116.4002, path.getJSONObject(path.size() - 1).getDoubleValue("longitude"), 0);
        return path.stream().mapToDouble(point -> ((JSONObject) point).getDoubleValue("longitude")).max().getAsDouble();
    }

    @Test
    public void pathOptimizeDropsOnlyPointsBeyondTheNoiseThreshhold() throws Exception {
        assertTrue(farthestEast("10") < 116.4005);
        assertTrue(farthestEast("1000") > 116.401);
        // 0.001° north (about 111 m) then 0.001° east (about 85 m) sums to about 196.5 m.
        assertEquals("return GaodeLocModule.calculateLineDistance: 196.54977", host.lines("GaodeLocModule.calculateLineDistance "
                + "[[{\"latitude\":39.9000,\"longitude\":116.4000},{\"latitude\":39.9010,\"longitude\":116.4000},{\"latitude\":39.9010,\"longitude\":116.4010}]]").get(0));
    }
}
