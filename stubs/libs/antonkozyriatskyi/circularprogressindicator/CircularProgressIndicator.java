// Stand-in for antonKozyriatskyi's CircularProgressIndicator (not served): draws progress out of
// the maximum as an arc over a grey ring and tells its listener of each change. Progress is shown
// at once, without animation.
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double progress;
    private double maxProgress = 100;
    private OnProgressChangeListener listener;

    public interface OnProgressChangeListener {
        void onProgressChanged(double progress, double maxProgress);
    }

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setMaxProgress(double maxProgress) {
        setProgress(progress, maxProgress);
    }

    /**
     * An empty body in this stub, so the flag is ignored; the public library animates each change
     * of progress when this is enabled, while here every change is drawn at once.
     */
    public void setAnimationEnabled(boolean enabled) {
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(double current, double max) {
        progress = current;
        maxProgress = max;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(progress, maxProgress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, 0, 360, false, paint);
        paint.setColor(Color.rgb(238, 41, 78));
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90,
                (float) (360 * progress / maxProgress), false, paint);
    }
}
