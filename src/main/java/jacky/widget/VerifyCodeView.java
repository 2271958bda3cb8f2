/*
 * Shows a random code and checks typed input against it. refresh() replaces the code field and
 * calls invalidate(), onDraw() paints that field, and verify() compares against it, so the answer
 * always matches the code from the latest refresh. That code is the one on screen once the view
 * has redrawn.
 */
package jacky.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Draws a random 4-character code; a tap draws a new one.
 */
public class VerifyCodeView extends View {
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String code;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8EEF4);
        setOnClickListener(v -> refresh());
        refresh();
    }

    private void refresh() {
        char[] c = new char[4];
        // Each position is drawn independently, so a character can repeat, as in "7A7A".
        for (int i = 0; i < c.length; i++) c[i] = CHARS.charAt(random.nextInt(CHARS.length()));
        code = new String(c);
        invalidate();
    }

    public boolean verify(String input) {
        // Case is ignored, so "abcd" matches a code of "ABCD". A null input returns false.
        return code.equalsIgnoreCase(input);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The noise lines are seeded from the code's hash, so repainting the same code draws the
        // same lines and a new code moves them.
        Random noise = new Random(code.hashCode());
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 3; i++) {
            // The bounds are w + 1 and h + 1 because Random.nextInt(0) throws, and both sizes are
            // 0 until the view is laid out.
            canvas.drawLine(noise.nextInt(w + 1), noise.nextInt(h + 1), noise.nextInt(w + 1), noise.nextInt(h + 1), paint);
        }
        paint.setColor(0xFF1E3A5F);
        paint.setTextSize(h * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 4; i++) {
            // Each character is centred in its quarter of the width: for w = 200 the centres are
            // at 25, 75, 125 and 175.
            canvas.drawText(code, i, i + 1, w * (2 * i + 1) / 8f, h * 0.7f, paint);
        }
    }
}
