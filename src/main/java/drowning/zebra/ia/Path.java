/*
 * Keeps up to 5000 lane points in a preallocated array; size counts the filled ones from index 0,
 * and the rest hold (-1, -1).
 */
package drowning.zebra.ia;

public class Path {

    public final int totalpoints = 5000;
    public Point[] points;
    int size;

    public Path() {
        points = new Point[totalpoints];
        for (int i = 0; i < totalpoints; i++) {
            points[i] = new Point(-1, -1, false);
        }
        size = 0;
    }

    /**
     * Points beyond the capacity are dropped.
     */
    public void addPoint(int x, int y) {
        if (size < totalpoints) {
            points[size].setX(x);
            points[size].setY(y);
            size++;
        }
    }

    public int getSize() {
        return size;
    }

    /**
     * Returns the last filled index, or 0 when the path is empty.
     */
    public int getMayor() {
        int n2 = size - 1;
        if (n2 < 0) {
            n2 = 0;
        }
        return n2;
    }

    /**
     * Steps to the following index, wrapping to 0 from the last filled one.
     */
    public int buscaCercano(float x, float y, int ptoactual) {
        if (ptoactual < size - 1) {
            ptoactual++;
        } else {
            ptoactual = 0;
        }
        return ptoactual;
    }

    public void invierteCamino() {
        points = (Point[]) ArrayHandle.reverse(points);
        // Shifting left by the unfilled count moves entries at the array's end to start at 0; with
        // size 3, desf is 4997, and indexes from 4997 on are reset.
        int desf = totalpoints - size;//lo desplazo.

        for (int i = 0; i < totalpoints; i++) {
            int origen = i + desf;
            if (origen >= totalpoints) {
                points[i].setX(-1);
                points[i].setY(-1);
            } else {
                points[i].setX(points[origen].getX());
                points[i].setY(points[origen].getY());
            }
        }
    }
}
