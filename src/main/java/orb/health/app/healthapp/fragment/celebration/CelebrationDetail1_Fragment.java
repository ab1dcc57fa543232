/*
 * Shows one celebration on the detail layout: its header, a circular progress ring and icon tinted
 * by the entry's color, its points with a singular or plural label, its name, the date it was
 * earned and an optional message. Color, circle and icon resources are found at runtime by
 * building resource names from the entry's color and type strings, so those strings must match
 * resource names.
 */
package orb.health.app.healthapp.fragment.celebration;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

import java.util.Locale;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.CelebrationDetail;

public class CelebrationDetail1_Fragment extends CelebrationDetail0_Fragment {

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.celeb_detail_item, container, false);
        // The title starts empty. The parent replaces it through setActionbar after displayDetail
        // runs.
        setActionBarTitle(mView, "", null);
        return mView;
    }

    @Override
    protected void setActionbar(String title) {
        setActionBarTitle(mView, title, null);
    }

    @Override
    protected void displayDetail(CelebrationDetail celebrationDetail) {
        TextView textView;

        View root = mView.findViewById(R.id.root_view);
        Util.applyFont(getActivity(), root, "fonts/HelveticaLTStd.otf");

        Resources res = getActivity().getResources();

        // Header text
        textView = (TextView) mView.findViewById(R.id.celeb_dialog_title);
        Util.applyFontForOneView(getActivity(), textView, "fonts/AvantGarde.ttf");
        textView.setText(celebrationDetail.getHeaderText());

        // Color
        int color = res.getIdentifier("conn_" + celebrationDetail.getColor(), "color", getActivity().getPackageName());
        int color_light = res.getIdentifier("conn_" + celebrationDetail.getColor() + "_light", "color", getActivity().getPackageName());
        // A colour name with no resource (id 0) is replaced by the red defaults.
        if(color == 0){
            color = R.color.conn_red;
        }
        if(color_light == 0){
            color_light = R.color.conn_red_light;
        }

        HoloCircularProgressBar circularProgressBar = (HoloCircularProgressBar) mView.findViewById(R.id.celeb_dialog_progress);
        // res.getColor turns the resource ids into color values; the main color is passed twice.
        circularProgressBar.setColors(res.getColor(color_light), res.getColor(color), res.getColor(color));

        // ImageView
        String icon_name = "mygoal_" + celebrationDetail.getType().toLowerCase(Locale.US).replace(" & ", "_");
        // Unlike the ring colors, the circle and icon ids have no fallback when the name is not
        // found.
        int circle_id = res.getIdentifier("circle_" + celebrationDetail.getColor(), "drawable", getActivity().getPackageName());
        int icon_id = res.getIdentifier(icon_name + "_ic", "drawable", getActivity().getPackageName());
        ImageView imageView = (ImageView) mView.findViewById(R.id.celeb_dialog_ic);
        imageView.setBackgroundResource(circle_id);
        imageView.setImageResource(icon_id);

        // Point
        textView = (TextView) mView.findViewById(R.id.celeb_dialog_point);
        // Only the exact strings "0" and "1" get the singular label. For example "1" shows as
        // "1\npoint" and "12" as "12\npoints".
        if(celebrationDetail.getPoint().equals("0") || celebrationDetail.getPoint().equals("1")){
            textView.setText(celebrationDetail.getPoint() + "\npoint");
        }else {
            textView.setText(celebrationDetail.getPoint() + "\npoints");
        }

        // Name
        textView = (TextView) mView.findViewById(R.id.celeb_dialog_name);
        textView.setText(celebrationDetail.getSyncText());

        // Earned Date & Message
        TextView descView = (TextView) mView.findViewById(R.id.celeb_dialog_desc);
        // Util turns the UTC sync date into the date text that follows "Earned".
        String message = "Earned " + Util.getDateCurrentTimeZoneDateOnlyByUTC(celebrationDetail.getSyncDateUTC());

        String strMessage = celebrationDetail.getMessage();
        String currentDesc;
        // With no message the text ends after the date and two line breaks.
        if(Util.isEmpty(strMessage)){
            currentDesc = "";
        }else{
            currentDesc = strMessage;
        }
        descView.setText(message + "\n\n" + currentDesc);

    }

}
