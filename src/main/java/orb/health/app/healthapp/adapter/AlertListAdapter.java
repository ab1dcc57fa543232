/*
 * Binds Alert objects to list rows. Each row shows the message, the creation time formatted from
 * its UTC value, and an icon chosen by alert type and key. Child views are looked up and fonts
 * applied only when a row is newly inflated. The holder is stored as the row's tag, so recycled
 * rows skip that work.
 */
package orb.health.app.healthapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import orb.health.app.healthapp.R;
import orb.health.app.healthapp.common.Util;
import orb.health.app.healthapp.data.Alert;

public class AlertListAdapter extends ArrayAdapter<Alert> {

    /**
     * Kept for loading the font onto the row's text views.
     */
    private Context context;
    public AlertListAdapter(Context context, ArrayList<Alert> alerts) {
        super(context, 0, alerts);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled convertView already carries its holder and fonts, so this block runs only for
        // new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.alert_list_item, parent, false);
            final ViewHolder holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.alert_text);
            holder.desc = (TextView) convertView.findViewById(R.id.alert_desc);
            holder.ic = (ImageView) convertView.findViewById(R.id.alert_ic);
            Util.applyFontForOneView(context, holder.text, "fonts/HelveticaLTStd.otf");
            Util.applyFontForOneView(context, holder.desc, "fonts/HelveticaLTStd.otf");
            convertView.setTag(holder);
        }

        // Works for new and recycled rows alike, because every row this adapter inflates gets its
        // holder as a tag.
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final Alert item = getItem(position);

        holder.text.setText(item.getMessage());
        holder.desc.setText(Util.getStringDateByUTC(item.getCreatedUTC()));

        // getType() must be non-null, because switching on a null String throws
        // NullPointerException.
        switch (item.getType())
        {
            case "connections":
                holder.ic.setImageResource(R.drawable.alert_connection);
                break;
            case "annotation":
                holder.ic.setImageResource(R.drawable.alert_annotation);
                break;
            case "labs":
                // Only the key "new_lab_ok" gets the green lab icon; any other labs key gets the
                // red one. getAlertKey() must be non-null here.
                if(item.getAlertKey().equals("new_lab_ok"))
                    holder.ic.setImageResource(R.drawable.alert_lab_green);
                else
                    holder.ic.setImageResource(R.drawable.alert_lab_red);
                break;
            case "poll":
                holder.ic.setImageResource(R.drawable.alert_poll);
                break;
            case "risks":
                // Only "high_risk" gets the red risk icon; other risk keys get the plain one.
                if(item.getAlertKey().equals("high_risk"))
                    holder.ic.setImageResource(R.drawable.alert_risk_red);
                else
                    holder.ic.setImageResource(R.drawable.alert_risk);
                break;
            // Unknown types also land here and get the chat icon.
            default:
                holder.ic.setImageResource(R.drawable.alert_chat);
                break;
        }

        return convertView;
    }

    class ViewHolder {
        public TextView text;
        public TextView desc;
        public ImageView ic;
    }
}
