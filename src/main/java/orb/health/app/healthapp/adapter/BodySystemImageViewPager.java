/*
 * Gives one page per body category, each a zoomable image. A category other than blood layers
 * "thumb_<shortName>_<sex>" over "thumb_<shortName>_base_<sex>" and animates the top layer. Blood
 * shows a single image. Tapping a page opens ZoomImageActivity with the page's tag as "resName"
 * plus the sex, so the full-size view loads matching resources.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.ZoomImageActivity;
import orb.health.app.healthapp.custom.TouchImageView;
import orb.health.app.healthapp.data.sub.BodyCategories;

public class BodySystemImageViewPager extends PagerAdapter {

    ArrayList<BodyCategories> bodyList;
    private BaseFragment fm;
    /**
     * Appended to every resource name and passed on to ZoomImageActivity.
     */
    private final String sex;

    public BodySystemImageViewPager(BaseFragment fm, ArrayList<BodyCategories> bodyList, String sex) {
        this.fm = fm;
        this.bodyList = bodyList;
        this.sex = sex;
    }

    @Override
    public int getCount() {
        return bodyList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The body_system_img layout's root must be a TouchImageView, because instantiateItem
        // returns it and this cast relies on it.
        container.removeView((TouchImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) fm.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(R.layout.body_system_img, container, false);
        container.addView(item);

        String bodyItem = bodyList.get(position).getShortName();
        TouchImageView img = (TouchImageView) item.findViewById(R.id.body_system_img);
        // Each new page starts unzoomed.
        img.setZoom(1f);
        // Decodes at full size, since inSampleSize 1 means no downsampling, and with dithering
        // off.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inSampleSize = 1;
        if (!bodyItem.equals("blood")){
            // The short name becomes "resName"; ZoomImageActivity then builds the same names
            // without the "thumb_" prefix.
            img.setTag(bodyItem);
            int baseRes = fm.getResources().getIdentifier("thumb_"+bodyItem+"_base_" + sex, "drawable", fm.getActivity().getPackageName());
            int topRes = fm.getResources().getIdentifier("thumb_"+bodyItem+"_" + sex, "drawable", fm.getActivity().getPackageName());
            Bitmap top = BitmapFactory.decodeResource(fm.getActivity().getResources(), topRes, options);
            img.setImageBitmap(BitmapFactory.decodeResource(fm.getActivity().getResources(), baseRes, options));
            img.setTopLayerBitmap(top);
            img.startTopLayerAnimation(1200);
        } else {
            img.setImageBitmap(BitmapFactory.decodeResource(fm.getActivity().getResources(), R.drawable.blood, options));
            img.setTag("blood");
        }
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fm.getActivity(), ZoomImageActivity.class);
                // Both branches set a String tag, which String.valueOf passes through.
                intent.putExtra("resName", String.valueOf(v.getTag()));
                intent.putExtra("sex", sex);
                fm.getActivity().startActivity(intent);
            }
        });
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check, because instantiateItem returns the page view itself.
        return view == object;

    }
}
