package drowning.zebra.cartracks;

import java.util.Arrays;

/**
 * The circuits, each an 8x8 grid of road tiles, row-major: cell i + 8j is column i, row j, row 0 at
 * the top. Tile ids: 0 joins west and east, 1 north and south, 2 north and east, 3 east and south,
 * 4 south and west, 5 west and north; -1 is a cell without road.
 */
public class Circuitos {

	static final int N = 0, E = 1, S = 2, W = 3;

	/**
	 * The two sides that each tile joins.
	 */
	static final int[][] lados = { { W, E }, { N, S }, { N, E }, { E, S }, { S, W }, { W, N } };

	private static final int[][] circuitos = {
		{
			-1, -1, -1, -1, -1, -1, -1, -1,
			-1,  3,  0,  0,  0,  0,  4, -1,
			-1,  1, -1, -1, -1, -1,  1, -1,
			-1,  1, -1, -1,  3,  0,  5, -1,
			-1,  1, -1, -1,  1, -1, -1, -1,
			-1,  1, -1, -1,  2,  0,  4, -1,
			-1,  2,  0,  0,  0,  0,  5, -1,
			-1, -1, -1, -1, -1, -1, -1, -1,
		},
		{
			-1, -1, -1, -1, -1, -1, -1, -1,
			-1,  3,  0,  4, -1, -1, -1, -1,
			-1,  1, -1,  2,  0,  0,  4, -1,
			-1,  1, -1, -1, -1, -1,  1, -1,
			-1,  1, -1, -1, -1, -1,  1, -1,
			-1,  1, -1, -1, -1, -1,  1, -1,
			-1,  2,  0,  0,  0,  0,  5, -1,
			-1, -1, -1, -1, -1, -1, -1, -1,
		},
	};

	/**
	 * The start cell of each circuit, on a straight.
	 */
	private static final int[] inicio = { 11, 33 };

	public int[] getCircuit(int n) {
		return circuitos[n];
	}

	public int getInic(int n) {
		return inicio[n];
	}

	/**
	 * The cells in driving order, from the start cell eastward on a horizontal start and southward
	 * on a vertical one, round the loop back to the cell before the start.
	 */
	public int[] getPath(int n) {
		int[] c = getCircuit(n);
		int[] camino = new int[c.length];
		int k = 0;
		int celda = getInic(n);
		int entrada = c[celda] == 0 ? W : N;
		do {
			camino[k++] = celda;
			int salida = lados[c[celda]][0] == entrada ? lados[c[celda]][1] : lados[c[celda]][0];
			celda += salida == N ? -8 : salida == S ? 8 : salida == E ? 1 : -1;
			entrada = (salida + 2) % 4;
		} while (celda != getInic(n));
		return Arrays.copyOf(camino, k);
	}

	/**
	 * The lane at each step of camino of a car that starts in lane carril. The lanes run side by
	 * side round the whole circuit, so a car stays in its lane.
	 */
	public int[] getCarrilPath(int[] camino, int n, int carril) {
		int[] res = new int[camino.length];
		Arrays.fill(res, carril);
		return res;
	}
}
