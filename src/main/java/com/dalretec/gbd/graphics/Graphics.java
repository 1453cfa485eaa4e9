package com.dalretec.gbd.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dalretec.gbd.Engine;
import com.dalretec.gbd.graphics.screen.ScreenHandler;
import com.dalretec.gbd.graphics.screen.Transition;
import com.dalretec.gbd.utils.FrameClock;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Sprite drawing and screen fades on a logical 534 x 320 screen. Draw calls made during a frame
 * are queued by layer (0..5, higher on top, submission order kept within a layer); endFrame() hands
 * the queue to render(), which draws the background, the layers and the fade overlay on an
 * android.graphics.Canvas scaled to the view. Frames come from the frame table image/sprite.act
 * (per id: page, rect, anchor) and the page images image/pageN.png.
 */
public final class Graphics {
	public static final int WIDTH = 534;
	public static final int HEIGHT = 320;
	public static final int LAYERS = 6;
	/** Layer of the draw call that names none. */
	public static final int DEFAULT_LAYER = 3;

	/** One queued draw. */
	private static final class Draw {
		int id;
		float x, y, alpha, scaleX, scaleY, rotDeg;
	}

	/** The draws of one frame, by layer; entries are reused from frame to frame. */
	private static final class Queue {
		final Draw[][] items = new Draw[LAYERS][32];
		final int[] count = new int[LAYERS];

		void clear() {
			Arrays.fill(count, 0);
		}

		void add(int layer, int id, float x, float y, float alpha, float scaleX, float scaleY, float rotDeg) {
			if (layer < 0) {
				layer = 0;
			} else if (layer >= LAYERS) {
				layer = LAYERS - 1;
			}
			int n = count[layer];
			if (n == items[layer].length) {
				items[layer] = Arrays.copyOf(items[layer], n * 2);
			}
			Draw d = items[layer][n];
			if (d == null) {
				d = items[layer][n] = new Draw();
			}
			d.id = id;
			d.x = x;
			d.y = y;
			d.alpha = alpha;
			d.scaleX = scaleX;
			d.scaleY = scaleY;
			d.rotDeg = rotDeg;
			count[layer] = n + 1;
		}
	}

	/** Frame table: page, x, y, w, h, anchorX, anchorY per frame id. */
	private short[] frames = new short[0];
	private Bitmap[] pages = new Bitmap[0];
	private Bitmap background;
	private String backgroundName;

	private Queue filling = new Queue();
	private Queue shown = new Queue();

	private ScreenHandler screen;
	private Transition fade;
	private float fadeTime;
	private float fadeLength;
	/** Opacity of the black overlay, 0..1. */
	private float overlay;
	private int fadesStarted;

	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint overlayPaint = new Paint();
	private final Rect src = new Rect();
	private final RectF dst = new RectF();
	private final RectF screenRect = new RectF(0, 0, WIDTH, HEIGHT);

	// ---- loading

	/** Reads the frame table (big-endian: int count, then 7 shorts per frame). */
	public final void loadSprites(String path) {
		try (DataInputStream in = new DataInputStream(Engine.files.get(path).read())) {
			int count = in.readInt();
			short[] table = new short[count * 7];
			for (int i = 0; i < table.length; i++) {
				table[i] = in.readShort();
			}
			frames = table;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** Loads image/page{page}.png; a page already loaded is kept. */
	public final void loadPage(int page) {
		if (page < 0) {
			return;
		}
		if (page >= pages.length) {
			pages = Arrays.copyOf(pages, page + 1);
		}
		if (pages[page] == null) {
			pages[page] = decode("image/page" + page + ".png");
		}
	}

	/** Ends a loading pass. Pages are drawn straight from their bitmaps, so nothing is uploaded. */
	public final void finishLoading() {
	}

	/** Replaces the full-screen background (image/{name}), drawn stretched under layer 0. */
	public final void loadBackground(String name) {
		if (name.equals(backgroundName) && background != null) {
			return;
		}
		background = decode("image/" + name);
		backgroundName = name;
	}

	private static Bitmap decode(String path) {
		try (InputStream in = Engine.files.get(path).read()) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				System.err.println("Graphics: cannot decode " + path);
			}
			return bitmap;
		} catch (IOException | RuntimeException e) {
			System.err.println("Graphics: cannot read " + path + ": " + e);
			return null;
		}
	}

	// ---- drawing

	/** Draws frame id with its anchor at (x, y) on layer. */
	public final void drawImage(int id, float x, float y, int layer) {
		filling.add(layer, id, x, y, 1, 1, 1, 0);
	}

	/** Draws frame id on layer with alpha 0..1, scaled and rotated (degrees) around its anchor. */
	public final void drawImage(int id, float x, float y, int layer, float alpha, float scaleX, float scaleY, float rotDeg) {
		filling.add(layer, id, x, y, alpha, scaleX, scaleY, rotDeg);
	}

	/** As the 8-argument form, on DEFAULT_LAYER. */
	public final void drawImage(int id, float x, float y, float alpha, float scaleX, float scaleY, float rotDeg) {
		filling.add(DEFAULT_LAYER, id, x, y, alpha, scaleX, scaleY, rotDeg);
	}

	/** Same as drawImage(id, x, y, layer). */
	public final void drawTile(int id, float x, float y, int layer) {
		filling.add(layer, id, x, y, 1, 1, 1, 0);
	}

	// ---- fades

	/** Sets the listener the next fade end calls. */
	public final void setScreen(ScreenHandler handler) {
		screen = handler;
	}

	/** Starts a fade of the given length; it replaces a fade already running. */
	public final void startTransition(Transition transition, float seconds) {
		fade = transition;
		fadeTime = 0;
		fadeLength = seconds;
		overlay = transition == Transition.FadeInFromBlack ? 1 : 0;
		fadesStarted++;
	}

	private void advanceFade(float delta) {
		if (fade == null) {
			return;
		}
		fadeTime += delta;
		float progress = fadeLength > 0 ? Math.min(1, fadeTime / fadeLength) : 1;
		overlay = fade == Transition.FadeInFromBlack ? 1 - progress : progress;
		if (progress < 1) {
			return;
		}
		// The state is cleared first: the callbacks start new fades.
		Transition done = fade;
		fade = null;
		if (screen == null) {
			return;
		}
		if (done == Transition.FadeInFromBlack) {
			screen.onFadeInDone();
		} else {
			int before = fadesStarted;
			screen.onFadeOutDone();
			// A fade-out nobody follows with a fade-in would leave the screen black for good.
			if (fadesStarted == before) {
				overlay = 0;
			}
		}
	}

	/** Opacity of the fade overlay now, 0..1. */
	public final float fadeAlpha() {
		return overlay;
	}

	public final boolean isFading() {
		return fade != null;
	}

	// ---- frame

	/** Starts collecting the draws of a new frame. */
	public final void beginFrame() {
		filling.clear();
	}

	/** Ends the frame with this frame's delta (FrameClock). */
	public final void endFrame() {
		endFrame(FrameClock.delta());
	}

	/** Hands the frame's draws to render(), then advances the fade and runs its callbacks. */
	public final void endFrame(float delta) {
		Queue done = filling;
		filling = shown;
		shown = done;
		filling.clear();
		advanceFade(delta);
	}

	/** Number of draws on layer in the frame render() shows. */
	public final int queued(int layer) {
		return shown.count[layer];
	}

	/** Draws the last ended frame on canvas, scaled from the logical screen to width x height. */
	public final void render(Canvas canvas, int width, int height) {
		canvas.save();
		canvas.scale(width / (float) WIDTH, height / (float) HEIGHT);
		canvas.drawColor(Color.BLACK);
		if (background != null) {
			bitmapPaint.setAlpha(255);
			canvas.drawBitmap(background, null, screenRect, bitmapPaint);
		}
		for (int layer = 0; layer < LAYERS; layer++) {
			Draw[] row = shown.items[layer];
			for (int i = 0, n = shown.count[layer]; i < n; i++) {
				drawFrame(canvas, row[i]);
			}
		}
		if (overlay > 0) {
			overlayPaint.setColor(Color.BLACK);
			overlayPaint.setAlpha(Math.round(Math.min(1, overlay) * 255));
			canvas.drawRect(screenRect, overlayPaint);
		}
		canvas.restore();
	}

	private void drawFrame(Canvas canvas, Draw d) {
		if (d.id < 0 || d.id >= frames.length / 7 || d.alpha <= 0) {
			return;
		}
		int o = d.id * 7;
		int page = frames[o];
		if (page < 0 || page >= pages.length || pages[page] == null) {
			return;
		}
		int x = frames[o + 1], y = frames[o + 2], w = frames[o + 3], h = frames[o + 4];
		int ax = frames[o + 5], ay = frames[o + 6];
		if (w <= 0 || h <= 0) {
			return;
		}
		src.set(x, y, x + w, y + h);
		dst.set(-ax, -ay, w - ax, h - ay);
		canvas.save();
		canvas.translate(d.x, d.y);
		if (d.rotDeg != 0) {
			canvas.rotate(d.rotDeg);
		}
		if (d.scaleX != 1 || d.scaleY != 1) {
			canvas.scale(d.scaleX, d.scaleY);
		}
		bitmapPaint.setAlpha(Math.round(Math.min(1, d.alpha) * 255));
		canvas.drawBitmap(pages[page], src, dst, bitmapPaint);
		canvas.restore();
	}
}
