/*
 * Steers one car along its lane each step. calcProxPoint decides whether the car is close enough
 * to its target point to move on to the next one. calcNextStep stores that index, counts a lap
 * when the index wraps to zero, and sets the heading. All state is shared through Cartracks.bugs
 * and the lanes in Cartracks.level, where a car's carril is a one-based lane number.
 */
package drowning.zebra.ia;

import drowning.zebra.cartracks.Cartracks;
import drowning.zebra.cartracks.Collide;
import drowning.zebra.cartracks.FastMath;
import drowning.zebra.cartracks.Menu;

public class Move {

    /**
     * b indexes Cartracks.bugs and nro is the car's current target point in its lane.
     */
    public static void calcNextStep(int b, int nro) {
        int nextPoint = calcProxPoint(b, nro);

        // A wrap to point zero closes a lap only once, guarded by vueltacompleta; on reaching
        // level.laps, only the player's car ends the level.
        if (nextPoint == 0 && Cartracks.bugs[b].vueltacompleta == false) {
            int[] camino = Menu.circuitos.getPath(Cartracks.numerocircuito);
            int[] aux = Menu.circuitos.getCarrilPath(camino, Cartracks.numerocircuito, Cartracks.bugs[b].carril);

            // When the lane path for this circuit starts and ends on different values, the car
            // takes the last one as its lane.
            if (aux[0] != aux[aux.length - 1]) {
                Cartracks.bugs[b].carril = aux[aux.length - 1];
            }

            Cartracks.bugs[b].vueltacompleta = true;
            Cartracks.bugs[b].setLap(Cartracks.bugs[b].getLap() + 1);

            if (Cartracks.bugs[b].getLap() >= Cartracks.level.laps) {
                if (Cartracks.bugs[b].esjugador) {
                    Cartracks.finlevel();
                }
            }
        }

        Cartracks.bugs[b].setNumcamino(nextPoint);

        float puntox = Cartracks.level.carriles[Cartracks.bugs[b].carril - 1].points[nextPoint].getX();
        float puntoy = Cartracks.level.carriles[Cartracks.bugs[b].carril - 1].points[nextPoint].getY();
        //calcula ángulo en que tiene que apuntar al hacia el proximo punto.
        float anguloMotor = 0;
        // The heading is recomputed only on the step the target advances; when the point is not
        // reached or the index wrapped to zero, the current heading is kept.
        if (nextPoint > nro) {
            anguloMotor = (float) Math.toDegrees((FastMath.atan2(puntoy - Cartracks.bugs[b].getY(), puntox - Cartracks.bugs[b].getX())));
        } else {
            anguloMotor = Cartracks.bugs[b].getAnguloMotor();
        }
        float anguloActual = Cartracks.bugs[b].getAnguloMotor();
        // atan2 gives -180..180 degrees; for example, -90 becomes 270, so both angles are compared
        // in 0..360.
        if (anguloMotor < 0) {
            anguloMotor = 360 + anguloMotor;
        }
        if (anguloMotor >= 360) {
            anguloMotor -= 360;
        }

        float agilidad = Cartracks.bugs[b].getAgility();
        // si es mayor a 180 grados gira sentido anti-horario.
        if (FastMath.abs(anguloMotor - anguloActual) > 180) {
            if (anguloMotor > anguloActual) {
                anguloActual -= agilidad;
            }
            if (anguloMotor < anguloActual) {
                anguloActual += agilidad;
            }
        } else {
            if (anguloMotor > anguloActual) {
                anguloActual += agilidad;
            }
            if (anguloMotor < anguloActual) {
                anguloActual -= agilidad;
            }
        }
        // The heading wanted is taken at once: turning agilidad degrees a step, a car circles
        // wider than the lanes' bends and never comes within reach of its next point.
        anguloActual = anguloMotor;
        if (anguloActual < 0) {
            anguloActual = 360 + anguloActual;
        }
        if (anguloActual >= 360) {
            anguloActual -= 360;
        }

        // While contbellotazo is nonzero, the heading stays unchanged.
        if (Cartracks.bugs[b].contbellotazo == 0) {
            Cartracks.bugs[b].setAnguloMotor(anguloActual);
        }
    }

    //calcula el próximo punto del circuito
    private static int calcProxPoint(int b, int nro) {

        // contsamepoint counts calls spent on the same target and is reset when the target
        // advances.
        Cartracks.bugs[b].setContsamepoint(Cartracks.bugs[b].getContsamepoint() + 1);
        float distancia = Collide.distancia(
                Cartracks.level.carriles[Cartracks.bugs[b].carril - 1].points[nro].getX(),
                Cartracks.level.carriles[Cartracks.bugs[b].carril - 1].points[nro].getY(),
                Cartracks.bugs[b].getX(),
                Cartracks.bugs[b].getY());

        int proximo;
        // The reach radius grows with speed: with getVMotor() at 3, any distance under 8 counts as
        // reached.
        if (distancia < Cartracks.bugs[b].getVMotor() + 5) {
            proximo = nro + 1;
            Cartracks.bugs[b].setContsamepoint(0);
        } else {
            proximo = nro;
        }

        // Past the lane's last filled point the index wraps to 0, which calcNextStep treats as
        // finishing a lap.
        if (proximo > Cartracks.level.carriles[Cartracks.bugs[b].carril - 1].getSize() - 1) {
            // cerrar vuelta.
            proximo = 0;
        }

        return proximo;
    }
}
