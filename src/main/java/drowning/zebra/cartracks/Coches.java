/*
 * Builds a fixed catalog of 56 cars, each with handling figures, a price and a number, and keeps
 * it sorted by one chosen key. The constructor fills every slot, numbers each car by its slot, and
 * then sorts by price. Order re-sorts the same array in place through a list view, so array
 * positions change while numero does not. getCoche reads a car by its sorted position, and
 * getCocheNumero finds a car by numero. The shared orden field drives both Order and Comparador.
 */
package drowning.zebra.cartracks;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Coches {

	/**
	 * Holds exactly 56 cars. After any Order call its slots are in sorted order, because the list
	 * sorted in Order is a view backed by this array.
	 */
	public Cochealm coches[] = new Cochealm[56];

	/**
	 * Fixed-size view over coches made by Arrays.asList. It is null until Order runs, and the
	 * constructor calls Order at its end, so getCoche works on any constructed instance.
	 */
	private List cochesord;

	/**
	 * Sort key read by Comparador at compare time: 0 nombre, 1 coche_acc, 2 coche_vmax, 3 precio,
	 * 4 coche_grip. It starts at 3, so a new catalog is ordered by precio.
	 */
	int orden = 3;

	Coches() {

		int i;
		// Numbers the first 28 slots 1 to 28 and the other 28 slots 31 to 58, so no car has 29 or
		// 30. numero is set here by slot and stays with the car when the array is later sorted.
		for (i = 0; i < 56; i++) {
			coches[i] = new Cochealm();
			if (i <= 27)
				coches[i].numero = i + 1;
			else
				coches[i].numero = i + 3;
		}

		// Each block below overwrites the defaults of the next slot in turn. Slots 0 to 27 are
		// filled here, and the try block continues from 28 to 55, which reaches exactly the end of
		// the array.
		i = 0;
		coches[i].nombre = "Mini Cooper";
		coches[i].coche_grip = 160;
		coches[i].coche_acc = 0.34f;
		coches[i].coche_vmax = 5.2f;
		coches[i].coche_vexit = 4.9f;
		coches[i].precio = 100;

		i++;
		coches[i].nombre = "Ford Focus RS ";
		coches[i].coche_grip = 160;
		coches[i].coche_acc = 0.35f;
		coches[i].coche_vmax = 5.5f;
		coches[i].coche_vexit = 5.2f;
		coches[i].precio = 200;

		i++;
		coches[i].nombre = "Seat Leon ";
		coches[i].coche_grip = 160;
		coches[i].coche_acc = .38f;
		coches[i].coche_vmax = 5.4f;
		coches[i].coche_vexit = 5.1f;
		coches[i].precio = 250;

		i++;
		coches[i].nombre = "Holden L34 Torana";
		coches[i].coche_grip = 155;
		coches[i].coche_acc = .37f;
		coches[i].coche_vmax = 5.5f;
		coches[i].coche_vexit = 5.2f;
		coches[i].precio = 400;

		i++;
		coches[i].nombre = "Ford Boss 302 Mustang";
		coches[i].coche_grip = 170;
		coches[i].coche_acc = .4f;
		coches[i].coche_vmax = 5.8f;
		coches[i].coche_vexit = 5.5f;
		coches[i].precio = 600;

		i++;
		coches[i].nombre = "Plymouth Barracuda";
		coches[i].coche_grip = 160;
		coches[i].coche_acc = 0.45f;
		coches[i].coche_vmax = 5.5f;
		coches[i].coche_vexit = 5.0f;
		coches[i].precio = 700;

		i++;
		coches[i].nombre = "Ferrari 330";
		coches[i].coche_grip = 160;
		coches[i].coche_acc = 0.36f;
		coches[i].coche_vmax = 5.7f;
		coches[i].coche_vexit = 5.5f;
		coches[i].precio = 950;

		i++;
		coches[i].nombre = "Dodge Charger";
		coches[i].coche_grip = 163;
		coches[i].coche_acc = 0.46f;
		coches[i].coche_vmax = 5.5f;
		coches[i].coche_vexit = 5.0f;
		coches[i].precio = 1200;

		i++;
		coches[i].nombre = "Nissan GT-R";
		coches[i].coche_grip = 160;
		coches[i].coche_acc = 0.45f;
		coches[i].coche_vmax = 5.7f;
		coches[i].coche_vexit = 5.4f;
		coches[i].precio = 1350;

		i++;
		coches[i].nombre = "Aston Martin DBS";
		coches[i].coche_grip = 160;
		coches[i].coche_acc = 0.43f;
		coches[i].coche_vmax = 5.8f;
		coches[i].coche_vexit = 5.2f;
		coches[i].precio = 1800;

		i++;
		coches[i].nombre = "BMW 320 SI";
		coches[i].coche_grip = 160;
		coches[i].coche_acc = 0.44f;
		coches[i].coche_vmax = 5.7f;
		coches[i].coche_vexit = 5.5f;
		coches[i].precio = 2000;

		i++;
		coches[i].nombre = "Porsche RS Spyder";
		coches[i].coche_grip = 160;
		coches[i].coche_acc = 0.50f;
		coches[i].coche_vmax = 5.7f;
		coches[i].coche_vexit = 5.4f;
		coches[i].precio = 2250;

		i++;
		coches[i].nombre = "Ferrari 308 GTB ";
		coches[i].coche_grip = 165;
		coches[i].coche_acc = 0.45f;
		coches[i].coche_vmax = 5.7f;
		coches[i].coche_vexit = 5.3f;
		coches[i].precio = 2500;

		i++;
		coches[i].nombre = "Ford GT Falken";
		coches[i].coche_grip = 170;
		coches[i].coche_acc = 0.43f;
		coches[i].coche_vmax = 5.8f;
		coches[i].coche_vexit = 5.4f;
		coches[i].precio = 3000;

		i++;
		coches[i].nombre = "Jaguar XKRS Trans-Am";
		coches[i].coche_grip = 157;
		coches[i].coche_acc = 0.47f;
		coches[i].coche_vmax = 5.5f;
		coches[i].coche_vexit = 5.2f;
		coches[i].precio = 3400;

		i++;
		coches[i].nombre = "Dodge Viper";
		coches[i].coche_grip = 163;
		coches[i].coche_acc = .5f;
		coches[i].coche_vmax = 5.6f;
		coches[i].coche_vexit = 5.0f;
		coches[i].precio = 4500;

		i++;
		coches[i].nombre = "Ferrari GT2 CRS";
		coches[i].coche_grip = 160;
		coches[i].coche_acc = 0.45f;
		coches[i].coche_vmax = 5.7f;
		coches[i].coche_vexit = 5.5f;
		coches[i].precio = 7000;

		i++;
		coches[i].nombre = "Ford GT40";
		coches[i].coche_grip = 160;
		coches[i].coche_acc = 0.4f;
		coches[i].coche_vmax = 6.2f;
		coches[i].coche_vexit = 5.8f;
		coches[i].precio = 8000;

		i++;
		coches[i].nombre = "Porsche 997 GT3 RS";
		coches[i].coche_grip = 155;
		coches[i].coche_acc = .47f;
		coches[i].coche_vmax = 5.9f;
		coches[i].coche_vexit = 5.5f;
		coches[i].precio = 9500;

		i++;
		coches[i].nombre = "Ferrari F430 GT2";
		coches[i].coche_grip = 165;
		coches[i].coche_acc = .44f;
		coches[i].coche_vmax = 6.1f;
		coches[i].coche_vexit = 5.9f;
		coches[i].precio = 12000;

		i++;
		coches[i].nombre = "Ferrari F430";
		coches[i].coche_grip = 160;
		coches[i].coche_acc = 0.4f;
		coches[i].coche_vmax = 6.0f;
		coches[i].coche_vexit = 5.7f;
		coches[i].precio = 15000;

		i++;
		coches[i].nombre = "Lamborghini Gallardo";
		coches[i].coche_grip = 165;
		coches[i].coche_acc = .42f;
		coches[i].coche_vmax = 5.9f;
		coches[i].coche_vexit = 5.75f;
		coches[i].precio = 17000;

		i++;
		coches[i].nombre = "MB SLR McLaren";
		coches[i].coche_grip = 160;
		coches[i].coche_acc = 0.51f;
		coches[i].coche_vmax = 6.6f;
		coches[i].coche_vexit = 6.2f;
		coches[i].precio = 22000;

		i++;
		coches[i].nombre = "Aston Martin DBR9";
		coches[i].coche_grip = 155;
		coches[i].coche_acc = 0.48f;
		coches[i].coche_vmax = 6.8f;
		coches[i].coche_vexit = 6.5f;
		coches[i].precio = 25000;

		i++;
		coches[i].nombre = "Bugatti Veyron";
		coches[i].coche_grip = 150;
		coches[i].coche_acc = .53f;
		coches[i].coche_vmax = 6.9f;
		coches[i].coche_vexit = 6.3f;
		coches[i].precio = 30000;

		i++;
		coches[i].nombre = "Renault F1";
		coches[i].coche_grip = 185;
		coches[i].coche_acc = .55f;
		coches[i].coche_vmax = 7.1f;
		coches[i].coche_vexit = 6.6f;
		coches[i].precio = 45000;

		i++;
		coches[i].nombre = "McLaren F1";
		coches[i].coche_grip = 180;
		coches[i].coche_acc = 0.58f;
		coches[i].coche_vmax = 7.0f;
		coches[i].coche_vexit = 6.5f;
		coches[i].precio = 47000;

		i++;
		coches[i].nombre = "Ferrari F1";
		coches[i].coche_grip = 180;
		coches[i].coche_acc = 0.6f;
		coches[i].coche_vmax = 7.3f;
		coches[i].coche_vexit = 6.8f;
		coches[i].precio = 50000;

		// Any exception inside this block is swallowed. The slots after the failing assignment
		// then keep the Cochealm defaults, and construction still goes on to sort the array.
		try {
			i++;
			coches[i].nombre = "Fiat Cinquecento";
			coches[i].coche_grip = 163;
			coches[i].coche_acc = 0.33f;
			coches[i].coche_vmax = 5.31f;
			coches[i].coche_vexit = 4.9f;
			coches[i].precio = 125;

			i++;
			coches[i].nombre = "Renault 5";
			coches[i].coche_grip = 159;
			coches[i].coche_acc = 0.36f;
			coches[i].coche_vmax = 5.41f;
			coches[i].coche_vexit = 5.2f;
			coches[i].precio = 175;

			i++;
			coches[i].nombre = "Ford Cortina GT";
			coches[i].coche_grip = 163;
			coches[i].coche_acc = 0.39f;
			coches[i].coche_vmax = 5.52f;
			coches[i].coche_vexit = 5.2f;
			coches[i].precio = 225;

			i++;
			coches[i].nombre = "Ford Escort";
			coches[i].coche_grip = 158;
			coches[i].coche_acc = 0.38f;
			coches[i].coche_vmax = 5.55f;
			coches[i].coche_vexit = 5.2f;
			coches[i].precio = 350;

			i++;
			coches[i].nombre = "Peugeot 307 WRC";
			coches[i].coche_grip = 160;
			coches[i].coche_acc = .41f;
			coches[i].coche_vmax = 5.45f;
			coches[i].coche_vexit = 5.5f;
			coches[i].precio = 650;

			i++;
			coches[i].nombre = "Alfa Romeo 159";
			coches[i].coche_grip = 167;
			coches[i].coche_acc = .4f;
			coches[i].coche_vmax = 5.33f;
			coches[i].coche_vexit = 5.1f;
			coches[i].precio = 750;

			i++;
			coches[i].nombre = "Chevrolet Camaro";
			coches[i].coche_grip = 156;
			coches[i].coche_acc = .45f;
			coches[i].coche_vmax = 5.61f;
			coches[i].coche_vexit = 5.3f;
			coches[i].precio = 900;

			i++;
			coches[i].nombre = "Chaparral 2F";
			coches[i].coche_grip = 173;
			coches[i].coche_acc = .41f;
			coches[i].coche_vmax = 5.34f;
			coches[i].coche_vexit = 5.0f;
			coches[i].precio = 1000;

			i++;
			coches[i].nombre = "Opel Vectra";
			coches[i].coche_grip = 160;
			coches[i].coche_acc = .4f;
			coches[i].coche_vmax = 5.32f;
			coches[i].coche_vexit = 4.8f;
			coches[i].precio = 1100;

			i++;
			coches[i].nombre = "Subaru Impreza";
			coches[i].coche_grip = 163;
			coches[i].coche_acc = .44f;
			coches[i].coche_vmax = 5.8f;
			coches[i].coche_vexit = 5.6f;
			coches[i].precio = 1900;

			i++;
			coches[i].nombre = "Mitsubishi Lancer Evo";
			coches[i].coche_grip = 157;
			coches[i].coche_acc = 0.46f;
			coches[i].coche_vmax = 5.81f;
			coches[i].coche_vexit = 5.5f;
			coches[i].precio = 2200;

			i++;
			coches[i].nombre = "Audi TT";
			coches[i].coche_grip = 160;
			coches[i].coche_acc = 0.4f;
			coches[i].coche_vmax = 5.7f;
			coches[i].coche_vexit = 5.62f;
			coches[i].precio = 2300;

			i++;
			coches[i].nombre = "Ford Taurus";
			coches[i].coche_grip = 165;
			coches[i].coche_acc = 0.44f;
			coches[i].coche_vmax = 5.61f;
			coches[i].coche_vexit = 5.2f;
			coches[i].precio = 2400;

			i++;
			coches[i].nombre = "Opel Astra Tunning";
			coches[i].coche_grip = 170;
			coches[i].coche_acc = .47f;
			coches[i].coche_vmax = 5.31f;
			coches[i].coche_vexit = 5.1f;
			coches[i].precio = 3700;

			i++;
			coches[i].nombre = "Ford Mustang";
			coches[i].coche_grip = 152;
			coches[i].coche_acc = .49f;
			coches[i].coche_vmax = 5.62f;
			coches[i].coche_vexit = 5.1f;
			coches[i].precio = 4100;

			i++;
			coches[i].nombre = "Chevrolet Impala";
			coches[i].coche_grip = 157;
			coches[i].coche_acc = .51f;
			coches[i].coche_vmax = 5.71f;
			coches[i].coche_vexit = 5.2f;
			coches[i].precio = 5500;

			i++;
			coches[i].nombre = "Maserati MC12";
			coches[i].coche_grip = 162;
			coches[i].coche_acc = .46f;
			coches[i].coche_vmax = 5.61f;
			coches[i].coche_vexit = 5.4f;
			coches[i].precio = 7500;

			i++;
			coches[i].nombre = "MB 300 SLR";
			coches[i].coche_grip = 165;
			coches[i].coche_acc = .41f;
			coches[i].coche_vmax = 6.13f;
			coches[i].coche_vexit = 5.9f;
			coches[i].precio = 9000;

			i++;
			coches[i].nombre = "Chevrolet Corvette";
			coches[i].coche_grip = 152;
			coches[i].coche_acc = .45f;
			coches[i].coche_vmax = 6.14f;
			coches[i].coche_vexit = 5.6f;
			coches[i].precio = 11500;

			i++;
			coches[i].nombre = "Nissan 350Z";
			coches[i].coche_grip = 165;
			coches[i].coche_acc = .51f;
			coches[i].coche_vmax = 5.55f;
			coches[i].coche_vexit = 5.2f;
			coches[i].precio = 14000;

			i++;
			coches[i].nombre = "Porsche 911 Carrera";
			coches[i].coche_grip = 165;
			coches[i].coche_acc = 0.5f;
			coches[i].coche_vmax = 5.645f;
			coches[i].coche_vexit = 5.3f;
			coches[i].precio = 17000;

			i++;
			coches[i].nombre = "Ferrari Testarossa";
			coches[i].coche_grip = 160;
			coches[i].coche_acc = .48f;
			coches[i].coche_vmax = 5.8f;
			coches[i].coche_vexit = 5.7f;
			coches[i].precio = 19000;

			i++;
			coches[i].nombre = "Aston Martin DBR";
			coches[i].coche_grip = 165;
			coches[i].coche_acc = 0.5f;
			coches[i].coche_vmax = 6.8f;
			coches[i].coche_vexit = 6.3f;
			coches[i].precio = 21000;

			i++;
			coches[i].nombre = "Lamborghini Countach";
			coches[i].coche_grip = 150;
			coches[i].coche_acc = 0.53f;
			coches[i].coche_vmax = 6.9f;
			coches[i].coche_vexit = 6.5f;
			coches[i].precio = 35000;

			i++;
			coches[i].nombre = "Koenigsegg CCX";
			coches[i].coche_grip = 153;
			coches[i].coche_acc = 0.56f;
			coches[i].coche_vmax = 7f;
			coches[i].coche_vexit = 6.5f;
			coches[i].precio = 40000;

			i++;
			coches[i].nombre = "Porsche 956";
			coches[i].coche_grip = 185;
			coches[i].coche_acc = 0.58f;
			coches[i].coche_vmax = 6.95f;
			coches[i].coche_vexit = 6.6f;
			coches[i].precio = 42000;

			i++;
			coches[i].nombre = "Peugeot 908 HDI";
			coches[i].coche_grip = 178;
			coches[i].coche_acc = 0.56f;
			coches[i].coche_vmax = 7.15f;
			coches[i].coche_vexit = 6.5f;
			coches[i].precio = 46000;

			i++;
			coches[i].nombre = "Brown F1";
			coches[i].coche_grip = 180;
			coches[i].coche_acc = 0.6f;
			coches[i].coche_vmax = 7.25f;
			coches[i].coche_vexit = 6.8f;
			// This precio is lower than the Peugeot 908 HDI's before it, so the price sort at the
			// end places this car ahead of that one.
			coches[i].precio = 43000;
		} catch (Exception e) {

		}

		// Sorts by the starting key 3, precio. Cars with equal price keep their slot order because
		// Collections.sort is stable. Lamborghini Gallardo (slot 21) and Porsche 911 Carrera (slot
		// 48) both cost 17000, so Gallardo comes first.
		Order(orden);

	}

	/**
	 * Returns the car at position nc in the current sort order. nc must lie from 0 to 55, or the
	 * list lookup throws an index exception. Because the list shares storage with coches, this is
	 * the same car as coches[nc].
	 */
	Cochealm getCoche(int nc) {
		return ((Cochealm) cochesord.get(nc));
	}

	/**
	 * Searches linearly by numero rather than by slot, since sorting moves cars between slots. A
	 * number with no car, such as 29, 30 or anything above 58, returns null.
	 */
	Cochealm getCocheNumero(int dibujo) {
		for (int i = 0; i < coches.length; i++) {
			if (coches[i].numero == dibujo)
				return coches[i];
		}
		return null;
	}

	/**
	 * Any key outside 0 to 4 falls back to 0, the nombre order. orden must be stored before
	 * sorting because Comparador reads it on every comparison. The sort is stable, so ties keep
	 * the order left by the previous sort. For example, sorting by coche_grip after the price sort
	 * lists the many 160-grip cars by ascending price.
	 */
	public void Order(int i) {
		if (i < 0 || i > 4)
			orden = 0;
		else
			orden = i;
		// Sorting this array-backed list rewrites coches itself, so the view and the array always
		// agree.
		cochesord = Arrays.asList(coches);
		Collections.sort(cochesord, new Comparador());
	}

	/**
	 * Inner, non-static class, so each car holds a reference to its Coches. Its fields start at
	 * the defaults below, and the constructor's blocks overwrite them for every slot they reach.
	 */
	public class Cochealm {
		// Parametros de cada coche
		String nombre = "Coche";

		public int coche_grip = 180;
		public float coche_acc = 0.4f;
		public float coche_vmax = 6.0f;
		public float coche_vexit = 4.0f;
		public int precio = 100;
		/**
		 * The constructor's numbering loop replaces this default for every slot, so no catalog car
		 * keeps 0.
		 */
		public int numero = 0;
	}

	/**
	 * Reads the outer orden on every call. Changing orden without calling Order leaves the list in
	 * its old order, while later comparisons use the new key.
	 */
	public class Comparador implements Comparator<Cochealm> {
		@Override
		public int compare(Cochealm c0, Cochealm c1) {

			// Float keys are scaled by 1000 and truncated to int, so differences under 0.001
			// compare as equal. coche_acc 0.45 against 0.46 gives about -10, which places the
			// first car earlier; 5.645 against 5.6451 would give 0. Integer keys are subtracted
			// directly. The fallback compares lowercase names, so letter case does not change the
			// name order.
			return (orden == 4) ? (c0.coche_grip - c1.coche_grip) : (orden == 1) ? (int) (c0.coche_acc * 1000 - c1.coche_acc * 1000)
					: (orden == 2) ? (int) (c0.coche_vmax * 1000 - c1.coche_vmax * 1000)
							: orden == 3 ? c0.precio - c1.precio : c0.nombre.toLowerCase().compareTo(c1.nombre.toLowerCase());

		}
	}

}
