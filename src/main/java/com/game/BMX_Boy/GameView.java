package com.game.BMX_Boy;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.dalretec.gbd.Engine;
import com.dalretec.gbd.graphics.Graphics;

/**
 * The game's view: draws the last frame of Engine.graphics stretched to its size, and hands
 * touches, mapped to the logical 534 x 320 screen, to the host's ScreenManager.
 */
public final class GameView extends View {
    private final GameHost host;
    private final Matrix toLogical = new Matrix();

    public GameView(GameHost host) {
        super(host);
        this.host = host;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            this.toLogical.setScale(Graphics.WIDTH / (float) w, Graphics.HEIGHT / (float) h);
            if (GameHost.adBanner != null) {
                GameHost.adBanner.scale = Graphics.HEIGHT / (float) h;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (Engine.graphics != null) {
            Engine.graphics.render(canvas, getWidth(), getHeight());
        }
    }

    /** Always true: otherwise the MOVE and UP events after a DOWN would not arrive. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.host.screenManager != null) {
            MotionEvent logical = MotionEvent.obtain(event);
            logical.transform(this.toLogical);
            this.host.screenManager.onTouch(logical);
            logical.recycle();
        }
        return true;
    }
}
