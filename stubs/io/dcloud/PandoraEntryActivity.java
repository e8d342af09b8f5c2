// Stand-in for the uni-app SDK (served by no registry).
package io.dcloud;

import android.app.Activity;

/** The app's entry activity. */
public class PandoraEntryActivity extends Activity {
}
