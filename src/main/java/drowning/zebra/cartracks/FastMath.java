package drowning.zebra.cartracks;

/**
 * The maths of the race: angles from atan2 in radians, sine and cosine of angles in degrees.
 */
public class FastMath {

	public static float atan2(float y, float x) {
		return (float) Math.atan2(y, x);
	}

	public static float abs(float a) {
		return Math.abs(a);
	}

	public static float sqrt(float a) {
		return (float) Math.sqrt(a);
	}

	public static float sinDeg(float grados) {
		return (float) Math.sin(Math.toRadians(grados));
	}

	public static float cosDeg(float grados) {
		return (float) Math.cos(Math.toRadians(grados));
	}
}
