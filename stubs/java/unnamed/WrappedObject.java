// Stand-in for the ad service's object wrapper (not rebuilt here).
package unnamed;

public class WrappedObject {
    public final Object value;

    public WrappedObject(Object value) {
        this.value = value;
    }
}
