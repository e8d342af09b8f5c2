import android.app.Application;
import android.content.ComponentName;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrotor.amaptrack.loc.LZLocationManager;
import com.velrotor.amaptrack.loc.LZLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowService;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LZLocationManagerTest {

    @Test
    public void fixesAreLoggedFromTheForegroundServiceUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        LZLocationService service = Robolectric.setupService(LZLocationService.class);
        // Binding returns this set-up service, so startLocation reaches the instance being
        // inspected.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LZLocationService.class), service.onBind(null));
        LZLocationManager.getInstance().startLocation(app, JSON.parseObject("{'provider':'gps','interval':1000,'notification':{'title':'LZ tracking'}}"));
        // Delivers the pending bind and start on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowService foreground = shadowOf(service);
        assertEquals("LZ tracking", foreground.getLastForegroundNotification().extras.getString("android.title"));
        ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));
        for (double latitude : new double[]{39.9087, 39.9090}) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(latitude);
            location.setLongitude(116.3975);
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            locationManager.simulateLocation(location);
            // One second between fixes matches the 1000 ms interval.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LZLocationManager");
        // One log entry per fix under tag "LZLocationManager", each holding the fix as JSON.
        assertEquals(2, logs.size());
        JSONObject fix = JSON.parseObject(logs.get(1).msg);
        assertEquals(39.9090, fix.getDoubleValue("latitude"), 1e-9);
        assertEquals("gps", fix.getString("provider"));
        LZLocationManager.getInstance().stopLocation(app);
        // Stopping removes the location listener and ends the foreground state.
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
        assertTrue(foreground.isForegroundStopped());
        LZLocationManager.getInstance().stopLocation(app);
        // A second stopLocation must not unbind again, so there is still one unbound connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
