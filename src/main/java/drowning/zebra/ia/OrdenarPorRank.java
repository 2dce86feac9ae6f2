/*
 * Sorts Rank entries by ascending lap, then by more points left first.
 */
package drowning.zebra.ia;

import java.util.Comparator;

public class OrdenarPorRank implements Comparator<Rank> {

    @Override
    public int compare(Rank rankPrimero, Rank rankSegundo) {
        int res = (int) (rankPrimero.getLap() - rankSegundo.getLap());
        if (res == 0) {
            // With size 100, pos 40 against pos 60 gives 60 - 40 = 20 points left behind.
            res = rankSegundo.getSize() - rankSegundo.getPos() - (rankPrimero.getSize() - rankPrimero.getPos());
        }
        return res;
    }
}
