/*
 * Lets the user drag out a rectangle on an overlay, reports it as a target box, and also draws a
 * box and label supplied by other code. While touch is enabled, onTouchEvent rebuilds rect from
 * the press point and the current finger position. On release it checks the box's size and shape,
 * then calls OnFollowListener.follow or onError. onDraw paints rect as a translucent fill under an
 * outline in the current paint colour, with optional text centred below it.
 */
package melratro.vison.com.gps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class FollowView extends View {

    private Paint paint;
    private Paint paintFill;
    private Paint textPaint;
    /**
     * Shared by touch handling and onDraw; setFollowRect(Rect) can replace it with an instance
     * owned by the caller.
     */
    private Rect rect;
    /**
     * When false, touches are ignored and returned unhandled, so they pass on to views below.
     */
    private boolean touch = false;
    private OnFollowListener onFollowListener;
    private boolean clean = false;
    /**
     * Computed on the first release rather than in init, because getHeight is zero until the view
     * has been laid out.
     */
    private int minSize = 0;
    private String text;

    public FollowView(Context context) {
        super(context);
        init(context);
    }

    public FollowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FollowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
        paint.setColor(Color.GREEN);

        rect = new Rect();

        paintFill = new Paint();
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.GREEN);
        paintFill.setAlpha(50);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(50);
        textPaint.setColor(Color.GREEN);
        textPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touch) {
            // Each handled event resets the outline to green, replacing any colour set through
            // setColor.
            paint.setColor(Color.GREEN);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new box starts empty, so a tap without a drag is rejected rather than the
                    // old box reported.
                    rect.setEmpty();
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Ordering the coordinates keeps left <= right and top <= bottom whichever way
                    // the finger drags, so the widths and heights computed below stay
                    // non-negative.
                    if (event.getX() > downX) {
                        rect.left = downX;
                        rect.right = (int) event.getX();
                    } else {
                        rect.left = (int) event.getX();
                        rect.right = downX;
                    }
                    if (event.getY() > downY) {
                        rect.top = downY;
                        rect.bottom = (int) event.getY();
                    } else {
                        rect.top = (int) event.getY();
                        rect.bottom = downY;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (minSize == 0)
                        minSize = getHeight() / 720 * 80;
                    if (rect.bottom - rect.top > minSize && rect.right - rect.left > minSize) {
                        // Rejects boxes at least four times taller than wide, e.g. 400 tall by 100
                        // wide, and shows a toast. Boxes that are merely too small only reach
                        // onError.
                        if ((rect.bottom - rect.top) / 4 >= rect.right - rect.left) {
                            rect.left = 0;
                            rect.right = 0;
                            rect.top = 0;
                            rect.bottom = 0;
                            Toast.makeText(getContext(), "Error!", Toast.LENGTH_SHORT).show();
                            if (onFollowListener != null) {
                                onFollowListener.onError();
                            }
                            break;
                        }
                        // Reports position and size, not corners: a drag from (100,200) to
                        // (300,350) gives follow(100, 200, 200, 150).
                        if (onFollowListener != null)
                            onFollowListener.follow(rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
                    } else {
                        rect.left = 0;
                        rect.right = 0;
                        rect.top = 0;
                        rect.bottom = 0;
                        if (onFollowListener != null)
                            onFollowListener.onError();
                    }
                    break;
            }
            // Redraws after every handled event, so the box follows the finger.
            invalidate();
        }
        return touch;
    }


    private int downX;
    private int downY;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The fill follows the outline colour at alpha 50 of 255 while the outline is drawn at
        // 220, so whatever is beneath stays visible through the box.
        paintFill.setColor(paint.getColor());
        paintFill.setAlpha(50);

        paint.setAlpha(220);
        canvas.drawRect(rect, paintFill);
        canvas.drawRect(rect, paint);
        if (text != null && !text.isEmpty()) {
            textPaint.setColor(paint.getColor());
            // The baseline sits 50 px under the box, matching the text size, so the label appears
            // just below the outline.
            canvas.drawText(text, rect.centerX(), rect.bottom + 50, textPaint);
        }
    }

    public void setOnFollowListener(OnFollowListener onFollowListener) {
        this.onFollowListener = onFollowListener;
    }


    public void setTouch(boolean touch) {
        this.touch = touch;
    }

    public void cleanView() {
        this.rect.set(0, 0, 0, 0);
        text = null;
        invalidate();
    }

    /**
     * Takes position and size, the same form follow reports, and converts them to right and bottom
     * edges.
     */
    public void setFollowRect(int left, int top, int width, int height) {
        this.rect.left = left;
        this.rect.top = top;
        this.rect.right = left + width;
        this.rect.bottom = top + height;
        invalidate();
    }

    /**
     * Keeps the caller's Rect object itself, so later touches change that same instance.
     */
    public void setFollowRect(Rect rect) {
        this.rect = rect;
        invalidate();
    }

    /**
     * Does not call invalidate, so the new label shows on the next redraw.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Changes only the outline paint; onDraw copies its colour to the fill and the text.
     */
    public void setColor(int color) {
        paint.setColor(color);
    }


    public interface OnFollowListener {
        void follow(int x, int y, int width, int hight);

        void onError();
    }

    public class StyleInfo {


    }
}
