/*
 * Pairs a path point number with an acceleration value.
 */
package drowning.zebra.network;

public class Jugada {
    public int numcamino; //nro de camino actual.
    public float aceleracion;

    public Jugada(int numcamino, float ace){
        this.numcamino = numcamino;
        this.aceleracion = ace;
    }

}
