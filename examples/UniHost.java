/*
 * Drives uni-app native plugin modules inside a Robolectric test with no JavaScript runtime. start
 * reads the plugin registry asset, runs each declared hook class's onCreate against the test
 * application, builds the entry activity, then creates every listed module and stores it under its
 * registered name. The calls file named by the calls system property is fed line by line to line.
 * Each line either simulates the environment (permission answers, resume, a GPS fix, a clock step)
 * or reflectively invokes a @UniJSMethod. Results, callbacks, errors and started activities all
 * pass through print, so out holds the whole transcript; start must run before any line.
 */
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The uni-app host under Robolectric: loads the registered plugins and runs a calls file. */
@RunWith(RobolectricTestRunner.class)
public class UniHost {
    /**
     * Transcript of every printed line in order. lines reads it by index, and the shown code only
     * ever appends to it.
     */
    public final List<String> out = new ArrayList<>();
    /**
     * Maps each registry name to its module. Insertion order means resume and permission results
     * reach modules in registry order; a duplicate name replaces the earlier module.
     */
    public final Map<String, UniModule> modules = new LinkedHashMap<>();
    public Application application;
    public Activity activity;

    @Test
    public void run() throws Exception {
        start();
        // Lines run in file order, and state such as granted permissions and the simulated clock
        // carries over from one line to the next.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line(line);
        }
    }

    public UniHost start() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // The path is relative to the working directory, so the test has to run from the module
        // root.
        JSONObject registry = JSON.parseObject(Files.readString(Paths.get("src/main/assets/dcloud_uniplugins.json")));
        List<JSONObject> plugins = new ArrayList<>();
        for (JSONObject entry : registry.getJSONArray("nativePlugins").toJavaList(JSONObject.class)) {
            String hooks = entry.getString("hooksClass");
            // Hooks get onCreate with the application before the activity is built, so whatever
            // they set up exists before any module is created; a missing or empty hooksClass skips
            // this.
            if (hooks != null && !hooks.isEmpty()) {
                ((UniAppHookProxy) Class.forName(hooks).getConstructor().newInstance()).onCreate(application);
            }
            plugins.addAll(entry.getJSONArray("plugins").toJavaList(JSONObject.class));
        }
        // setup drives the activity through create, start and resume. Every module then gets its
        // own UniSDKInstance wrapping this one activity.
        activity = Robolectric.buildActivity(PandoraEntryActivity.class).setup().get();
        for (JSONObject plugin : plugins) {
            // Each plugin class needs a public no-argument constructor. mUniSDKInstance is
            // assigned directly because no container injects it here.
            UniModule module = (UniModule) Class.forName(plugin.getString("class")).getConstructor().newInstance();
            module.mUniSDKInstance = new UniSDKInstance(activity);
            modules.put(plugin.getString("name"), module);
        }
        return this;
    }

    /** Runs the lines and returns what they printed. */
    public List<String> lines(String... lines) throws Exception {
        // Marks where this batch starts so only its own output is returned. For example, with 4
        // lines already in out and 2 printed now, the copy is out[4..6).
        int from = out.size();
        for (String line : lines) {
            line(line);
        }
        return new ArrayList<>(out.subList(from, out.size()));
    }

    public void line(String line) throws Exception {
        // Splits into a command and at most one remainder, so JSON arguments containing spaces
        // stay whole: "mod.fn [1, 2]" gives "mod.fn" and "[1, 2]". A blank line gives a single
        // empty word.
        String[] words = line.trim().split("\\s+", 2);
        // Blank lines and lines starting with # are treated as comments.
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        switch (words[0]) {
            case "grant":
            case "deny":
                // Answers the most recent permission request with one result applied to every
                // permission in it.
                answerPermissions(words[0].equals("grant"));
                break;
            case "resume":
                for (UniModule module : modules.values()) {
                    module.onActivityResume();
                }
                break;
            case "location":
                // Expects "location <lat> <lon>" with two decimal numbers separated by whitespace.
                String[] at = words[1].split("\\s+");
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(at[0]));
                location.setLongitude(Double.parseDouble(at[1]));
                location.setAccuracy(5);
                location.setTime(System.currentTimeMillis());
                // The fix is stamped with the current wall-clock and elapsed time so it reads as
                // fresh.
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                // The two settle rounds around a one-second clock step give listener threads time
                // to deliver the fix, and let work that falls due within that second run.
                shadowOf(application.getSystemService(LocationManager.class)).simulateLocation(location);
                settle();
                ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
                settle();
                break;
            case "wait":
                // "wait <ms>" advances the simulated clock, so "wait 2000" moves it two seconds,
                // then lets the work that is now due run.
                ShadowSystemClock.advanceBy(Duration.ofMillis(Long.parseLong(words[1])));
                settle();
                break;
            default:
                // Any other word is taken as "module.method" followed by an optional JSON array;
                // without argument text an empty array is used.
                call(words[0], words.length > 1 ? JSON.parseArray(words[1]) : new JSONArray());
        }
        // Drains the main-looper work the command queued, then reports every activity started
        // since the last check. Intents a method fires therefore appear right after its output.
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(application).getNextStartedActivity()) != null; ) {
            print("started: " + started.getAction() + " " + started.getDataString());
        }
    }

    /** Lets the SDKs' own threads and the main looper run. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a real 50 ms sleep, each followed by draining the main looper, about half
        // a second in all. This gives work posted from other threads a chance to reach the looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void call(String name, JSONArray args) throws Exception {
        String[] target = name.split("\\.");
        UniModule module = modules.get(target[0]);
        // The first public method that has the requested name and carries @UniJSMethod is used,
        // and the search ends there.
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(target[1]) || !method.isAnnotationPresent(UniJSMethod.class)) {
                continue;
            }
            Type[] types = method.getGenericParameterTypes();
            Object[] values = new Object[types.length];
            // Callback parameters get a printing callback and use up no JSON element. Every other
            // parameter takes the next array element converted to its generic type: (String,
            // UniJSCallback, int) with ["a", 3] receives "a", a callback and 3.
            for (int i = 0, arg = 0; i < types.length; i++) {
                values[i] = types[i] == UniJSCallback.class ? callback(name) : args.getObject(arg++, types[i]);
            }
            try {
                Object result = method.invoke(module, values);
                // Void methods print nothing here, so their output only shows through callbacks.
                if (method.getReturnType() != void.class) {
                    print("return " + name + ": " + text(result));
                }
            } catch (InvocationTargetException e) {
                print("error " + name + ": " + e.getCause().getMessage());
            }
            return;
        }
        // Reached when no public method with that name carries @UniJSMethod.
        print("error " + name + ": no such method");
    }

    private void answerPermissions(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting also updates the application's permission state so later permission checks
        // agree; denying leaves that state as it was.
        if (granted) {
            shadowOf(application).grantPermissions(request.requestedPermissions);
        }
        for (UniModule module : modules.values()) {
            // Every module receives the result with the original request code, and each has to
            // match the code itself.
            module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    private UniJSCallback callback(String name) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                print("callback " + name + ": " + text(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // Keep-alive deliveries print the same way, so repeated results such as successive
                // location updates appear as separate lines.
                invoke(data);
            }
        };
    }

    private static String text(Object value) {
        // Strings print raw, without JSON quotes. Any other value, null included, is serialized by
        // fastjson.
        return value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    private void print(String line) {
        System.out.println(line);
        out.add(line);
    }
}
