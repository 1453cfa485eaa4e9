/*
 * The contract each screen meets: per-frame update, touch handling and an activation callback.
 */
package com.game.BMX_Boy.engine;

import android.view.MotionEvent;

public interface Screen {
    void update(float delta);

    boolean onTouch(MotionEvent event);

    void onActivate();
}
