package drowning.zebra.cartracks;

import com.zeemote.zc.Controller;

/**
 * The state that the menu hands to the race.
 */
public class Menu {
	public static Coches coches = new Coches();
	public static Circuitos circuitos = new Circuitos();
	/**
	 * The Zeemote controller; Cartracks listens to it while the zeemote preference is on.
	 */
	public static Controller controller = new Controller();
	/**
	 * In the demo the player's car drives itself.
	 */
	public static boolean video = false;
	/**
	 * 1-based position in the car list (Coches.getCoche) of the car taken for a test drive.
	 */
	public static int numcar = 1;
	public static boolean resumido = false;
	public static boolean finalizado = false;
}
