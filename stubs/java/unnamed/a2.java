// Stand-in for the ad service's banner view (not rebuilt here): a plain view that loads later on the
// main looper and tells its listener.
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

public class a2 extends View {
    private m1 listener;
    public String adUnitId;
    public boolean loaded;
    /** The last lifecycle call: "resume", "pause" or "destroy". */
    public String state = "";

    public a2(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(v1 size) {
        setMinimumHeight((int) (size.height * getResources().getDisplayMetrics().density));
    }

    /** As tall as its ad size (the minimum height), no taller; as wide as it is offered. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void setAdListener(m1 listener) {
        this.listener = listener;
    }

    public void b(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.q();
        });
    }

    public void d() {
        state = "resume";
    }

    public void c() {
        state = "pause";
    }

    public void a() {
        state = "destroy";
    }
}
