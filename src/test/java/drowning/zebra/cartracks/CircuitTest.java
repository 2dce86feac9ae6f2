/*
 * Lays the four lanes of both circuits through Level, then checks their shape and that a car
 * driven along one counts laps. lanes() sets the Cartracks statics that the Level constructor
 * reads. Music is off, so no MediaPlayer is created, and reverse is on, so every lane runs against
 * the order of Circuitos.getPath. aLapALoop also puts the level, the circuit number and a fresh
 * array of four cars into Cartracks statics before it builds the cars.
 */
package drowning.zebra.cartracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import drowning.zebra.ia.Path;
import drowning.zebra.ia.Point;

@RunWith(RobolectricTestRunner.class)
public class CircuitTest {

    private Level lanes(int n) {
        Cartracks.music = false;
        Cartracks.reverse = true;
        Level level = new Level(1);
        level.creaPathsConMascara(n);
        return level;
    }

    /**
     * Each lane is a loop from the start cell, leaving it the way the grid faces, with every step
     * within the reach of a car at top speed; the grid's four cars don't touch.
     */
    @Test
    public void lanesAreClosedLoopsFromTheGrid() {
        for (int n = 0; n < 2; n++) {
            Level level = lanes(n);
            int inic = Menu.circuitos.getInic(n);
            // With reverse on, a start on tile 0 heads west (180 degrees), and a vertical start
            // heads north, which is increasing map y (90 degrees).
            double faces = Menu.circuitos.getCircuit(n)[inic] == 0 ? 180 : 90;
            for (int k = 0; k < 4; k++) {
                Path lane = level.carriles[k];
                Point first = lane.points[0];
                assertEquals(inic % 8, first.getX() / 128);
                // Map y grows upward, so the row is (1024 - y) / 128: a point at y 832 gives row
                // 1.
                assertEquals(inic / 8, (1024 - first.getY()) / 128);
                double heading = Math.toDegrees(Math.atan2(lane.points[1].getY() - first.getY(), lane.points[1].getX() - first.getX()));
                assertEquals(faces, (heading + 360) % 360, 1);
                // The modulo also checks the step from the last point back to the first, which
                // closes the loop. A straight cell holds round(128 / 9) = 14 points, 128 / 14 ≈
                // 9.1 apart, inside the range of 7.3 to 12.3.
                for (int i = 0; i < lane.getSize(); i++) {
                    Point p = lane.points[i], q = lane.points[(i + 1) % lane.getSize()];
                    double step = Math.hypot(q.getX() - p.getX(), q.getY() - p.getY());
                    assertTrue("circuit " + n + " lane " + k + " step " + i + ": " + step, step >= 7.3 && step <= 7.3 + 5);
                }
                for (int o = k + 1; o < 4; o++) {
                    Point other = level.carriles[o].points[0];
                    // Neighbouring lanes start 16 units apart across the road, more than the two
                    // radii of 6 together.
                    assertFalse(Collide.collideCircle(first.getX(), first.getY(), 6, other.getX(), other.getY(), 6));
                }
            }
        }
    }

    /**
     * A car driven round its lane passes every point of it once a lap, and counts one lap a loop.
     */
    @Test
    public void aLapALoop() {
        for (int n = 0; n < 2; n++) {
            Cartracks.numerocircuito = n;
            Cartracks.level = lanes(n);
            Cartracks.sound = false;
            Cartracks.bugs = new Coche[4];
            for (int k = 0; k < 4; k++) {
                for (int b = 0; b < 4; b++) {
                    // Only car 1 gets the true flag and the lane under test, k + 1; the other cars
                    // use lane 1.
                    Cartracks.bugs[b] = new Coche(b, 0, 0, 0, 0, b == 1, b == 1 ? k + 1 : 1);
                    Cartracks.bugs[b].setCarrilinicial(Cartracks.bugs[b].carril);
                }
                Coche car = Cartracks.bugs[1];
                Path lane = Cartracks.level.carriles[k];
                car.setX(lane.points[0].getX());
                car.setY(lane.points[0].getY());
                // Point 0 counts as passed because the car starts on it.
                Set<Integer> passed = new HashSet<Integer>(Set.of(0));
                for (int t = 0; t < 5000 && car.getLap() < 2; t++) {
                    int lap = car.getLap();
                    car.refresh();
                    if (car.getLap() != lap) {
                        assertEquals(lap + 1, car.getLap());
                        // Each lap change must add exactly one lap and come after a visit to every
                        // point. Clearing the set and then adding the current point starts the
                        // next lap's set.
                        assertEquals(lane.getSize(), passed.size());
                        passed.clear();
                    }
                    passed.add(car.getNumcamino());
                }
                assertEquals(2, car.getLap());
            }
        }
    }
}
