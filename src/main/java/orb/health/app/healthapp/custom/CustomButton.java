package orb.health.app.healthapp.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button type in layouts; it behaves as a plain Button.
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
