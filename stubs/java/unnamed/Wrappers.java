// Stand-in for the ad service's wrapping helper (not rebuilt here).
package unnamed;

public final class Wrappers {
    public static WrappedObject wrap(Object value) {
        return new WrappedObject(value);
    }
}
