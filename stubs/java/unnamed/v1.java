// Stand-in for the ad service's banner size (not rebuilt here): the given width, a standard banner height.
package unnamed;

import android.content.Context;

public class v1 {
    public final int width;
    public final int height;

    public v1(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static v1 a(Context context, int widthDp) {
        return new v1(widthDp, 50);
    }
}
