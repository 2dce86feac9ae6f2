/*
 * Checks the race's options and modes end to end. Each test sets preferences, builds a 480 by 800
 * Race and drives it by steps, taps and touches, then reads the outcome from Cartracks statics and
 * the activity. Preferences are cleared before each test, and Menu.video and the catalogue order
 * are put back after it, because Menu's statics outlive a test and the next Race reads them.
 */
package drowning.zebra.cartracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The race's options and modes (test drive, Zeemote, check-in, sound, music, the car catalogue,
 * demo), each through the activity behind the licence (go()).
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("DataGame", Context.MODE_PRIVATE);

    @Before
    public void clear() {
        prefs.edit().clear().commit();
    }

    @After
    public void menu() {
        Menu.video = false;
        Menu.coches.Order(3);
    }

    @Test
    public void testDriveRunsTheChosenCarAloneWithoutResults() {
        prefs.edit().putBoolean("testcar", true).commit();
        Menu.coches.Order(2);
        // numcar is 1-based, so car 5 is getCoche(4); getNumero counts from 0, hence the - 1.
        Menu.numcar = 5;
        Race r = new Race(480, 800);
        assertEquals(Menu.coches.getCoche(4).numero - 1, Cartracks.bugs[0].getNumero());
        for (int i = 1; i < 4; i++) assertFalse(Cartracks.bugs[i].isActivo());
        r.drive(400, 4000);
        // The player has more laps than the race has, and the activity finishes only on the back
        // key.
        assertTrue(Cartracks.bugs[0].getLap() > Cartracks.level.laps);
        assertEquals(1, Cartracks.tipoMensaje);
        assertFalse(r.activity.isFinishing());
        r.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(r.activity.isFinishing());
    }

    @Test
    public void zeemoteDrivesWhileResumed() {
        prefs.edit().putBoolean("zeemote", true).commit();
        Race r = new Race(480, 800);
        Menu.controller.button(0, 5, true);
        // Early in the countdown the button doesn't set pulso; the loop then steps until
        // contsemaforo falls below 50.
        assertFalse(Cartracks.pulso);
        Menu.controller.button(0, 5, false);
        while (r.activity.contsemaforo >= 50) r.step();
        Menu.controller.button(0, 5, true);
        assertEquals(Cartracks.bugs[0].coche_vmax, Cartracks.motor, 0);
        assertTrue(Cartracks.bugs[0].isAcelerando());
        Menu.controller.button(0, 5, false);
        assertEquals(0, Cartracks.motor, 0);
        assertFalse(Cartracks.bugs[0].isAcelerando());
        // The stick's y value sets motor: -43 gives 3, -100 gives the car's top speed, and 0 gives
        // 0 and stops accelerating.
        Menu.controller.joystick(0, -43);
        assertEquals(3, Cartracks.motor, 0);
        Menu.controller.joystick(0, -100);
        assertEquals(Cartracks.bugs[0].coche_vmax, Cartracks.motor, 0);
        Menu.controller.joystick(0, 0);
        assertEquals(0, Cartracks.motor, 0);
        assertFalse(Cartracks.bugs[0].isAcelerando());

        // With the controller on, a touch at (440, 400) shows a toast but doesn't accelerate.
        r.touch(MotionEvent.ACTION_DOWN, 440, 400);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Zeemotee is On"));
        assertFalse(Cartracks.bugs[0].isAcelerando());

        // While paused, the stick is ignored; after resume, button(1, 7, true) finishes the
        // activity.
        r.controller.pause();
        Menu.controller.joystick(0, -100);
        assertEquals(0, Cartracks.motor, 0);
        r.controller.resume();
        Menu.controller.button(1, 7, true);
        assertTrue(r.activity.isFinishing());
    }

    @Test
    public void checkInFromTheResultsOnlyForFirstOrSecond() {
        for (int place = 2; place <= 3; place++) {
            Race r = new Race(480, 800);
            r.drive(440, 20000);
            Cartracks.bugs[0].setRanking(place);
            ShadowLog.clear();
            // Taps just inside the top-left quarter of the width and fifth of the height. Second
            // place logs one check-in message, and third place logs none.
            r.tap(480 / 4 - 1, 800 / 5 - 1);
            List<ShadowLog.LogItem> checkins = ShadowLog.getLogsForTag("HeyzapLib");
            if (place == 2) assertEquals("checkin: I just completed level 1 with my Mini Cooper in Car Tracks!", checkins.get(0).msg);
            else assertTrue(checkins.isEmpty());
        }
    }

    /**
     * Records what the race asks of the sound manager, and passes it on.
     */
    static class Sounds extends SoundManager {
        /**
         * The field is set before the constructor body runs, so it holds the manager that was
         * installed before this one replaces it. Each call is passed on to it unless it is null.
         */
        final SoundManager real = Cartracks.mSoundManager;
        final List<Integer> played = new ArrayList<Integer>();
        final List<Integer> looped = new ArrayList<Integer>();
        final List<Integer> stopped = new ArrayList<Integer>();

        Sounds() {
            Cartracks.mSoundManager = this;
        }

        public void playSound(int index) {
            played.add(index);
            if (real != null) real.playSound(index);
        }

        public int playLoopedSound(int index) {
            // The looped index follows the player's vmotor in four bands: below 2.5 gives 6, below
            // 4 gives 7, below 4.7 gives 8, otherwise 9. A vmotor of 3.0 gives 7.
            assertEquals(6 + (Cartracks.bugs[0].vmotor < 2.5 ? 0 : Cartracks.bugs[0].vmotor < 4 ? 1 : Cartracks.bugs[0].vmotor < 4.7 ? 2 : 3), index);
            looped.add(index);
            return real == null ? 0 : real.playLoopedSound(index);
        }

        public void stopSound(int id) {
            stopped.add(id);
            if (real != null) real.stopSound(id);
        }
    }

    @Test
    public void soundsOfTheLightsAndTheEngineWhenSoundIsOn() {
        for (boolean on : new boolean[] { true, false }) {
            prefs.edit().putBoolean("sound", on).commit();
            Race r = new Race(480, 800);
            r.tap(240, 400);
            // Installed after the tap, before the countdown is stepped.
            Sounds sounds = new Sounds();
            List<Integer> lights = new ArrayList<Integer>();
            while (r.activity.contsemaforo > 0) {
                r.step();
                // Each newly played sound is taken as a light, and the lights must come at
                // contsemaforo 99, 60 and 20 in turn.
                if (lights.size() < sounds.played.size()) {
                    lights.add(sounds.played.get(lights.size()));
                    assertEquals(new int[] { 99, 60, 20 }[lights.size() - 1], r.activity.contsemaforo);
                }
            }
            r.touch(MotionEvent.ACTION_DOWN, 440, 400);
            for (int t = 0; t < 300; t++) {
                // The y value alternates between 400 and 401, with one step each time, for 300
                // steps.
                r.touch(MotionEvent.ACTION_MOVE, 440, 400 + t % 2);
                r.step();
            }
            r.touch(MotionEvent.ACTION_UP, 440, 400);
            if (on) {
                // The lights are two sounds of 4 and then a 5. The engine loop starts at index 6
                // and reaches 9, and releasing stops it, which leaves sonidoacel at -1.
                assertEquals(List.of(4, 4, 5), lights);
                assertEquals(6, (int) sounds.looped.get(0));
                assertTrue(sounds.looped.contains(9));
                assertTrue(sounds.stopped.contains(Cartracks.idsoundacel));
                assertEquals(-1, Cartracks.sonidoacel);
            } else {
                // With sound off, nothing reaches the manager.
                assertTrue(sounds.played.isEmpty() && sounds.looped.isEmpty() && sounds.stopped.isEmpty());
            }
        }
    }

    @Test
    public void musicFromTheFirstFrameAndPauseStopsAll() {
        // Every media source reports 60000 ms long with no preparation delay, so the shadow player
        // can play.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Race r = new Race(480, 800);
        MediaPlayer music = Cartracks.mediap_nivel;
        assertTrue(music.isPlaying());
        r.tap(240, 400);
        while (r.activity.contsemaforo > 0) r.step();
        Sounds sounds = new Sounds();
        r.touch(MotionEvent.ACTION_DOWN, 440, 400);
        r.step();
        float x = Cartracks.bugs[0].getX(), y = Cartracks.bugs[0].getY();

        r.controller.pause();
        assertTrue(sounds.stopped.contains(Cartracks.idsoundacel));
        // Pause releases the music, which leaves the player in END and the field null, and 100
        // ticks afterwards must not move the car.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        assertNull(Cartracks.mediap_nivel);
        for (int t = 0; t < 100; t++) r.tick();
        assertEquals(x, Cartracks.bugs[0].getX(), 0);
        assertEquals(y, Cartracks.bugs[0].getY(), 0);
    }

    @Test
    public void catalogueSortsAndFeedsTheRace() {
        Coches coches = Menu.coches;
        for (int key = 0; key <= 5; key++) {
            coches.Order(key);
            for (int i = 1; i < 56; i++) {
                // For keys 1 to 4, consecutive cars must not decrease in acceleration, top speed,
                // price or grip; keys 0 and 5 order by name, ignoring case. There are 56 cars,
                // indexes 0 to 55, and number 56 is found whatever the order.
                Coches.Cochealm a = coches.getCoche(i - 1), b = coches.getCoche(i);
                float[] ka = { 0, a.coche_acc, a.coche_vmax, a.precio, a.coche_grip }, kb = { 0, b.coche_acc, b.coche_vmax, b.precio, b.coche_grip };
                if (key >= 1 && key <= 4) assertTrue(ka[key] <= kb[key]);
                else assertTrue(a.nombre.compareToIgnoreCase(b.nombre) <= 0);
            }
            assertEquals("Porsche 956", coches.getCocheNumero(56).nombre);
        }
        Race r = new Race(480, 800);
        for (Coche c : Cartracks.bugs) {
            // getNumero counts from 0 and the catalogue's numbers from 1. Opponents get a
            // coche_vexit 0.5 below the catalogue's, and the player gets the catalogue's own.
            Coches.Cochealm alm = coches.getCocheNumero(c.getNumero() + 1);
            assertEquals(alm.coche_grip, c.coche_grip);
            assertEquals(alm.coche_acc, c.coche_acc, 0);
            assertEquals(alm.coche_vmax, c.coche_vmax, 0);
            assertEquals(alm.coche_vexit - (c.esjugador ? 0 : 0.5f), c.coche_vexit, 0.0001);
        }
    }

    @Test
    public void demoDrivesThePlayersCar() {
        Menu.video = true;
        Race r = new Race(480, 800);
        r.tap(240, 400);
        for (int t = 0; t < 400; t++) r.step();
        // In the demo, the player's car is built as a non-player car and gets past point 20 of its
        // lane within 400 steps.
        assertFalse(Cartracks.bugs[0].esjugador);
        assertTrue(Cartracks.bugs[0].getNumcamino() > 20);
    }
}
