/*
 * Finds the activity that the package's launcher intent names and runs it through Robolectric's
 * full start-up. It prints what the activity shows, then asserts that it is Cartracks showing the
 * main layout's root view type, that the first FlurryAgent log line is the session start, that the
 * latest toast holds the licence message and that the activity is finishing.
 */
package drowning.zebra.cartracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, as the phone's launcher does it; it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensCartracksWhichRefusesWithoutALicence() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity, so
        // the test fails here before it prints anything.
        Class<? extends Activity> started = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so whatever the activity
        // does in those callbacks has already happened by the next line.
        Activity activity = Robolectric.buildActivity(started, launch).setup().get();

        View shown = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("screen: " + started.getSimpleName() + " shows " + shown.getClass().getSimpleName()
                + (shown.getClass() == LayoutInflater.from(activity).inflate(R.layout.main, null).getClass() ? " (layout main)" : ""));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) System.out.println("analytics: " + item.msg);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("finishing: " + activity.isFinishing());

        assertEquals(Cartracks.class, started);
        // Only the view classes are compared, so any root view of the same class as main's root
        // would pass.
        assertEquals(LayoutInflater.from(activity).inflate(R.layout.main, null).getClass(), shown.getClass());
        assertEquals("session started", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
        assertEquals("The key is not valid.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
