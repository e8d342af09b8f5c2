// Stand-in for the uni-app SDK (io.dcloud), which no registry serves: only what the plugins call.
package io.dcloud;

import android.app.Activity;

/** The app's entry activity. */
public class PandoraEntryActivity extends Activity {
}
