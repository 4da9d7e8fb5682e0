/*
 * Fills grid cells with medals for one page type. Each cell's icon comes from the medal's status:
 * 0 shows the default icon, 1 a stay icon with reward text and a background, and 2 a finish icon.
 * Views are reused through a ViewHolder kept in the view's tag. medalType and imageIndex choose
 * the entry in MedalConfig's icon tables.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.medal.config.MedalConfig;
import app.model.MedalInfo;

import com.zljh.walk.gs2.R;

import java.util.List;

public class MedalGridAdapter extends BaseAdapter {
    public Context context;
    public int medalType;
    public List<MedalInfo> items;

    public class ViewHolder {
        public ImageView icon;
        public TextView label;
    }

    /**
     * medalType selects the row of MedalConfig's icon tables, so it must be 0 to 3 whenever the
     * list holds medals with status 1 or 2.
     */
    public MedalGridAdapter(Context context, int medalType, List<MedalInfo> items) {
        this.context = context;
        this.medalType = medalType;
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable if the list changes order.
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View gridviewLayout;
        ViewHolder viewHolder;
        MedalInfo medal;
        // A new cell is inflated and its views are looked up only once, then kept in the tag;
        // later calls reuse them from convertView.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            gridviewLayout = LayoutInflater.from(this.context).inflate(R.layout.item_grid_medal, null);
            viewHolder.icon = gridviewLayout.findViewById(R.id.medal_grid_img);
            viewHolder.label = gridviewLayout.findViewById(R.id.medal_grid_text);
            gridviewLayout.setTag(viewHolder);
        } else {
            gridviewLayout = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        medal = this.items.get(position);
        // Status 1 overwrites this name with the reward text below.
        viewHolder.label.setText(medal.medalName);
        // A reused cell may still carry a status 1 reward background.
        viewHolder.label.setBackgroundResource(0);
        // Statuses other than 0, 1 and 2 set no icon.
        switch (medal.status) {
            case 0:
                viewHolder.icon.setImageResource(MedalConfig.defaultMedalIcon);
                break;
            case 1:
                viewHolder.icon.setImageResource(MedalConfig.stayMedalIcons[this.medalType][medal.imageIndex]);
                // The reward is put into the format string as text and the result is parsed as
                // HTML. Example: reward 50 fills the placeholder with "50".
                Spanned label = Html.fromHtml(String.format(this.context.getResources().getString(R.string.medal_grid_stay), new Object[]{String.valueOf(medal.reward)}));
                viewHolder.label.setText(label);
                viewHolder.label.setBackgroundResource(R.drawable.medal_grid_stay);
                break;
            case 2:
                viewHolder.icon.setImageResource(MedalConfig.finishMedalIcons[this.medalType][medal.imageIndex]);
                break;
        }
        return gridviewLayout;
    }
}
