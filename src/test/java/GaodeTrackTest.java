import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GaodeTrackTest {
    private UniHost host;

    @Before
    public void start() throws Exception {
        host = new UniHost().start();
        // Permission, privacy and a listener are set up for service 7. {"gatherInterval": 1}
        // becomes setInterval(1, 30).
        host.lines("GaodeLocModule.checkLocationPermission", "grant", "GaodeTrackModule.updatePrivacyShow [true, true]",
                "GaodeTrackModule.updatePrivacyAgree [true]", "GaodeTrackModule.initTrack [7, {\"gatherInterval\": 1}]",
                "GaodeTrackModule.setOnTrackListener");
    }

    private List<JSONObject> answers(String... lines) throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        for (String line : host.lines(lines)) {
            // Each line carries its JSON after the first ": ".
            answers.add(JSON.parseObject(line.substring(line.indexOf(": ") + 2)));
        }
        return answers;
    }

    @Test
    public void gatheredPointsAnswerTheQueries() throws Exception {
        // A second terminal is added, so the name lookup below must pick "van" out of two.
        long tid = answers("GaodeTrackModule.addTerminal [7, \"van\"]", "GaodeTrackModule.addTerminal [7, \"bus\"]").get(0).getJSONObject("data").getLongValue("tid");
        assertEquals(tid, answers("GaodeTrackModule.queryTerminal [7, \"van\"]").get(0).getJSONObject("data").getLongValue("tid"));
        long trid = answers("GaodeTrackModule.addTrack [7, " + tid + "]").get(0).getJSONObject("data").getLongValue("trid");
        // Attributes are set before the fixes arrive, so all three points carry "driver".
        host.lines("GaodeTrackModule.startTrack [7, " + tid + ", " + trid + "]", "GaodeTrackModule.startGather",
                "GaodeTrackModule.setCustomAttribute [{\"driver\": \"Li\"}]",
                "location 39.9000 116.4000", "location 39.9010 116.4000", "location 39.9010 116.4010");
        // A start time of 0 and an end time of 9999999999999 ms cover every gathered point.
        List<JSONObject> answers = answers("GaodeTrackModule.queryLatestPoint [7, " + tid + ", " + trid + ", 0, \"\"]",
                "GaodeTrackModule.queryHistoryTrack [7, " + tid + ", 0, 9999999999999, 0, 0, 0, 0, 1, 100, \"\"]",
                "GaodeTrackModule.queryTerminalTrack [7, " + tid + ", 0, 0, 9999999999999, 0, 0, 100, 1, 0, 0, 0, 0, 0]",
                "GaodeTrackModule.queryDistance [7, " + tid + ", 0, 9999999999999, " + trid + ", 0, 0, 0]",
                "GaodeTrackModule.stopGather", "location 39.9020 116.4020",
                "GaodeTrackModule.queryDistance [7, " + tid + ", 0, 9999999999999, " + trid + ", 0, 0, 0]");
        assertEquals(116.401, answers.get(0).getJSONObject("data").getJSONObject("point").getDoubleValue("longitude"), 1e-9);
        JSONObject history = answers.get(1).getJSONObject("data");
        assertEquals(3, history.getIntValue("count"));
        assertEquals("Li", history.getJSONArray("points").getJSONObject(0).getJSONObject("props").getString("driver"));
        assertEquals(3, answers.get(2).getJSONObject("data").getJSONArray("tracks").getJSONObject(0).getIntValue("count"));
        // The same three points as the calculateLineDistance case: about 111 m plus 85 m.
        assertEquals(196.5, answers.get(3).getJSONObject("data").getDoubleValue("distance"), 0.1);
        assertEquals(trid, Long.parseLong(host.lines("GaodeTrackModule.getTrackId").get(0).split(": ")[1]));
        // The fix after stopGather is not stored, so the distance stays the same.
        assertEquals("stopped gathering adds no point", 196.5, answers.get(5).getJSONObject("data").getDoubleValue("distance"), 0.1);
    }

    @Test
    public void unknownTerminalTrackOrOrderAnswersWithAnError() throws Exception {
        // An unknown name, tid 1 and service 8 each answer errorCode 20000. startGather before
        // startTrack and startTrack with unknown ids also fail.
        List<JSONObject> answers = answers("GaodeTrackModule.queryTerminal [7, \"nobody\"]", "GaodeTrackModule.addTrack [7, 1]",
                "GaodeTrackModule.queryTerminalTrack [8, 1, 0, 0, 9999999999999, 0, 0, 100, 1, 0, 0, 0, 0, 0]",
                "GaodeTrackModule.startGather", "GaodeTrackModule.startTrack [7, 1, 1]");
        for (JSONObject answer : answers.subList(0, 3)) {
            assertEquals(20000, answer.getIntValue("errorCode"));
        }
        assertEquals("请先开启轨迹服务", answers.get(3).getString("msg"));
        assertEquals(20000, answers.get(4).getIntValue("status"));
        // Without privacy agreement, init answers with an error.
        assertTrue(host.lines("GaodeTrackModule.updatePrivacyAgree [false]", "GaodeTrackModule.init [7]").get(0).startsWith("error"));
    }
}
