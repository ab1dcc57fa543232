/*
 * Shows one body-system picture full screen in a zoomable TouchImageView, picked from the
 * "resName" and "sex" intent extras. "multiImg" stacks five system bitmaps as an animated top
 * layer over the cardio base. "blood" shows a single image. Any other name layers its own bitmap
 * over its own base. A zoom level and focus point are then chosen per name and applied once, after
 * the first layout pass.
 */
package orb.health.app.healthapp.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.custom.TouchImageView;

public class ZoomImageActivity extends Activity {

    /**
     * Filled only in the "multiImg" case and stays null otherwise.
     */
    private ArrayList<Bitmap> functionRes;
    /**
     * These are fields, not locals, because the branches below reassign them and the anonymous
     * layout listener can only capture effectively final locals.
     */
    private float x;
    private float y;
    private float zoom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom_image);

        // resName must be non-null, since every branch below calls equals on it.
        String bodyItem = getIntent().getStringExtra("resName");
        String sex = getIntent().getStringExtra("sex");
        final TouchImageView img = (TouchImageView) findViewById(R.id.snoop);
        if (bodyItem.equals("multiImg")) {
            functionRes = new ArrayList<Bitmap>();
            functionRes.add(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("cardio_" + sex, "drawable", getPackageName())));
            functionRes.add(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("liver_" + sex, "drawable", getPackageName())));
            functionRes.add(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("nerves_" + sex, "drawable", getPackageName())));
            functionRes.add(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("endocrine_" + sex, "drawable", getPackageName())));
            functionRes.add(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("muscles_" + sex, "drawable", getPackageName())));
            img.setImageResource(getResources().getIdentifier("cardio_base_" + sex, "drawable", getPackageName()));
            img.setTopLayerBitmap(functionRes);
            img.startTopLayerAnimation(1200);
        } else if (bodyItem.equals("blood")){
            img.setImageResource(R.drawable.blood);
        } else {
            // For bodyItem "liver" this looks up "liver_base_" + sex as the base and "liver_" +
            // sex as the top layer.
            final Drawable base = getResources().getDrawable(getResources().getIdentifier(bodyItem + "_base_" + sex, "drawable", getPackageName()));
            Bitmap top = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(bodyItem + "_" + sex, "drawable", getPackageName()));
            img.setImageDrawable(base);
            img.setTopLayerBitmap(top);
            img.startTopLayerAnimation(1200);
        }

        // Defaults for any name not matched below, including "multiImg" and "blood".
        x=.5f;y=.4f;zoom=3f;
        if (bodyItem.equals("liver") || bodyItem.equals("endocrine")) {
            y=.3f;x=.5f;zoom=4f;
        } else if (bodyItem.equals("nutrition")) {
            // Sets the same values as the defaults and leaves x at .5.
            y=.4f;zoom=3f;
        }  else if (bodyItem.equals("immune") || bodyItem.equals("hormones")) {
            y=0f;x=.5f;zoom=4f;
        }  else if (bodyItem.equals("cardio")) {
            y=.2f;x=.5f;zoom=3f;
        }
        img.setMaxZoom(5);
        // An interim zoom set before the view has a size; the listener replaces it.
        img.setZoom(2,0f,0f);
        // The listener waits for layout, so the view has its final dimensions when the per-item
        // zoom is applied.
        img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                img.setZoom(zoom, x, y);
                // Only the first layout sets the zoom; later ones keep the user's zoom and pan.
                img.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }
}
