package drowning.zebra.ia;

/**
 * One point of a lane, in map units (0 to 1023).
 */
public class Point {
    private int x;
    private int y;

    /**
     * The flag is not read by the race.
     */
    public Point(int x, int y, boolean marca) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
