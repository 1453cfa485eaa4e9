// Stand-in for the MoreGames SDK's statistics ping (com.MoreGames.API), an outside library that cannot
// be had here. It makes no request.
package com.MoreGames.API;

import android.app.Activity;

/**
 * Stand-in for the stats ping: the URL is ignored.
 */
public final class o {
    private o() {
    }

    /** Would report url once; does nothing. */
    public static void a(Activity activity, String url) {
    }
}
