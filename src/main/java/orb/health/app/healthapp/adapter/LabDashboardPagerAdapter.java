/*
 * Lays out a list of lab reports as ViewPager pages of doctor tiles, one tile per report, each
 * showing the report color, the doctor's last name and a time text. getCount and instantiateItem
 * both cut the list into pages of numberOfCols tiles, since numberOfRows stays 1 here.
 * instantiateItem fills rows and pads the last one with blank cells. Tapping a tile opens the
 * single-report list for that report through the fragment's PanelActivity.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseFragment;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.LabReport;
import orb.health.app.healthapp.fragment.labreport.SingleLabList1_Fragment;

public class LabDashboardPagerAdapter extends PagerAdapter {
    /**
     * Supplies the activity for inflating and for navigation, so it must be attached whenever
     * pages are built or tiles are tapped.
     */
    private BaseFragment fm;
    private ArrayList<LabReport> labReportArr;

    private int numberOfRows = 1;
    private int numberOfCols = 3;


    public LabDashboardPagerAdapter(BaseFragment fm,
                                    ArrayList<LabReport> labReportArr) {
        this.labReportArr = labReportArr;
        this.fm = fm;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);

    }

    @Override
    public int getCount() {
        // Example with 3 columns: 5 reports give ceil(5/3) = 2 pages, and an empty list gives
        // none.
        final int numberOfItems = labReportArr.size();
        if (numberOfItems < 1)
            return 0;
        else
            return (int) Math.ceil(numberOfItems / (numberOfCols * 1.0f));
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as changed, so notifyDataSetChanged rebuilds all of them.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final LayoutInflater inflater = (LayoutInflater) fm.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View labRowContentView = inflater.inflate(R.layout.common_row_content,
                container, false);
        ((ViewPager) container).addView(labRowContentView);
        final LinearLayout labRowContentLayout = (LinearLayout) labRowContentView
                .findViewById(R.id.common_row_content);

        View rowSubItemView = null;
        LinearLayout rowSubItem = null;
        int entries = 0;
        final int startIndex = position * (numberOfCols * numberOfRows);
        int endIndex = startIndex + (numberOfCols * numberOfRows);
        // The last page stops at the list end. Example with 5 reports and 3 columns: page 1 covers
        // indexes 3 and 4.
        if (endIndex > labReportArr.size()) {
            endIndex = labReportArr.size();
        }
        for (int i = startIndex; i < endIndex; i++) {
            LabReport mLab = labReportArr.get(i);
            if (i == startIndex) {
                rowSubItemView = inflater.inflate(R.layout.common_row_item,
                        labRowContentLayout, false);
                labRowContentLayout.addView(rowSubItemView);
            }
            rowSubItem = (LinearLayout) rowSubItemView
                    .findViewById(R.id.common_row);
            View v = inflater.inflate(R.layout.lab_doctor_item, rowSubItem,
                    false);
            rowSubItem.addView(v);
            ImageView labDoctorImg = (ImageView) v
                    .findViewById(R.id.lab_doctor_ic);

            // The String switch needs getColor() to be non-null; any color not listed shows the
            // gray report image.
            switch (mLab.getColor()) {
                case "red":
                    labDoctorImg.setImageResource(R.drawable.lab_report_red);
                    break;
                case "green":
                    labDoctorImg.setImageResource(R.drawable.lab_report_green);
                    break;
                case "orange":
                    labDoctorImg.setImageResource(R.drawable.lab_report_orange);
                    break;
                case "info":
                    labDoctorImg.setImageResource(R.drawable.lab_report_info);
                    break;
                case "annotation":
                    labDoctorImg
                            .setImageResource(R.drawable.lab_report_annotation);
                    break;
                default:
                    labDoctorImg.setImageResource(R.drawable.lab_report_gray);
                    break;
            }

            // mLab is captured for each tile, so each listener opens SingleLabList1_Fragment with
            // only that report's id.
            labDoctorImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingleLabList1_Fragment singleLabList = new SingleLabList1_Fragment();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("reportLabId", mLab.getId());
                    singleLabList.setArguments(mBundle);
                    ((PanelActivity) fm.getActivity())
                            .replaceFragment(singleLabList, null);
                }
            });
            TextView mLabDoctorTV = (TextView) v
                    .findViewById(R.id.lab_doctor_name);
            // The name is left blank, instead of showing a bare "Dr. ", when Util.isEmpty reports
            // the last name as empty.
            mLabDoctorTV
                    .setText(Util.isEmpty(mLab.getLastName()) ? "" : "Dr. " + mLab.getLastName());
            TextView mLabDateTV = (TextView) v.findViewById(R.id.lab_doctor_date);
            mLabDateTV.setText(mLab.getDesTime());

            entries++;
            // A new row begins after each numberOfCols tiles, but only while tiles remain on the
            // page.
            if (entries % numberOfCols == 0) {
                if (i < (endIndex - 1)) {
                    rowSubItemView = inflater.inflate(R.layout.common_row_item,
                            labRowContentLayout, false);
                    labRowContentLayout.addView(rowSubItemView);
                }
            }

            // Pads a partly filled last row with body_cate_sub_item cells until it has
            // numberOfCols children. With 5 reports, page 1 gets 2 tiles and 1 filler.
            if ((entries >= endIndex - startIndex) && (entries % numberOfCols != 0)) {
                int remainingLabs = numberOfCols - rowSubItem.getChildCount();
                for (int j = 0; j < remainingLabs; j++) {
                    View v2 = inflater.inflate(R.layout.body_cate_sub_item,
                            rowSubItem, false);
                    rowSubItem.addView(v2);
                }
            }
        }
        return labRowContentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // object is the root returned by instantiateItem, so this cast needs that root to be a
        // LinearLayout.
        return view == ((LinearLayout) object);
    }
}
