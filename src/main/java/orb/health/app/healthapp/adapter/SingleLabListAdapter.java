/*
 * Lists the panels of one report in item_lab_panel rows. getView takes each panel's
 * LabReportPanelInfo and hands its name, date and colour to bindRow. SearchLabAdapter uses bindRow
 * for its rows too, so both lists are filled the same way.
 */
package orb.health.app.healthapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import orb.health.app.healthapp.BaseActivity;
import orb.health.app.healthapp.R;
import orb.health.app.healthapp.data.sub.LabReportPanel;
import orb.health.app.healthapp.data.sub.LabReportPanelInfo;

/**
 * The panels of one lab report, one row each with the panel's name, date and a red or green dot
 * for its colour. getItem is the panel.
 */
public class SingleLabListAdapter extends BaseAdapter {
    private final BaseActivity activity;
    private final ArrayList<LabReportPanel> panels;

    public SingleLabListAdapter(BaseActivity activity, ArrayList<LabReportPanel> panels) {
        this.activity = activity;
        this.panels = panels;
    }

    /**
     * Fills an item_lab_panel row. Colours other than red and green show no dot.
     */
    static void bindRow(View row, String name, String date, String color) {
        ((TextView) row.findViewById(R.id.lab_panel_item_name)).setText(name);
        TextView dateView = (TextView) row.findViewById(R.id.lab_panel_item_date);
        dateView.setText(date);
        // An empty or missing date is set to GONE, so the row keeps no blank line for it.
        dateView.setVisibility(date == null || date.length() == 0 ? View.GONE : View.VISIBLE);
        ImageView dot = (ImageView) row.findViewById(R.id.lab_panel_item_color);
        // Every branch sets the visibility, since a recycled row may still show the previous dot.
        if ("red".equals(color)) {
            dot.setImageResource(R.drawable.ic_red);
            dot.setVisibility(View.VISIBLE);
        } else if ("green".equals(color)) {
            dot.setImageResource(R.drawable.ic_green);
            dot.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the dot's space in the row.
            dot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getCount() {
        return panels == null ? 0 : panels.size();
    }

    @Override
    public Object getItem(int position) {
        return panels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position; unlike SearchLabAdapter, no test id is used.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_lab_panel, parent, false);
        }
        LabReportPanelInfo info = panels.get(position).getLabDetailInfo();
        // A panel without info still goes through bindRow with blanks. This clears whatever a
        // recycled row showed: the empty date hides and the null colour hides the dot.
        if (info == null) {
            bindRow(view, "", "", null);
        } else {
            bindRow(view, info.getName(), info.getDate(), info.getColor());
        }
        return view;
    }
}
