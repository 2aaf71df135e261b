// Stand-in for the native loader that binds the native methods of a class: the native library
// can't be had, so init registers nothing and the classes keep their plain Java bodies.
package eu.galmerix;

public final class Loader {

    private Loader() {
    }

    public static void init(Class<?> owner) {
    }
}
