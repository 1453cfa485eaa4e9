// Stand-in for the MoreGames cross-promotion SDK (com.MoreGames.API), an outside library that cannot
// be had here. It shows nothing and makes no request.
package com.MoreGames.API;

import android.app.Activity;

/**
 * Stand-in for the cross-promotion SDK's entry points; both do nothing.
 */
public final class d {
    private d() {
    }

    /** SDK start-up with the host Activity. */
    public static void a(Activity activity) {
    }

    /** Notifies the SDK of a menu button press. */
    public static void b() {
    }
}
