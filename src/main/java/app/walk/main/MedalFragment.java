/*
 * Shows one medal category: a title picked by medalType, the number of medals with status 2 over
 * the total in colored HTML, and a grid of medals where a tap opens MedalDialog. The main
 * constructor builds a reordered copy of the given list before any view exists. onCreateView, the
 * adapter and the click handler all read that copy.
 */
package app.walk.main;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import app.text.TextBuilder;
import app.ui.adapter.MedalGridAdapter;
import app.dialog.MedalDialog;
import app.model.MedalInfo;
import com.zljh.walk.gs2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 勋章管理
 */
public class MedalFragment extends Fragment implements AdapterView.OnItemClickListener {

    public TextView contentText;
    public TextView medalNumText;
    public GridView medalGrid;
    public MedalGridAdapter medalAdapter;
    public List<MedalInfo> medals;
    /**
     * Indexed by medalType in onCreateView, so medalType must be 0 to 3.
     */
    public int[] medalTitles = {
            R.string.medal_first,
            R.string.medal_continuity,
            R.string.medal_cumulative,
            R.string.medal_complete
    };

    public int medalType;

    /**
     * For the framework, which rebuilds fragments this way when the activity is recreated.
     */
    public MedalFragment() {
        // Type 0 with an empty list, which gives the first title and a 0/0 count.
        this(0, new ArrayList<MedalInfo>());
    }

    @SuppressLint("ValidFragment")
    public MedalFragment(int medalType, List<MedalInfo> medals) {
        this.medalType = medalType;
        // Copying first leaves the caller's list untouched and keeps any entry that is not moved
        // at its original index.
        List<MedalInfo> newMedals = new ArrayList<MedalInfo>(medals);
        String str = ",";
        // A name of the form name,N places a copy named name at index N-1. For example, in a list
        // of 3, Walk,3 becomes Walk at index 2 with imageIndex 2, replacing whatever was in that
        // slot. The loop stops at the first name without a comma, and N must be a number from 1 to
        // the list size or parseInt or set throws.
        for (MedalInfo info : medals) {
            if (!info.medalName.contains(str)) {
                break;
            }
            MedalInfo copy = new MedalInfo();
            String[] data = info.medalName.split(str);
            // A name that only ends in the comma splits to one part and is left as it is.
            if (data.length > 1) {
                copy.medalName = data[0];
                copy.status = info.status;
                copy.parentId = info.parentId;
                copy.reward = info.reward;
                copy.medalText = info.medalText;
                copy.medalId = info.medalId;
                copy.imageIndex = Integer.parseInt(data[1]) - 1;
                newMedals.set(Integer.parseInt(data[1]) - 1, copy);
            }
        }
        this.medals = newMedals;
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medal, null);
        contentText = view.findViewById(R.id.medal_content);
        medalNumText = view.findViewById(R.id.medal_medal_num);
        medalGrid = view.findViewById(R.id.medal_grid);
        contentText.setText(medalTitles[medalType]);
        int num = 0;
        for (MedalInfo info : medals) {
            // Status 2 counts as earned for the num/total label.
            if (info.status == 2) {
                num++;
            }
        }
        // The color int is inserted in decimal form into the font tag.
        String color = String.valueOf(this.getActivity().getResources().getColor(R.color.color_FFFF6D03));
        String text = TextBuilder.newStringBuilder("<font color=").append(color).append(">").append(num).append("</font>").append("/").append(medals.size()).toString();
        medalNumText.setText(Html.fromHtml(text));

        medalAdapter = new MedalGridAdapter(getContext(), medalType, medals);
        medalGrid.setAdapter(medalAdapter);
        medalGrid.setOnItemClickListener(this);
        return view;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is kept on the fragment, which is the object passed to MedalDialog.
        this.selectedView = view;
        this.selectedPosition = position;
        MedalInfo item = medals.get(position);
        MedalDialog dialog;
        // Statuses 0, 1 and 2 show the dialog (1 with its claim text). Any other status does nothing.
        switch (item.status) {
            case 0:
            case 1:
                dialog = new MedalDialog(getActivity(), this, item, 0);
                dialog.show();
                break;
            case 2:
                Log.d("TAG", "onItemClick: ");
                dialog = new MedalDialog(getActivity(), this, item, 0);
                dialog.show();
                break;
        }
    }

    public View selectedView;
    public int selectedPosition;

}
