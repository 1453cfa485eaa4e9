package com.game.BMX_Boy;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.a_2;

/**
 * Controls the ad banner: a view at the top right of the host layout showing the ad stand-in (a
 * plain "AD" strip, 320 x a_2.a.b() dp, the legacy banner size). It sits at leftMargin so the left
 * of the screen (world icon, left HUD) stays clear; the HUD's right part moves down under it.
 * Screens show or hide it, move it with layout params and read its size; the ad stand-in raises
 * the "new ad arrived" flag that starts the in-game slide.
 * All calls run on the main thread.
 */
public final class AdBanner {
    public final View view;
    /** The params the banner started with: full width, wrapped height, top of the parent. */
    public final RelativeLayout.LayoutParams defaultLayout;
    /** The params applied last; refresh() applies them again. */
    public RelativeLayout.LayoutParams layoutParams;
    /** Banner width in dp (the 320 x 50 banner). */
    public static final int WIDTH_DP = 320;
    /** Left margin of the banner, pixels: the banner ends at the right edge of the screen. */
    public int leftMargin;
    /** Banner height, pixels. */
    public final int adHeight;
    /** Top margin of the banner at rest in game: parked just above the screen. */
    public final int offsetY;
    /** Game units per view pixel (320 / view height), set by the GameView. */
    public float scale = 1.0F;
    private boolean newAd;

    public AdBanner(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        this.adHeight = Math.round(a_2.a.b() * density);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.leftMargin = Math.max(0, screenWidth - Math.round(WIDTH_DP * density));
        this.offsetY = -this.adHeight;
        TextView strip = new TextView(context);
        strip.setText("AD");
        strip.setTextColor(Color.WHITE);
        strip.setBackgroundColor(0xFF3A3A8C);
        strip.setGravity(Gravity.CENTER);
        strip.setHeight(this.adHeight);
        this.view = strip;
        this.defaultLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.defaultLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        this.defaultLayout.leftMargin = this.leftMargin;
    }

    public final boolean isShown() {
        return this.view.getVisibility() == View.VISIBLE;
    }

    /** Shows (VISIBLE) or hides (GONE) the banner. */
    public final void setShown(boolean shown) {
        this.view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Makes params current and applies them, even when they are the object applied last; null
     * means defaultLayout.
     */
    public final void applyLayout(RelativeLayout.LayoutParams params) {
        this.layoutParams = params != null ? params : this.defaultLayout;
        this.view.setLayoutParams(this.layoutParams);
    }

    /** Applies layoutParams again (callers change them in place). */
    public final void refresh() {
        applyLayout(this.layoutParams);
    }

    /** Moves the banner to top margin y, keeping the rest of the current layout. */
    public final void setOffset(int y) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                this.layoutParams != null ? this.layoutParams : this.defaultLayout);
        params.topMargin = y;
        applyLayout(params);
    }

    /** The banner view has been laid out. */
    public final boolean isReady() {
        return this.view.getHeight() > 0;
    }

    /** A new ad arrived since the flag was last cleared. */
    public final boolean hasNewAd() {
        return this.newAd;
    }

    /** Sets the "new ad arrived" flag; a slide clears it with false. */
    public final void setNewAd(boolean newAd) {
        this.newAd = newAd;
    }

    /**
     * Whether the screen leaves room beside the banner: it takes at most half the host layout's
     * width (a 320 dp banner on a screen at least 640 dp wide).
     */
    public final boolean isWideLayout() {
        if (!(this.view.getParent() instanceof View)) {
            return false;
        }
        int hostWidth = ((View) this.view.getParent()).getWidth();
        return this.view.getWidth() > 0 && this.view.getWidth() * 2 <= hostWidth;
    }

    /** Starts receiving ads from the stand-in (host resumed). */
    public final void start() {
        a_2.a.startRefresh(new Runnable() {
            @Override
            public void run() {
                newAd = true;
            }
        });
    }

    /** Stops receiving ads (host paused). */
    public final void stop() {
        a_2.a.stopRefresh();
    }
}
