// Stand-in for the ad service's banner listener (not rebuilt here): q() = ad loaded.
package unnamed;

public class m1 {
    public void q() {
    }
}
