import android.app.NotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HdgqV2Test {
    /**
     * Three strings followed by two shipping notes, passed unchanged to every call.
     */
    private static final String NOTES = "[\"k\", \"s\", \"t\", [{\"shippingNoteNumber\": \"SN1\", \"serialNumber\": \"1\"}, {\"shippingNoteNumber\": \"SN2\", \"serialNumber\": \"1\"}]]";
    private UniHost host;

    @Before
    public void start() throws Exception {
        host = new UniHost().start();
        host.lines("HdgqV2Module.updatePrivacyShow [true, true]", "HdgqV2Module.updatePrivacyAgree [true]", "HdgqV2Module.auth [\"k\", \"s\", \"t\", \"1\"]");
    }

    @Test
    public void shippingNotesMoveThroughTheirStates() throws Exception {
        List<String> answers = host.lines("HdgqV2Module.start " + NOTES, "HdgqV2Module.send " + NOTES, "HdgqV2Module.restart " + NOTES,
                "HdgqV2Module.pause " + NOTES, "HdgqV2Module.restart " + NOTES, "HdgqV2Module.stop " + NOTES, "HdgqV2Module.send " + NOTES,
                "HdgqV2Module.auth [\"k\", \"\", \"t\", \"1\"]");
        // The start answer carries a 60000 interval and includes the second note.
        assertTrue(answers.get(0).contains("\"interval\":60000") && answers.get(0).contains("SN2"));
        // restart is refused until the notes are paused, send is refused after stop, and auth with
        // an empty second argument fails.
        String[] types = {"onSuccess", "onSuccess", "onFailure", "onSuccess", "onSuccess", "onSuccess", "onFailure", "onFailure"};
        for (int i = 0; i < types.length; i++) {
            assertTrue(answers.get(i), answers.get(i).endsWith("\"type\":\"" + types[i] + "\"}"));
        }
        assertTrue(answers.get(6).contains("运单未在运输中"));
    }

    @Test
    public void backgroundLocationAndSettingsReachTheDevice() throws Exception {
        host.lines("HdgqV2Module.enableBackgroundLocation [{\"title\": \"Freight\"}]", "HdgqV2Module.disableBackgroundLocation [true]");
        // The notification channel is expected to remain after disableBackgroundLocation.
        assertNotNull(host.application.getSystemService(NotificationManager.class).getNotificationChannel("CHANNEL_ID_SERVICE_RUNNING"));
        List<String> answers = host.lines("HdgqV2Module.checkLocationPermission", "grant", "HdgqV2Module.grantedLocation", "HdgqV2Module.openSetting");
        assertEquals("return HdgqV2Module.grantedLocation: true", answers.get(answers.size() - 2));
        assertTrue(answers.get(answers.size() - 1).startsWith("started: android.settings.APPLICATION_DETAILS_SETTINGS"));
        // From here, startActivity with no matching activity throws. An empty action must produce
        // no output line from either module.
        shadowOf(host.application).checkActivities(true);
        assertEquals(List.of(), host.lines("HdgqV2Module.startActivity [\"\"]", "AMapTrackModule.startActivity [\"\"]"));
    }
}
