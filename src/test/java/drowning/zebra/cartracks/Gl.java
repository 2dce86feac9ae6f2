/*
 * Implements GL11 through a dynamic proxy so drawing code can run in tests. glGenTextures hands
 * out names 1, 2, 3 in turn, glBindTexture records the bound name, and each glDrawArrays appends
 * that name to drawn. Any other call returns false, 0, 0f or null by its return type.
 */
package drowning.zebra.cartracks;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * GL stand-in for the tests: it names textures as glGenTextures would and keeps the texture bound
 * at each glDrawArrays.
 */
class Gl {
    int names;
    int bound;
    final List<Integer> drawn = new ArrayList<Integer>();

    final GL10 gl = (GL10) Proxy.newProxyInstance(Gl.class.getClassLoader(), new Class<?>[] { GL11.class }, (proxy, method, args) -> {
        switch (method.getName()) {
            case "glGenTextures":
                int[] out = (int[]) args[1];
                // Arguments are count, array and offset, so names fill out[offset] onward and keep
                // counting across calls.
                for (int i = 0; i < (Integer) args[0]; i++) out[(Integer) args[2] + i] = ++names;
                break;
            case "glBindTexture":
                bound = (Integer) args[1];
                break;
            case "glDrawArrays":
                drawn.add(bound);
                break;
            // Object methods are answered by identity, so the proxy behaves as an ordinary key.
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            case "toString":
                return "Gl";
        }
        Class<?> r = method.getReturnType();
        if (r == boolean.class) return false;
        if (r == int.class) return 0;
        return r == float.class ? (Object) 0f : null;
    });
}
