/*
 * Scales a 3x3 grid to the view's smaller side and turns each touch gesture into an ordered list
 * of point indices. onTouchEvent updates that list and the isDrawing, isError and isComplete
 * flags, then invalidates; onDraw reads the same fields to draw point-to-point lines, a trailing
 * line to the finger, and the circles. After completion, touches are declined until
 * clearPassword's posted reset runs on the UI thread.
 */
package cn.welravia.common_ui.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码：3x3 个点，按下开始绘制（OnBeginListener），手指经过的点依次连线。
 * 抬起时连了至少 4 个点则完成（OnCompleteListener，密码为各点序号 0-8 连成的字符串，如 "0124"），
 * 此后图案保留、不再响应触摸，直到 clearPassword；不足 4 个点为错误（OnErrorListener，图案显示为红色，再次按下时重画）。
 */
public class PatternPasswordView extends View {

    /**
     * 最少连接的点数
     */
    private static final int MIN_POINTS = 4;

    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_SELECTED = 0xFF1E6FD9;
    private static final int COLOR_ERROR = 0xFFE53935;

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 已连接的点序号（0-8，按行从左到右）
     */
    private final List<Integer> selected = new ArrayList<>();
    private float touchX;
    private float touchY;
    private boolean isDrawing;
    private boolean isError;
    private boolean isComplete;

    private OnBeginListener onBeginListener;
    private OnErrorListener onErrorListener;
    private OnCompleteListener onCompleteListener;

    public PatternPasswordView(Context context) {
        this(context, null);
    }

    public PatternPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 正方形
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        // The smaller side wins unless it is zero, in which case the larger is used so the view
        // does not collapse; e.g. a 1080x600 measure becomes 600x600.
        setMeasuredDimension(size, size);
    }

    /**
     * 每个点所占格子的边长
     */
    private float cellSize() {
        // Reads the laid-out size, so it is 0 before layout and onDraw returns early; a 600px view
        // gives 200px cells.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /**
     * Column is index % 3 and row is index / 3 (centerY); with 200px cells, index 5 centres at
     * (500, 300).
     */
    private float centerX(int index) {
        return (index % 3 + 0.5f) * cellSize();
    }

    private float centerY(int index) {
        return (index / 3 + 0.5f) * cellSize();
    }

    /**
     * (x, y) 落在哪个点的圆内，不在任何点内返回 -1
     */
    private int hitPoint(float x, float y) {
        // Hit radius equals the drawn ring radius, a third of a cell, so circles never overlap and
        // gaps between them hit nothing.
        float radius = cellSize() / 3f;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so no further events of it arrive and the finished
        // pattern stays as drawn.
        if (isComplete) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selected.clear();
                isError = false;
                isDrawing = true;
                if (onBeginListener != null) {
                    onBeginListener.onBegin();
                }
                // A press inside a circle starts the pattern at that point; outside every circle
                // hitPoint gives -1 and nothing is added.
                addPoint(hitPoint(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                addPoint(hitPoint(touchX, touchY));
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is scored like a lift, so an interrupted gesture still completes or errors by
            // its point count.
            case MotionEvent.ACTION_CANCEL:
                isDrawing = false;
                // E.g. points 0, 1, 2 give a count of 3 and an error; 0, 1, 2, 5 complete with
                // password "0125".
                if (selected.size() >= MIN_POINTS) {
                    isComplete = true;
                    if (onCompleteListener != null) {
                        onCompleteListener.onComplete(getPassword());
                    }
                } else {
                    isError = true;
                    if (onErrorListener != null) {
                        onErrorListener.onError();
                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    private void addPoint(int index) {
        // Skipping misses and indices already present keeps each point at most once, at its first
        // position.
        if (index >= 0 && !selected.contains(index)) {
            selected.add(index);
        }
    }

    /**
     * Each index is one digit, 0 to 8, so the string length equals the number of points.
     */
    private String getPassword() {
        StringBuilder sb = new StringBuilder();
        for (int index : selected) {
            sb.append(index);
        }
        return sb.toString();
    }

    /**
     * delay 毫秒后清除图案，可重新绘制
     */
    public void clearPassword(long delay) {
        // Posted to the view's queue, so the reset happens after the delay; until then a completed
        // pattern keeps blocking touches.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                selected.clear();
                isError = false;
                isComplete = false;
                isDrawing = false;
                invalidate();
            }
        }, delay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        if (cell <= 0) {
            return;
        }
        // One color serves both the lines and the selected points, switching to the error color
        // after a short pattern.
        int activeColor = isError ? COLOR_ERROR : COLOR_SELECTED;
        float radius = cell / 3f;

        // 连线
        linePaint.setColor(activeColor);
        // Line width is a quarter of the ring radius: 200px cells give a radius of about 66.7px
        // and lines about 16.7px wide.
        linePaint.setStrokeWidth(radius / 4f);
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
        }
        // The finger segment appears only while a gesture is in progress; after lift only the
        // fixed segments remain.
        if (isDrawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }

        // 点：外圈 + 实心小圆，选中的点用选中色（错误时红色）
        for (int i = 0; i < 9; i++) {
            boolean isSelected = selected.contains(i);
            pointPaint.setColor(isSelected ? activeColor : COLOR_NORMAL);
            pointPaint.setStyle(Paint.Style.STROKE);
            pointPaint.setStrokeWidth(radius / 10f);
            canvas.drawCircle(centerX(i), centerY(i), radius, pointPaint);
            pointPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX(i), centerY(i), radius / 3f, pointPaint);
        }
    }

    public void setOnBeginListener(OnBeginListener onBeginListener) {
        this.onBeginListener = onBeginListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public interface OnBeginListener {
        void onBegin();
    }

    public interface OnErrorListener {
        void onError();
    }

    public interface OnCompleteListener {
        void onComplete(String password);
    }
}
