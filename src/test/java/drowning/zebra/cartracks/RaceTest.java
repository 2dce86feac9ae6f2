package drowning.zebra.cartracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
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
