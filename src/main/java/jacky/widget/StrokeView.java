/*
 * A finger-drawing pad: touches build smoothed paths, and each path is stored with its own copy of
 * the paint as a stroke record. Undo moves the newest record to a redo list and redo moves it
 * back, while starting any new stroke empties the redo list. Drawing goes through two bitmaps at
 * half the view size: once more than ten strokes are held, the oldest are painted into a buffer
 * bitmap and dropped from the list, so they can no longer be undone. Each frame rebuilds a cache
 * bitmap from the buffer plus the held strokes and scales it up to the view. clear() drops the
 * lists and both bitmaps, and the next draw recreates them.
 */
package jacky.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StrokeView extends View implements View.OnTouchListener {


    /**
     * Applied to the template paint at each new stroke; strokes are drawn into half-size bitmaps
     * and scaled up, so a width of 3 shows as about 6 screen pixels.
     */
    private float strokeWidth = DEFAULT_WIDTH;
    private int strokeColor = Color.BLACK;
    private static final int DEFAULT_WIDTH = 3;//默认笔迹宽
    /**
     * Strokes still held as paths, oldest first; they are redrawn every frame and are the ones
     * undo can remove.
     */
    private List<StrokeRecord> strokes;
    /**
     * Strokes taken off by undo, newest last, so redo restores them in reverse order of removal.
     */
    private List<StrokeRecord> undoneStrokes;
    private Paint paint; //画笔 setDither(true)
    /**
     * Path of the stroke in progress, created by beginStroke; moveStroke extends it, so it relies
     * on a down event having come first.
     */
    private Path path;
    private float curX;
    private float curY;
    /**
     * Point of the previous touch event in bitmap coordinates, used as the curve control point for
     * the next move.
     */
    private float prevX;
    private float prevY;
    /**
     * Taken from the measure specs and used only by getResultBitmap for its output size.
     */
    private int viewWidth;
    private int viewHeight;

    public StrokeView(Context context) {
        super(context);
        init();
    }

    public StrokeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StrokeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setBackgroundColor(Color.WHITE);
        paint = new Paint();
        // 设置抗锯齿
        paint.setAntiAlias(true);
        // 使能或禁止抖动
        paint.setDither(true);
        // 设置颜色
        paint.setColor(strokeColor);
        // 空心
        paint.setStyle(Paint.Style.STROKE);
        // 拐角，圆角
        paint.setStrokeJoin(Paint.Join.ROUND);
        // 圆形线帽
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 画笔宽度
        paint.setStrokeWidth(strokeWidth);
        strokes = new ArrayList<>();
        undoneStrokes = new ArrayList<>();

        // setFocusable(true) above makes this hold, so the view always listens to its own touches.
        if (isFocusable()) {
            this.setOnTouchListener(this);
        }
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are used whatever the mode, so the view takes all the space it is offered,
        // including for wrap_content.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        getLocationOnScreen(location);
        // Raw screen position minus the view's screen offset, divided by downsample to match the
        // reduced bitmaps; e.g. raw x 500 with the view at x 100 gives (500 - 100) / 2 = 200.
        curX = ((event.getRawX() - location[0])) / downsample;
        curY = ((event.getRawY() - location[1])) / downsample;
        // Other actions, such as a second pointer going down, change nothing but still update the
        // previous point below.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                beginStroke();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endStroke();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                moveStroke();
                invalidate();
                break;
        }
        // Saved after the switch so the next move curves from this event's point.
        prevX = curX;
        prevY = curY;
        // Returning true for every event keeps the gesture's later move and up events coming here.
        return true;
    }

    private void endStroke() {

    }

    private void beginStroke() {
        final float x = this.curX;
        final float y = this.curY;

        // 开始新笔迹后清空可恢复的笔迹
        undoneStrokes.clear();

        StrokeRecord record = new StrokeRecord();
        paint.setAntiAlias(true);
        paint.setXfermode(null);

        path = new Path();
        record.path = path;

        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        // A copy, so later colour or width changes to the template leave this stroke unchanged.
        record.paint = new Paint(paint);
        strokes.add(record);

        path.moveTo(x, y);
    }

    private void moveStroke() {

            final Path path = this.path;

            // The previous point is the control and the midpoint the end: prev (10,10) and cur
            // (20,30) give an end at (15,20), so the line stays smooth but trails half a step
            // behind the finger.
            path.quadTo(prevX, prevY, (curX + prevX) / 2, (curY + prevY) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawStrokes(canvas);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawColor(Color.rgb(255, 255, 255));
    }
    //缓存位图
    private Bitmap cacheBitmap;
    //缓存画布
    private Canvas cacheCanvas;
    private Bitmap bufferBitmap;
    private Canvas bufferCanvas;
    //缩放倍数
    private int downsample = 2;
    private int[] location = new int[2];
    private void drawStrokes(Canvas canvas) {
        if (cacheBitmap == null) {
            // Made lazily on the first draw, when the view size is known; ARGB_4444 keeps
            // transparency at two bytes per pixel.
            cacheBitmap = Bitmap.createBitmap(getWidth() / downsample, getHeight() / downsample, Bitmap.Config.ARGB_4444);
            cacheCanvas = new Canvas(cacheBitmap);
        }
        if (bufferBitmap == null) {
            bufferBitmap = Bitmap.createBitmap(getWidth() / downsample, getHeight() / downsample,
                    Bitmap.Config.ARGB_4444);
            bufferCanvas = new Canvas(bufferBitmap);
        }
        //超过10条时把最早的笔迹画到缓冲位图上
       while (strokes.size() > 10) {
            StrokeRecord sr = strokes.get(0);
            bufferCanvas.drawPath(sr.path, sr.paint);
            strokes.remove(0);
       }
       // Clearing first makes undone strokes disappear, since the cache is rebuilt from scratch
       // each frame.
       clearCanvas(cacheCanvas);

        cacheCanvas.drawColor(0);
        cacheCanvas.drawBitmap(bufferBitmap, new Rect(0, 0, bufferBitmap.getWidth(), bufferBitmap.getHeight()),
                new Rect(0, 0, cacheCanvas.getWidth(), cacheCanvas.getHeight()), null);
       for (StrokeRecord sr : strokes) {
            cacheCanvas.drawPath(sr.path, sr.paint);
       }
        // Scales the half-size cache up to whatever canvas is passed, the view's or the export
        // bitmap's.
        canvas.drawBitmap(cacheBitmap, new Rect(0, 0, cacheCanvas.getWidth(), cacheCanvas.getHeight()),
                new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
    }
    //清空画板
    public void clearCanvas(Canvas canvas) {
        Paint paint = new Paint();
        // CLEAR sets every pixel to fully transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

    }
    //撤销笔迹
    public void undo() {
            if (strokes.size() > 0) {
            undoneStrokes.add(strokes.get(strokes.size() - 1));
            strokes.remove(strokes.size() - 1);
            invalidate();
            }
    }
    //恢复笔迹
    public void redo() {
            if (undoneStrokes.size() > 0) {
            strokes.add(undoneStrokes.get(undoneStrokes.size() - 1));
            undoneStrokes.remove(undoneStrokes.size() - 1);
            }
            invalidate();

    }
    /**
     * Dropping the bitmaps also erases the flushed strokes; drawStrokes creates blank ones on the
     * next draw.
     */
    public void clear() {
        strokes.clear();
        undoneStrokes.clear();
        cacheCanvas = null;
        if (cacheBitmap != null) cacheBitmap.recycle();
        cacheBitmap = null;
        bufferCanvas = null;
        if (bufferBitmap != null) bufferBitmap.recycle();
        bufferBitmap = null;
        System.gc();
        invalidate();
    }
    //保存笔迹View为图片
    public Bitmap getResultBitmap() {

        // RGB_565 has no alpha, so the white background fills it; it needs a prior measure for a
        // nonzero size, and drawing here also flushes strokes beyond ten.
        Bitmap result = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        drawBackground(canvas);
        drawStrokes(canvas);
        canvas.save();
        canvas.restore();
        return result;
    }
    //获取笔迹数量
    public int getStrokeRecordSize() {
        return strokes == null ? 0 : strokes.size();
    }
    /**
     * One stroke: its path and the paint copy it was drawn with.
     */
    public class StrokeRecord {
        Path path;
        Paint paint;
    }
}
