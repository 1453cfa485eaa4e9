// Stand-in for the legacy AdMob SDK (com.google.ads), an outside library that cannot be had here.
// It serves no ads and makes no request: it reports the banner height and, while started, signals
// "a new ad arrived" now and then from the main looper, as the SDK's ad listener would.
package com.google.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdMob banner: a fixed 50 dp banner whose "ads" arrive on a timer.
 */
public final class a_2 {
    public static final a_2 a = new a_2();

    /** Time between two "new ad" signals. */
    public static final long REFRESH_MS = 30000;

    private Handler handler;
    private Runnable listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.run();
                handler.postDelayed(this, REFRESH_MS);
            }
        }
    };

    private a_2() {
    }

    /** Banner height in dp (the 320 x 50 banner). */
    public int b() {
        return 50;
    }

    /** Starts signalling new ads to onNewAd every REFRESH_MS, on the main looper. */
    public void startRefresh(Runnable onNewAd) {
        stopRefresh();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        listener = onNewAd;
        handler.postDelayed(tick, REFRESH_MS);
    }

    /** Stops the signals. */
    public void stopRefresh() {
        listener = null;
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
    }
}
