package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.data.sub.LabReportPanelInfo;

/**
 * Rows of lab search results. The row id is the test id, which the search screen opens on a click.
 */
public class SearchLabAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<LabReportPanelInfo> items;

    public SearchLabAdapter(Context context, ArrayList<LabReportPanelInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public LabReportPanelInfo getItem(int position) {
        return items.get(position);
    }

    /**
     * The test id as a number; a test id that is not a number gives the position.
     */
    @Override
    public long getItemId(int position) {
        try {
            return Long.parseLong(getItem(position).getLabId().trim());
        } catch (Exception e) {
            return position;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_lab_panel, parent, false);
        }
        LabReportPanelInfo info = getItem(position);
        SingleLabListAdapter.bindRow(view, info.getName(), info.getDate(), info.getColor());
        return view;
    }
}
