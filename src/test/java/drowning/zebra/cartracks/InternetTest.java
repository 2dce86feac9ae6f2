/*
 * Starts a ServidorCarreras on a free port for each test and stops it afterwards. The preferences
 * point "servidor" at it, with internet opponents on and country ar. The tests check that a
 * finished race reaches the server and comes back as opponents, that a lane takes the race nearest
 * in time, and that without a server the race still runs with random opponents.
 */
package drowning.zebra.cartracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import drowning.zebra.network.Carrera;
import drowning.zebra.network.Jugada;
import drowning.zebra.server.ServidorCarreras;

@RunWith(RobolectricTestRunner.class)
public class InternetTest {

    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("DataGame", Context.MODE_PRIVATE);
    ServidorCarreras servidor;
    String direccion;

    @Before
    public void server() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reads back.
        servidor = new ServidorCarreras(0);
        direccion = "http://localhost:" + servidor.getPort();
        prefs.edit().clear().putBoolean("internetcars", true).putString("servidor", direccion).putString("pais", "ar").commit();
    }

    @After
    public void stop() {
        servidor.stop();
    }

    /**
     * A finished race is sent; in the next race the opponents on lanes with a stored race drive
     * its car, under its country, replaying its moves.
     */
    @Test
    public void aFinishedRaceComesBackAsOpponents() throws Exception {
        Race first = new Race(480, 800);
        first.drive(440, 20000);
        // Waits for Cartracks.mc to end before the server is asked, so the race read back at index
        // 0 of circuit 0 is the one just sent.
        Cartracks.mc.join();
        Coche player = Cartracks.bugs[0];
        Carrera sent = Carrera.pide(direccion, 0).get(0);
        assertEquals(player.getCarrilinicial(), sent.carril);
        assertEquals(player.getNumero(), sent.coche);
        assertEquals("ar", sent.pais);
        assertEquals(Cartracks.timerfin - Cartracks.timerinicio, sent.tiempo);
        assertEquals(Cartracks.level.jugadas.size(), sent.jugadas.size());
        // Resends the same race under each of the other lanes, so all four lanes of circuit 0 hold
        // a race with the same car, country and moves.
        for (int lane = 1; lane <= 4; lane++) {
            if (lane == player.getCarrilinicial()) continue;
            sent.carril = lane;
            sent.enviar(direccion);
        }
        first.tap(240, 400);
        first.step();

        // The stored races are already loaded into every lane as soon as the next race is built,
        // before it is driven.
        Race next = new Race(480, 800);
        for (int i = 0; i < 4; i++) {
            assertEquals(sent.coche, Cartracks.level.otroscoches[i]);
            assertEquals("ar", Cartracks.level.paises[i]);
            assertEquals(sent.jugadas.size(), Cartracks.level.partidaotro[i].size());
        }
        next.drive(440, 20000);
        for (int i = 1; i < 4; i++) {
            assertEquals(sent.coche, Cartracks.bugs[i].getNumero());
            assertEquals("ar", Cartracks.bugs[i].pais);
            // An indicejugada above 0 shows that each opponent replayed at least one stored move.
            assertTrue(Cartracks.bugs[i].indicejugada > 0);
        }
        assertTrue(next.gl.drawn.contains(Cartracks.textures.get(71).texture[0]));
    }

    /**
     * A lane takes the race whose time is nearest the player's best time, the fastest when there
     * is none, and only races of this circuit.
     */
    @Test
    public void theNearestTimeWins() throws Exception {
        send(1, 2, 7, 50000);
        send(1, 2, 9, 90000);
        send(0, 3, 11, 60000);
        // servidor() reads its preference through Cartracks.context, and turning music off keeps
        // the Level constructor from creating a player.
        Cartracks.context = RuntimeEnvironment.getApplication();
        Cartracks.music = false;
        Cartracks.numerocircuito = 1;
        // Lane 2 holds races of 50000 and 90000. A best of 60000 is 10000 from car 7's time, 85000
        // is 5000 from car 9's, and 0 takes the faster race, car 7's. Lane 3's only race is on
        // circuit 0, so that lane gets none.
        long[] best = { 60000, 85000, 0 };
        int[] car = { 7, 9, 7 };
        for (int i = 0; i < best.length; i++) {
            Level level = new Level(1);
            level.getInternetData(0, best[i]);
            assertEquals(car[i], level.otroscoches[1]);
            assertEquals(1, level.partidaotro[1].size());
            assertEquals(-1, level.otroscoches[2]);
        }
    }

    private void send(int circuito, int carril, int coche, long tiempo) throws Exception {
        Carrera c = new Carrera();
        c.circuito = circuito;
        c.carril = carril;
        c.coche = coche;
        c.tiempo = tiempo;
        c.jugadas.add(new Jugada(5, 0.4f));
        c.enviar(direccion);
    }

    /**
     * With no server the race starts with random opponents and ends as usual.
     */
    @Test
    public void noServerLeavesRandomOpponents() throws Exception {
        int closed;
        // Opening and then closing a socket on port 0 yields a port where nothing listens, so
        // every request to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        prefs.edit().putString("servidor", "http://localhost:" + closed).commit();
        Race r = new Race(480, 800);
        for (int i = 0; i < 4; i++) {
            assertEquals(-1, Cartracks.level.otroscoches[i]);
            assertTrue(Cartracks.level.partidaotro[i].isEmpty());
        }
        r.drive(440, 20000);
        Cartracks.mc.join();
        r.tap(240, 400);
        r.step();
        assertTrue(r.activity.isFinishing());
    }
}
