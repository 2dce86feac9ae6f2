package drowning.zebra.cartracks;

import android.app.Activity;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import drowning.zebra.ia.OrdenarPorRank;
import drowning.zebra.ia.Path;
import drowning.zebra.ia.Rank;
import drowning.zebra.network.Carrera;
import drowning.zebra.network.Jugada;

/**
 * One race: its lanes, laps and opponents, the player's recorded moves, its backgrounds and music.
 */
public class Level {

	public static Random rand = new Random();

	/**
	 * Lane widths apart across the road, and the map units between two points of a lane.
	 */
	static final float ANCHOCARRIL = 16f;
	static final float PASO = 9f;
	/**
	 * The game server on this machine, unless the setting "servidor" names another.
	 */
	static final String SERVIDOR = "http://localhost:8090";

	public int laps = 3;
	/**
	 * The four lanes; a car in lane carril follows carriles[carril-1].
	 */
	public Path[] carriles = new Path[4];
	/**
	 * Per lane: the car of the opponent that starts there (-1 for a random one), its country, and
	 * the moves it replays (empty to drive by its own rules).
	 */
	public int[] otroscoches = { -1, -1, -1, -1 };
	public String[] paises = { "", "", "", "" };
	@SuppressWarnings("unchecked")
	public ArrayList<Jugada>[] partidaotro = new ArrayList[4];
	/**
	 * The player's moves in this race.
	 */
	public ArrayList<Jugada> jugadas = new ArrayList<Jugada>();

	Level(int nivel) {
		for (int i = 0; i < 4; i++) {
			carriles[i] = new Path();
			partidaotro[i] = new ArrayList<Jugada>();
		}
		Cartracks.level_running = true;
		if (Cartracks.music) {
			Cartracks.mediap_nivel = MediaPlayer.create(Cartracks.context, R.raw.f1);
		}
	}

	/**
	 * Ranks the four cars, the leader 1: more laps first, then fewer points left on the car's own
	 * lane.
	 */
	static void ranking() {
		Rank[] ranks = new Rank[Cartracks.TOTALCARS];
		for (int i = 0; i < ranks.length; i++) {
			Coche c = Cartracks.bugs[i];
			ranks[i] = new Rank(c.getNumcamino(), i, c.getLap(), Cartracks.level.carriles[c.carril - 1].getSize());
		}
		Arrays.sort(ranks, new OrdenarPorRank());
		for (int i = 0; i < ranks.length; i++) {
			Cartracks.bugs[ranks[i].getBug()].setRanking(ranks.length - i);
		}
	}

	/**
	 * Records a move of the player; aceleracion -1 marks leaving the road.
	 */
	void guardaMov(int numcamino, float aceleracion) {
		jugadas.add(new Jugada(numcamino, aceleracion));
	}

	/**
	 * The level's background textures, built on the GL thread after the common ones.
	 */
	void creaFondos(int nivel) {
		if (Cartracks.hd) Cartracks.readTexturesLevelHD(nivel);
		else Cartracks.readTexturesLevel(nivel);
	}

	/**
	 * Lays the four lanes of circuit n, once a race, into the empty paths that the level starts
	 * with: side by side across the road, each a loop through the cells of its path from the middle
	 * of the start cell. Cell i + 8j covers map x 128i to 128i+128 and y 896-128j to 1024-128j. Where Cartracks.reverse is set the lanes are driven the other way.
	 */
	void creaPathsConMascara(int n) {
		int[] camino = Menu.circuitos.getPath(n);
		for (int k = 0; k < 4; k++) {
			float desvio = (k - 1.5f) * ANCHOCARRIL;
			tramo(carriles[k], camino, 0, desvio, 0.5f, 1f);
			for (int c = 1; c < camino.length; c++) {
				tramo(carriles[k], camino, c, desvio, 0f, 1f);
			}
			tramo(carriles[k], camino, 0, desvio, 0f, 0.5f);
			if (Cartracks.reverse) carriles[k].invierteCamino();
		}
	}

	/**
	 * Adds the points of cell camino[c] from t0 to before t1 (0 where the road enters the cell, 1
	 * where it leaves) to a lane desvio units left of the middle of the road: a straight line, or
	 * a quarter circle round the corner between the two sides.
	 */
	private void tramo(Path carril, int[] camino, int c, float desvio, float t0, float t1) {
		int celda = camino[c];
		float[] a = lado(celda, camino[(c + camino.length - 1) % camino.length]);
		float[] b = lado(celda, camino[(c + 1) % camino.length]);
		float xc = 128 * (celda % 8) + 64;
		float yc = 960 - 128 * (celda / 8);
		boolean recta = a[0] + b[0] == 2 * xc && a[1] + b[1] == 2 * yc;
		float kx = a[0] + b[0] - xc, ky = a[1] + b[1] - yc;
		double a0 = Math.atan2(a[1] - ky, a[0] - kx);
		double giro = Math.atan2(b[1] - ky, b[0] - kx) - a0;
		if (giro > Math.PI) giro -= 2 * Math.PI;
		if (giro < -Math.PI) giro += 2 * Math.PI;
		float radio = 64 - Math.signum((float) giro) * desvio;
		float largo = recta ? 128 : (float) (Math.abs(giro) * radio);
		int m = Math.max(1, Math.round(largo / PASO));
		for (int i = 0; i < m; i++) {
			float t = (float) i / m;
			if (t < t0 || t >= t1) continue;
			if (recta) {
				float tx = (b[0] - a[0]) / 128, ty = (b[1] - a[1]) / 128;
				carril.addPoint(Math.round(a[0] + t * (b[0] - a[0]) - desvio * ty), Math.round(a[1] + t * (b[1] - a[1]) + desvio * tx));
			} else {
				double ang = a0 + t * giro;
				carril.addPoint((int) Math.round(kx + radio * Math.cos(ang)), (int) Math.round(ky + radio * Math.sin(ang)));
			}
		}
	}

	/**
	 * The middle of the side of cell celda that it shares with the cell vecina.
	 */
	private static float[] lado(int celda, int vecina) {
		float xc = 128 * (celda % 8) + 64;
		float yc = 960 - 128 * (celda / 8);
		int d = vecina - celda;
		if (d == 1) return new float[] { xc + 64, yc };
		if (d == -1) return new float[] { xc - 64, yc };
		if (d == 8) return new float[] { xc, yc - 64 };
		return new float[] { xc, yc + 64 };
	}

	/**
	 * The game server's address, a setting of the game.
	 */
	static String servidor() {
		return Cartracks.context.getSharedPreferences("DataGame", Activity.MODE_PRIVATE).getString("servidor", SERVIDOR);
	}

	/**
	 * Sends the finished race to the game's server: the circuit, the player's starting lane, car,
	 * country, time and moves. It runs on its own thread, so a server that can't be reached only
	 * leaves the race unsent.
	 */
	void saveData() {
		Carrera carrera = new Carrera();
		carrera.circuito = Cartracks.numerocircuito;
		carrera.carril = Cartracks.bugs[0].getCarrilinicial();
		carrera.coche = Cartracks.bugs[0].getNumero();
		carrera.pais = Cartracks.bugs[0].pais;
		carrera.tiempo = Cartracks.timerfin - Cartracks.timerinicio;
		carrera.jugadas = jugadas;
		try {
			carrera.enviar(servidor());
		} catch (Exception e) {
			System.out.println("race not sent: " + e);
		}
	}

	/**
	 * Each lane with a race stored on this circuit takes its car, country and moves from the one
	 * whose time is nearest the player's best time (the fastest when time is 0, none yet). Lanes
	 * without one, or all of them when the server can't be reached, keep a random opponent.
	 */
	void getInternetData(int car, long time) {
		try {
			Carrera[] cercana = new Carrera[4];
			for (Carrera c : Carrera.pide(servidor(), Cartracks.numerocircuito)) {
				int i = c.carril - 1;
				if (cercana[i] == null || Math.abs(c.tiempo - time) < Math.abs(cercana[i].tiempo - time)) cercana[i] = c;
			}
			for (int i = 0; i < 4; i++) {
				if (cercana[i] == null) continue;
				otroscoches[i] = cercana[i].coche;
				paises[i] = cercana[i].pais;
				partidaotro[i] = cercana[i].jugadas;
			}
		} catch (Exception e) {
			System.out.println("no races from the server: " + e);
		}
	}
}
