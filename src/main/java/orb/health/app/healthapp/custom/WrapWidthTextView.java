package orb.health.app.healthapp.custom;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.widget.TextView;

/** 
 * This TextView reduces its measured width to the width of the longest line,
 * if that line is smaller than the max width
 *
 */
public class WrapWidthTextView extends TextView {
    /**
     * Set only by setMaxEms or setMaxWidth. While it is false, the width stays as TextView
     * measured it.
     */
    private boolean hasMaxWidth;

    public WrapWidthTextView(final Context context) {
        super(context);
    }

    public WrapWidthTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapWidthTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void onMeasure(
            final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // If there's a maximum width, we can try to reduce the width, if there is
        // more than one line, otherwise there is only the max width
        if (hasMaxWidth && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            Layout textLayout = getLayout();
            // linebreak was set, so we have to check the width of the longest line
            int lines = textLayout.getLineCount();
            // A single line already measures to its own width, so only wrapped text can leave
            // empty space on the right.
            if (lines > 1) {
                float textRealMaxWidth = 0;
                for (int n = 0; n < lines; n++) {
                    textRealMaxWidth = Math.max(textRealMaxWidth, textLayout.getLineWidth(n));
                }
                // Rounds up so a fractional longest line is not clipped, e.g. 120.3 px becomes 121
                // px.
                int width = (int) FloatMath.ceil(textRealMaxWidth);
                if (width < getMeasuredWidth()) {
                    // Measures again, capped at the longest line. This only runs when that width
                    // is narrower than the first result, so the view never grows here.
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);
                }
            }
        }
    }

    @Override
    public void setMaxEms(int maxEms) {
        super.setMaxEms(maxEms);
        hasMaxWidth = true;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        hasMaxWidth = true;
    }
}
