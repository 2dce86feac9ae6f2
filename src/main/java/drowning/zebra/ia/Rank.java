/*
 * Holds one car's ranking data: path position, bug index, lap count and path size, which
 * OrdenarPorRank compares.
 */
package drowning.zebra.ia;

public class Rank {

    private int size;
    private int pos;
    private int bug;
    private int lap;
    
    public Rank(int pos, int bug, int lap, int size) {
        this.pos = pos;
        this.bug = bug;
        this.lap = lap;
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getBug() {
        return bug;
    }

    public void setBug(int bug) {
        this.bug = bug;
    }

    public void setLap(int lap) {
        this.lap = lap;
    }

    /**
     * The lap is stored as an int but returned as a float, so OrdenarPorRank casts the lap
     * difference back to int.
     */
    public float getLap() {
        return lap;
    }
    
    
}
