/*
 * Shades the camera preview outside a centred scan frame and colours the frame's edges. init()
 * stores the wanted frame size, and getFinder() centres that size in the view, clamped to the
 * view's bounds. onDraw() shades four bands around the frame, then draws each edge green or red
 * from the bit mask that setLineRect() stores. Both setters call invalidate(), so changes show on
 * the next draw.
 */
package jacky.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims the camera preview around a centred scan frame. The frame's edges are red, and green where
 * setLineRect marks them found (bit 0 left, 1 top, 2 right, 3 bottom).
 */
public class ViewfinderView extends View {
    private final Paint paint = new Paint();
    private final Rect finder = new Rect();
    private int frameWidth, frameHeight, lines;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the frame size; the view sends nothing to the handler.
     */
    public void init(int width, int height, Handler handler) {
        frameWidth = width;
        frameHeight = height;
        invalidate();
    }

    /**
     * The frame in this view's coordinates.
     */
    public Rect getFinder() {
        // Before layout the view's size is 0, so the frame size stands in for it and the finder
        // covers the whole frame starting at 0,0.
        int w = getWidth() > 0 ? getWidth() : frameWidth, h = getHeight() > 0 ? getHeight() : frameHeight;
        // A frame larger than the view is clamped: an 800x500 frame in a 640x480 view fills the
        // view.
        int fw = Math.min(frameWidth, w), fh = Math.min(frameHeight, h);
        // For a 1000x600 view and an 800x500 frame, the finder is (100, 50, 900, 550).
        finder.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        // The same Rect instance is returned on every call, so a caller that keeps it sees it
        // change on the next call.
        return finder;
    }

    public void setLineRect(int lines) {
        this.lines = lines;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect f = getFinder();
        int w = getWidth(), h = getHeight();
        paint.setColor(0x80000000);
        canvas.drawRect(0, 0, w, f.top, paint);
        canvas.drawRect(0, f.bottom, w, h, paint);
        // The side bands span only f.top to f.bottom, so no area is shaded twice and the overlay
        // stays the same darkness everywhere.
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, w, f.bottom, paint);
        int[][] edges = {{f.left, f.top, f.left, f.bottom}, {f.left, f.top, f.right, f.top},
                {f.right, f.top, f.right, f.bottom}, {f.left, f.bottom, f.right, f.bottom}};
        paint.setStrokeWidth(6);
        for (int i = 0; i < 4; i++) {
            // The row index is the bit number: lines = 0b0101 paints left and right green, and top
            // and bottom red.
            paint.setColor((lines >> i & 1) != 0 ? 0xFF00C853 : 0xFFFF1744);
            canvas.drawLine(edges[i][0], edges[i][1], edges[i][2], edges[i][3], paint);
        }
    }
}
