/*
 * Static geometry helpers: an approximate point distance, circle and rectangle overlap tests, and
 * a stepwise turn of an angle toward a target.
 */
package drowning.zebra.cartracks;

public class Collide {

	/**
	 * Approximates distance as dx + dy minus a half, a quarter and plus a sixteenth of the
	 * truncated smaller axis. dx 30 and dy 40 give 70 - 15 - 7 + 1 = 49, against a true 50.
	 * Touching at exactly the radius sum does not count as a collision.
	 */
	public static boolean collideCircle(float px, float py, float prad, float ex, float ey, float erad) {
		float dx = FastMath.abs(ex - px);
		float dy = FastMath.abs(ey - py);
		int r = (int) (dx < dy ? dx : dy);
		float mx = dx + dy - (r >> 1) - (r >> 2) + (r >> 4);
		float distancia = FastMath.abs(mx);

		if (distancia < prad + erad)
			return true;
		return false;
	}

	public static float distancia(float px, float py, float ex, float ey) {
		float dx = FastMath.abs(ex - px);
		float dy = FastMath.abs(ey - py);
		int r = (int) (dx < dy ? dx : dy);
		float mx = dx + dy - (r >> 1) - (r >> 2) + (r >> 4);
		return FastMath.abs(mx);
	}

	public static boolean collideRectangle(float leftA, float topA, int widthA, int heightA, float leftB, float topB, int widthB, int heightB) {

		return ((leftA < leftB + widthB) && (leftB < leftA + widthA) && (topA < topB + heightB) && (topB < topA + heightA));

	}

	public static float anguloDestino(float ango, float angd, float steps) {
		float angr = ango;
		// Moves by steps along the shorter way round, and stays at the target once there; the
		// result is not wrapped back into 0 to 360.
		if (FastMath.abs(angd - ango) > 180) {
			// Example: turning from 350 toward 10 with steps 5, the gap is over 180, so the result
			// is 355.
			if (angd > ango)
				angr = ango - steps;
			if (angd < ango)
				angr = ango + steps;
		} else {
			if (angd > ango)
				angr = ango + steps;
			if (angd < ango)
				angr = ango - steps;
		}
		return angr;
	}

}
