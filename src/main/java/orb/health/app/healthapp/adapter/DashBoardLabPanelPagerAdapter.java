/*
 * Splits a report's lab panels into ViewPager pages of numberOfRows × numberOfCols tiles, and adds
 * one extra tile after the last panel that shows the report's doctor, date and overall color.
 * getCount reserves room for that extra tile. instantiateItem walks one page's slice of panelList,
 * builds rows of tiles and pads the last row with blank tiles. Panel taps go back to the owning
 * dashboard fragment, while the doctor tile opens a report fragment through the hosting
 * PanelActivity. destroyItem clears every image in a page before detaching it.
 */
package orb.health.app.healthapp.adapter;

import android.app.Activity;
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

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.activity.PanelActivity;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.sub.Report;
import orb.health.app.healthapp.fragment.dashboard.DashBoard0_Fragment;
import orb.health.app.healthapp.fragment.labreport.SingleLabList1_Fragment;

public class DashBoardLabPanelPagerAdapter extends PagerAdapter {
    /**
     * Taken from the fragment once in the constructor, so the fragment must already be attached
     * then; it is cast to PanelActivity when the doctor tile is tapped.
     */
    private Activity context;
    private ArrayList<Report.ReportPanelData> panelList;
    /**
     * Page size is numberOfRows × numberOfCols tiles. Both are read each time pages are counted or
     * built, and setRowsAndCols changes them.
     */
    private int numberOfRows = 1;
    private int numberOfCols = 3;
    private Report mReport;
    private DashBoard0_Fragment mDashBoard0_Fragment;

    public DashBoardLabPanelPagerAdapter(DashBoard0_Fragment dashBoard0_Fragment, Report report) {
        this.context = dashBoard0_Fragment.getActivity();
        this.mReport = report;
        this.mDashBoard0_Fragment = dashBoard0_Fragment;
        // A report without labs gets an empty list, for which getCount returns 0, so not even the
        // doctor tile is shown.
        if (mReport.getLabList() == null) panelList = new ArrayList<>();
        else panelList = mReport.getLabList();
    }

    private void displayNormalLabData(int currIndex, Report.ReportPanelData labItem, LayoutInflater inflater,
                                      LinearLayout rowSubItem) {
        View v = inflater.inflate(R.layout.lab_item, rowSubItem, false);
        rowSubItem.addView(v);

        ImageView labItemBg = (ImageView)v.findViewById(R.id.lab_item_bg);
        // The value -1 stays for any color outside the four cases; resource ids are positive, so
        // the bg > 0 test then keeps the layout's own background.
        int bg = -1;
        switch (labItem.color) {
            case "green": bg = R.drawable.lab_green; break;
            case "orange": bg = R.drawable.lab_orange; break;
            case "red": bg = R.drawable.lab_red; break;
            case "info": bg = R.drawable.lab_info; break;
        }
        if (bg > 0) labItemBg.setImageResource(bg);
        if (labItem.hasAnnotation) v.findViewById(R.id.lab_annotation_ic).setVisibility(View.VISIBLE);
        else v.findViewById(R.id.lab_annotation_ic).setVisibility(View.GONE);

        // The panel is stored as the view's tag and read back in the click handler, which hands
        // its report id and panel id to the dashboard fragment.
        labItemBg.setTag(labItem);
        labItemBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Report.ReportPanelData internalItem = (Report.ReportPanelData)v.getTag();
                mDashBoard0_Fragment.onSingleLabPanelApiCall(internalItem.labReportId, internalItem.panelId);
            }
        });
        TextView labNameTV = (TextView)v.findViewById(R.id.labs_name);
        labNameTV.setText(labItem.name);
        Util.applyFontForOneView(context, labNameTV, "fonts/HelveticaLTStd.otf");
    }

    /**
     * Walks the whole view tree depth first and sets every ImageView's drawable to null, dropping
     * the page's references to its images before the page is removed.
     */
    private void recycleImagesFromView(View view) {
        if (view instanceof ImageView)
            ((ImageView)view).setImageDrawable(null);

        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
               recycleImagesFromView(((ViewGroup)view).getChildAt(i));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the root view returned by instantiateItem, which must be a LinearLayout for
        // these casts.
        recycleImagesFromView((LinearLayout)object);
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        // The +1 counts the trailing doctor tile. Example with 3 columns and 1 row: 3 panels give
        // ceil(4/3) = 2 pages, the second holding only the doctor tile, and 4 panels also give
        // ceil(5/3) = 2.
        final int numberOfItems = panelList.size();
        if (numberOfItems < 1) return 0;
        else return (int) Math.ceil((numberOfItems + 1) / (numberOfCols*numberOfRows*1.0f));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged
        // instead of keeping existing ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View labRowContentView = inflater.inflate(R.layout.common_row_content, container, false);
        container.addView(labRowContentView);
        final LinearLayout labRowContentLayout = (LinearLayout)labRowContentView.findViewById(R.id.common_row_content);

        View rowSubItemView = null;
        LinearLayout rowSubItem = null;
        int entries = 0;
        // Each page covers list indexes [startIndex, endIndex), and index allLabsCount is the slot
        // of the doctor tile.
        final int startIndex = position * (numberOfCols * numberOfRows);
        int endIndex = startIndex + (numberOfCols * numberOfRows);
        final int allLabsCount = panelList.size();
        // On the last page the range is stretched to one past the list end to take the doctor
        // tile. Example with 4 panels and 3 columns: page 1 has start 3, and end 6 is cut to 5, so
        // index 3 is a panel and index 4 is the doctor tile. When the list fills a page exactly,
        // end is not cut, and the doctor tile lands on the next page.
        if (endIndex > allLabsCount) {
            endIndex = allLabsCount+1;
        }
        for (int i = startIndex; i < endIndex; i++) {
            // labItem is null only for the doctor slot, and that slot never reaches
            // displayNormalLabData.
            Report.ReportPanelData labItem = (i<allLabsCount)?panelList.get(i):null;
            // The page's first row is created here; later rows are added after every numberOfCols
            // tiles further down.
            if (i == startIndex) {
                rowSubItemView = inflater.inflate(R.layout.common_row_item, labRowContentLayout, false);
                labRowContentLayout.addView(rowSubItemView);
            }
            rowSubItem = (LinearLayout) rowSubItemView.findViewById(R.id.common_row);
            if (i == allLabsCount) { // means last label is totally Doctor label
                View v = inflater.inflate(R.layout.lab_doctor_item, rowSubItem, false);
                rowSubItem.addView(v);
                ImageView labDoctorImg = (ImageView)v.findViewById(R.id.lab_doctor_ic);
                // The String switch needs getColor() to be non-null; any color not listed shows
                // the gray report image.
                switch (mReport.getColor()) {
                    case "red":labDoctorImg.setImageResource(R.drawable.lab_report_red);break;
                    case "green":labDoctorImg.setImageResource(R.drawable.lab_report_green);break;
                    case "orange":labDoctorImg.setImageResource(R.drawable.lab_report_orange);break;
                    case "info":labDoctorImg.setImageResource(R.drawable.lab_report_info);break;
                    case "annotation":labDoctorImg.setImageResource(R.drawable.lab_report_annotation);break;
                    default:labDoctorImg.setImageResource(R.drawable.lab_report_gray); break;
                }
                TextView mLabDoctorTV = (TextView)v.findViewById(R.id.lab_doctor_name);
                mLabDoctorTV.setText("Dr. "+mReport.getName());
                TextView mLabDateTV = (TextView)v.findViewById(R.id.lab_doctor_date);
                mLabDateTV.setText(mReport.getDate()+"");
                // The click opens the single-report list and passes the report's date, color, id
                // and doctor name as arguments.
                labDoctorImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SingleLabList1_Fragment mSingles = new SingleLabList1_Fragment();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("reportDate", mReport.getDate());
                        mBundle.putString("reportColor", mReport.getColor());
                        mBundle.putString("reportLabId", mReport.getId());
                        mBundle.putString("reportDoctorName", mReport.getName());
                        mSingles.setArguments(mBundle);
                        ((PanelActivity)context).replaceFragment(mSingles, null);
                    }
                });
            } else {
                displayNormalLabData(i, labItem, inflater, rowSubItem);
            }
            entries++;
            // A new row starts after each full row, but only while tiles remain in the range, so
            // no empty row is left at the end.
            if (entries % numberOfCols == 0) {
                if (i < (endIndex-1)) {
                    rowSubItemView = inflater.inflate(R.layout.common_row_item, labRowContentLayout, false);
                    labRowContentLayout.addView(rowSubItemView);
                }
            }

            // After the page's last tile, a partly filled row is padded with blank lab_item tiles
            // up to numberOfCols. Example: a 3-column row holding 2 tiles gets 1 blank.
            if ((entries >= endIndex - startIndex) && (entries % numberOfCols != 0)) {
                int remainingLabs = numberOfCols - rowSubItem.getChildCount();
                for (int j = 0; j < remainingLabs; j++) {
                    View v = inflater.inflate(R.layout.lab_item, rowSubItem, false);
                    rowSubItem.addView(v);
                }
            }
        }
        return labRowContentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    /**
     * Takes rows first, then columns. Call notifyDataSetChanged afterwards so that getCount and
     * the pages use the new size.
     */
    public void setRowsAndCols(int rows, int cols) {
        numberOfCols = cols;
        numberOfRows = rows;
    }
}
