package drowning.zebra.cartracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import drowning.zebra.ia.Path;

@RunWith(RobolectricTestRunner.class)
public class RaceTest {

    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("DataGame", Context.MODE_PRIVATE);

    /**
     * A whole race from the grid to the results and out, with HD backgrounds on the first circuit,
     * then with the smaller set on the second, and in low-memory mode: three times in one process.
     */
    @Test
    public void raceEndsOnTheResultsAndCloses() {
        race(480, 800, 154, 0, false);
        race(320, 480, 151, 1, false);
        race(480, 800, 151, 1, true);
    }

    private void race(int width, int height, int minimap, int circuit, boolean lowmem) {
        prefs.edit().clear().putInt("actualcircuit", circuit).putInt("lastcircuit", circuit).putBoolean("lowmem", lowmem).commit();
        Race r = new Race(width, height);
        assertTrue(r.drive(width - 40, 20000) < 20000);
        assertEquals(3, Cartracks.bugs[0].getLap());
        assertEquals(Cartracks.level.laps, Cartracks.bugs[0].getLap());
        assertTrue(Cartracks.textures.get(minimap).texture[0] != 0);
        assertTrue(r.gl.drawn.contains(Cartracks.textures.get(minimap).texture[0]));

        Set<Integer> places = new HashSet<Integer>();
        for (Coche c : Cartracks.bugs) places.add(c.getRanking());
        assertEquals(Set.of(1, 2, 3, 4), places);
        int place = Cartracks.bugs[0].getRanking();
        assertEquals(Cartracks.puntosPorRanking(place, 1), prefs.getInt("dinero", -1));
        assertEquals(Cartracks.timerfin - Cartracks.timerinicio, prefs.getLong("timecircuit" + circuit, 0));
        assertTrue(prefs.getLong("timecircuit" + circuit, 0) > 0);
        assertEquals(place <= 2 ? circuit + 1 : circuit, prefs.getInt("lastcircuit", 0));

        r.tap(width / 2f, height / 2f);
        r.step();
        for (int i = 0; i < 4; i++) {
            assertEquals(Cartracks.puntosPorRanking(Cartracks.bugs[i].getRanking(), 1), prefs.getInt("bugscore" + i, -1));
        }
        assertTrue(r.activity.isFinishing());
    }

    /**
     * go(): a full-screen GL view, the level, the selected car in a lane of its own, three
     * opponents near it in the others, the camera; all there when the surface comes before the
     * timer's first tick, in a process's first race too.
     */
    @Test
    public void setUp() {
        prefs.edit().clear().putInt("numcarsel", 14).commit();
        Cartracks.bugs = null;
        Cartracks activity = Robolectric.buildActivity(Cartracks.class).create().resume().get();
        activity.go();
        activity.onSurfaceCreated(new Gl().gl, null);
        assertEquals(150, Cartracks.textures.size());
        assertTrue(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof android.opengl.GLSurfaceView);
        assertTrue((activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(Cartracks.nivel >= 1 && Cartracks.nivel <= 8);
        assertEquals(13, Cartracks.bugs[0].getNumero());
        Set<Integer> lanes = new HashSet<Integer>();
        for (Coche c : Cartracks.bugs) {
            lanes.add(c.carril);
            assertTrue(Math.abs(c.getNumero() - 13) <= 4);
        }
        assertEquals(4, lanes.size());
        assertTrue(activity.camera != null);
    }

    /**
     * The ready screen over the flying camera, then the race's pieces; the throttle follows the
     * finger's x and a release coasts.
     */
    @Test
    public void drawingAndThrottle() {
        prefs.edit().clear().commit();
        Race r = new Race(480, 800);
        assertEquals(150 + 16, Cartracks.textures.size());
        float x = r.activity.camera.getX(), y = r.activity.camera.getY();
        r.step();
        assertTrue(r.gl.drawn.contains(Cartracks.textures.get(145).texture[0]));
        assertTrue(x != r.activity.camera.getX() || y != r.activity.camera.getY());
        r.tap(240, 400);
        r.gl.drawn.clear();
        while (r.activity.contsemaforo > 0) r.step();
        r.touch(MotionEvent.ACTION_DOWN, 240, 400);
        assertEquals(Cartracks.bugs[0].coche_vmax / 2, Cartracks.motor, 0.001);
        assertTrue(Cartracks.bugs[0].isAcelerando());
        for (int t = 0; t < 50; t++) r.step();
        r.touch(MotionEvent.ACTION_UP, 240, 400);
        assertEquals(0, Cartracks.motor, 0);
        assertFalse(Cartracks.bugs[0].isAcelerando());
        // lights, lap, speedometer and needles, minimap dots, the player's rank label, the cars
        for (int t : new int[] { 142, 143, 144, 146, 90, 91, 92, 85, 86, 87, 88, 80 + Cartracks.bugs[0].getRanking(), 150, 151, 152, 153, 154 }) {
            assertTrue("texture " + t, r.gl.drawn.contains(Cartracks.textures.get(t).texture[0]));
        }
        for (Coche c : Cartracks.bugs) assertTrue(r.gl.drawn.contains(Cartracks.textures.get(c.getDibujo()).texture[0]));
    }

    /**
     * Two overlapping cars exchange their speeds once a frame, each stunned for 15 times the
     * other's speed.
     */
    @Test
    public void collidingCarsExchangeSpeedsOnce() {
        prefs.edit().clear().commit();
        Race r = new Race(480, 800);
        r.tap(240, 400);
        while (r.activity.contsemaforo > 0) r.step();
        Coche a = Cartracks.bugs[1], b = Cartracks.bugs[2];
        b.setX(a.getX());
        b.setY(a.getY());
        a.vmotor = 5;
        b.vmotor = 2.5f;
        r.step();
        // stunned opponents lose 0.1 a tick
        assertEquals(2.4, a.vmotor, 0.0001);
        assertEquals(4.9, b.vmotor, 0.0001);
        assertEquals(37 - 1, a.contbellotazo);
        assertEquals(75 - 1, b.contbellotazo);
    }

    /**
     * The ready screen's camera keeps its heading while the point it flies to lies straight ahead.
     */
    @Test
    public void cameraKeepsAHeadingThatIsReached() {
        Cartracks.music = false;
        Cartracks.level = new Level(1);
        for (int y : new int[] { 600, 550, 100 }) Cartracks.level.carriles[0].addPoint(512, y);
        Camera camera = new Camera(512, 512);
        camera.refresh();
        assertEquals(512, camera.getX(), 0.001);
        assertEquals(507, camera.getY(), 0.001);
    }

    /**
     * The leader is 1: more laps first, then fewer points left on the car's own lane.
     */
    @Test
    public void rankingByLapsThenPointsLeft() {
        Cartracks.music = false;
        Cartracks.level = new Level(1);
        Cartracks.bugs = new Coche[4];
        int[] sizes = { 100, 150, 100, 100 };
        int[] laps = { 1, 1, 2, 0 };
        int[] at = { 50, 70, 5, 99 };
        for (int i = 0; i < 4; i++) {
            Cartracks.level.carriles[i] = new Path();
            for (int p = 0; p < sizes[i]; p++) Cartracks.level.carriles[i].addPoint(p, 0);
            Cartracks.bugs[i] = new Coche(i, 0, 0, 0, 0, true, i + 1);
            Cartracks.bugs[i].setLap(laps[i]);
            Cartracks.bugs[i].setNumcamino(at[i]);
        }
        Level.ranking();
        // 50 left beats 80 left on a longer lane; two laps beat one; no lap comes last
        assertEquals(2, Cartracks.bugs[0].getRanking());
        assertEquals(3, Cartracks.bugs[1].getRanking());
        assertEquals(1, Cartracks.bugs[2].getRanking());
        assertEquals(4, Cartracks.bugs[3].getRanking());
    }
}
