/*
 * Lets the user confirm a picked image and then cuts out its centre square. onCreate decodes the
 * intent's uri into a downscaled mBitmap and wires the done button. onClick crops into the static
 * cropBitmap, then either returns at once or, from the side panel, uploads the crop through
 * User.changeInformation. That request's answer arrives in onDataTransferResultHandler.
 */
package orb.health.app.healthapp.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.User;
import orb.health.app.healthapp.fragment.CustomFragmentDialog;

/**
 * Shows the picked image ("uri") as the square it will be cut to and, on confirm, cuts the centre
 * square into cropBitmap and returns RESULT_OK (request 3). From the side panel ("isPanel") the
 * square is first sent with changeInformation and then becomes the profile picture.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static because the result intent carries no data: a caller receiving RESULT_OK finds the
     * crop here, and it holds the last crop until the next confirm.
     */
    public static Bitmap cropBitmap;

    private Bitmap mBitmap;
    private boolean mIsPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        mIsPanel = getIntent().getBooleanExtra("isPanel", false);
        mBitmap = decodeImage(getIntent().getParcelableExtra("uri"));
        // Finishing and returning before the click listener is set means onClick never runs with a
        // null mBitmap.
        if (mBitmap == null) {
            Toast.makeText(this, R.string.image_invalid, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mBitmap);
        findViewById(R.id.crop_done).setOnClickListener(this);
    }

    /**
     * Decodes the image, halving it until its longer side is at most 1024 pixels. Null when it
     * can't be read.
     */
    private Bitmap decodeImage(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the size into outWidth and outHeight, without decoding
            // pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size while the longer side is still too big. For 3000 by 2000,
            // 3000 and 1500 exceed 1024 but 750 does not, so inSampleSize ends at 4 and about 750
            // by 500 is decoded.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                options.inSampleSize *= 2;
            }
            // The first decode consumed the stream, so the second pass opens the uri again.
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        // Centre square of the shorter side: 800 by 600 gives size 600 taken at x 100, y 0.
        int size = Math.min(w, h);
        cropBitmap = Bitmap.createBitmap(mBitmap, (w - size) / 2, (h - size) / 2, size, size);

        // Outside the panel the crop only goes back to the caller, and nothing is sent.
        if (!mIsPanel) {
            setResult(RESULT_OK);
            finish();
        } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 100, Base64-encoded into the picture parameter, with update_picture
            // set and the stored token.
            cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            RequestParams params = new RequestParams();
            params.put("picture", Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
            params.put("update_picture", "1");
            params.put("token", Util.getDataFromPreferences(this, "token"));
            performDataTransferProgress(1);
            User.getInstance().changeInformation(this, params);
        }
    }

    @Override
    public void onDataTransferResultHandler(boolean isSuccess, String message, String code,
                                            Object data, String action) {
        super.onDataTransferResultHandler(isSuccess, message, code, data, action);
        // Only the changeInformation answer is handled here. On failure the server's message is
        // shown in a dialog and the screen stays open, so confirm can be pressed again.
        if ("changeInformation".equals(action)) {
            if (isSuccess) {
                // The profile picture changes only after the server accepted the upload.
                User.profileBitmap = cropBitmap;
                setResult(RESULT_OK);
                finish();
            } else {
                FragmentManager fm = getSupportFragmentManager();
                CustomFragmentDialog dialog = CustomFragmentDialog.newInstance(
                        getString(R.string.dialog_title), message);
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogTheme);
                dialog.show(fm, "Alert_Dialog");
            }
        }
    }

    @Override
    protected View headUpNotificationView() {
        return null;
    }

}
