import android.app.NotificationManager;
import android.os.PowerManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AMapTrackModule and GaodeLocModule as the host joins them. */
@RunWith(RobolectricTestRunner.class)
public class GaodeLocTest {
    private UniHost host;

    @Before
    public void start() throws Exception {
        host = new UniHost().start();
        host.lines("GaodeLocModule.unInitLocation");
    }

    @Test
    public void settingsCallsOpenTheirScreens() throws Exception {
        String app = "package:" + host.application.getPackageName();
        assertEquals(Arrays.asList(
                "return AMapTrackModule.locationServicesEnabled: true",
                "started: android.settings.LOCATION_SOURCE_SETTINGS null",
                "started: android.settings.WIFI_SETTINGS null",
                "started: android.settings.APPLICATION_DETAILS_SETTINGS " + app,
                "started: android.settings.APP_NOTIFICATION_SETTINGS null",
                "started: android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS " + app,
                "started: android.settings.APPLICATION_DETAILS_SETTINGS " + app), host.lines(
                "AMapTrackModule.locationServicesEnabled",
                "AMapTrackModule.openLocationSetting",
                "AMapTrackModule.startActivity [\"android.settings.WIFI_SETTINGS\"]",
                "GaodeLocModule.openSetting",
                "GaodeLocModule.openNotifySetting",
                "GaodeLocModule.requestIgnoreBatteryOptimizations",
                "GaodeLocModule.openAutoStartSetting [{}]"));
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
        answers.removeIf(line -> line.startsWith("started"));
        StringBuilder results = new StringBuilder();
        for (String answer : answers) {
            results.append(answer.replaceAll(".*(true|false).*", "$1 "));
        }
        assertEquals("false false false true true true false true true ", results.toString());
        assertTrue(answers.get(0).contains("请先授权定位权限"));
    }

    @Test
    public void settingsChecksAnswerWhenTheUserComesBack() throws Exception {
        shadowOf(host.application.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(Arrays.asList("started: android.settings.APP_NOTIFICATION_SETTINGS null",
                "started: android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS package:" + host.application.getPackageName()),
                host.lines("GaodeLocModule.checkNotificationsEnabled", "GaodeLocModule.checkIgnoringBatteryOptimizations"));
        shadowOf(host.application.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        assertEquals(Arrays.asList("callback GaodeLocModule.checkNotificationsEnabled: true",
                "callback GaodeLocModule.checkIgnoringBatteryOptimizations: false"), host.lines("resume", "resume"));
        shadowOf(host.application.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(host.application.getPackageName(), true);
        assertEquals(Arrays.asList("callback GaodeLocModule.checkIgnoringBatteryOptimizations: true"),
                host.lines("GaodeLocModule.checkIgnoringBatteryOptimizations", "resume"));
    }

    @Test
    public void locationFixesReachTheListenerUntilStopped() throws Exception {
        assertTrue(host.lines("GaodeLocModule.updatePrivacyAgree [false]", "GaodeLocModule.initLocation").get(0).startsWith("error"));
        host.lines("GaodeLocModule.updatePrivacyShow [true, true]", "GaodeLocModule.updatePrivacyAgree [true]",
                "GaodeLocModule.checkLocationPermission", "grant", "GaodeLocModule.initLocation",
                "GaodeLocModule.setLocationOption [{\"locationMode\": \"Device_Sensors\", \"interval\": 2000}]",
                "GaodeLocModule.setLocationListener", "GaodeLocModule.startLocation", "wait 2000");
        List<String> fixes = host.lines("location 39.9087 116.3975", "wait 1000", "location 39.9090 116.3980", "wait 1000");
        assertEquals(2, fixes.size());
        // AMap reports GCJ-02 coordinates, about 600 m off the device's WGS-84 fix in Beijing
        double latitude = JSON.parseObject(fixes.get(1).substring(fixes.get(1).indexOf('{'))).getDoubleValue("latitude");
        assertEquals(39.9090, latitude, 0.003);
        assertEquals(Arrays.asList("return GaodeLocModule.isLocationRunning: true", "return GaodeLocModule.getVersion: 6.5.1"),
                host.lines("GaodeLocModule.isLocationRunning", "GaodeLocModule.getVersion",
                        "GaodeLocModule.enableBackgroundLocation [{\"title\": \"Tracking\"}]", "GaodeLocModule.disableBackgroundLocation [true]"));
        assertEquals(Arrays.asList("return GaodeLocModule.isLocationRunning: false"),
                host.lines("GaodeLocModule.stopLocation", "location 39.9093 116.3985", "wait 1000", "GaodeLocModule.isLocationRunning"));
    }

    @Test
    public void pathOptimizeDropsTheSpikeAndSimplifiesTheRest() throws Exception {
        String path = "[[{'latitude':39.9000,'longitude':116.4000},{'latitude':39.9001,'longitude':116.4000},{'latitude':39.9002,'longitude':116.4000},"
                + "{'latitude':39.9003,'longitude':116.4035},{'latitude':39.9004,'longitude':116.4000},{'latitude':39.9005,'longitude':116.4000},"
                + "{'latitude':39.9005,'longitude':116.4001},{'latitude':39.9005,'longitude':116.4002},{'latitude':39.9005,'longitude':116.4003}]]";
        String line = host.lines("GaodeLocModule.pathOptimize " + path.replace('\'', '"')).get(0);
        JSONArray optimized = JSON.parseArray(line.substring(line.indexOf('[')));
        assertTrue(optimized.size() < 6);
        assertEquals(JSON.parseObject("{'latitude':39.9000,'longitude':116.4000}"), optimized.getJSONObject(0));
        assertEquals(JSON.parseObject("{'latitude':39.9005,'longitude':116.4003}"), optimized.getJSONObject(optimized.size() - 1));
        for (int i = 0; i < optimized.size(); i++) {
            assertTrue("no spike", optimized.getJSONObject(i).getDoubleValue("longitude") < 116.4005);
        }
        String spiked = host.lines("GaodeLocModule.setNoiseThreshhold [1000]", "GaodeLocModule.pathOptimize " + path.replace('\'', '"'),
                "GaodeLocModule.setNoiseThreshhold [10]").get(0);
        assertTrue("kept under a high noise threshold", spiked.contains("116.40"));
        assertEquals("return GaodeLocModule.calculateLineDistance: 196.54977", host.lines("GaodeLocModule.calculateLineDistance "
                + "[[{\"latitude\":39.9000,\"longitude\":116.4000},{\"latitude\":39.9010,\"longitude\":116.4000},{\"latitude\":39.9010,\"longitude\":116.4010}]]").get(0));
    }
}
