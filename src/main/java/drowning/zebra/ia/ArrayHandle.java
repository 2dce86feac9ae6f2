package drowning.zebra.ia;

public class ArrayHandle {

    /**
     * A new array of the same type with the elements in reverse order; the elements themselves
     * are shared.
     */
    public static Object[] reverse(Object[] array) {
        Object[] res = array.clone();
        for (int i = 0; i < res.length; i++) {
            res[i] = array[array.length - 1 - i];
        }
        return res;
    }
}
