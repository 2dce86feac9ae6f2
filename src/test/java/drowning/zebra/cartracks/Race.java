package drowning.zebra.cartracks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives a race as the phone does: the activity behind the licence check (go()), the timer's ticks
 * from the main looper, the renderer called as GLSurfaceView's thread calls it, taps on the screen.
 */
class Race {
    final ActivityController<Cartracks> controller = Robolectric.buildActivity(Cartracks.class).create().resume();
    final Cartracks activity = controller.get();
    final Gl gl = new Gl();
    int width, height;

    /**
     * go(), the first tick that builds the level, then the surface and its first frame.
     */
    Race(int width, int height) {
        this.width = width;
        this.height = height;
        activity.go();
        tick();
        activity.onSurfaceCreated(gl.gl, null);
        activity.onSurfaceChanged(gl.gl, width, height);
        activity.onDrawFrame(gl.gl);
    }

    void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
    }

    /**
     * One tick and the frame it asks for.
     */
    void step() {
        tick();
        activity.onDrawFrame(gl.gl);
    }

    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        activity.onTouch(null, MotionEvent.obtain(t, t, action, x, y, 0));
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Dismisses the ready screen, then holds a finger at x, which moves a little each tick, and
     * steps until the results show, most ticks at the most.
     */
    int drive(float x, int most) {
        tap(width / 2f, height / 2f);
        touch(MotionEvent.ACTION_DOWN, x, height / 2f);
        int ticks = 0;
        while (Cartracks.tipoMensaje != 2 && ticks < most) {
            touch(MotionEvent.ACTION_MOVE, x, height / 2f + ticks % 2);
            step();
            ticks++;
        }
        return ticks;
    }
}
