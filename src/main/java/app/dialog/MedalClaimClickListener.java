/*
 * Handles taps on a medal dialog's content area. In mode 0, when the medal's status is 1, it marks
 * the selected medal as status 2 everywhere it is held: the grid cell's image and text background,
 * the adapter item, the matching MedalConfig list and the header count. It then closes this dialog
 * and opens a mode 1 dialog for the same position. In mode 1 a tap just dismisses. It relies on
 * the host's selectedView, selectedPosition and medalAdapter all pointing at the medal this dialog
 * shows.
 */
package app.dialog;

import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.MedalInfo;
import app.medal.config.MedalConfig;
import app.ui.adapter.MedalGridAdapter;

import com.zljh.walk.gs2.R;

import java.util.ArrayList;
import java.util.List;

public class MedalClaimClickListener implements View.OnClickListener{
    public final MedalDialog dialog;

    public MedalClaimClickListener(MedalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // In mode 0, taps when the status is 0 or 2 fall through and do nothing.
        if (dialog.mode == 0) {
            if (dialog.medal.status == 1) {
                Log.d("TAG", "run: 任务完成");

                // 换图片 更新adapter内数据 更新配置内数据 修改顶部状态栏
                MedalGridAdapter adapter = dialog.host.medalAdapter;
                View selectedView = dialog.host.selectedView;
                int idx = dialog.host.selectedPosition;

                // 换图片
                ImageView medalImg = selectedView.findViewById(R.id.medal_grid_img);
                TextView medalText = selectedView.findViewById(R.id.medal_grid_text);
                // The finished icon is indexed by list type and grid position; for example, type 1
                // at position 3 uses finishMedalIcons[1][3].
                medalImg.setImageResource(MedalConfig.finishMedalIcons[adapter.medalType][idx]);
                medalText.setBackgroundColor(selectedView.getResources().getColor(R.color.white));

                // 修改adapter内数据
                MedalInfo mi = adapter.items.get(idx);
                mi.status = 2;
                adapter.items.set(idx, mi);

                // 修改MedalConfig内数据
                List<MedalInfo> list = new ArrayList<>();
                int medalType = adapter.medalType;
                // Types 0 to 3 pick one of the four config lists; any other type leaves the empty
                // list, so no config entry changes.
                switch (medalType) {
                    case 0:
                        list = MedalConfig.walkMedals;
                        break;
                    case 1:
                        list = MedalConfig.distanceMedals;
                        break;
                    case 2:
                        list = MedalConfig.stepMedals;
                        break;
                    case 3:
                        list = MedalConfig.timeMedals;
                        break;
                }
                for (MedalInfo item : list) {
                    // Entries are matched by imageIndex against the grid position, so every entry
                    // in the list whose imageIndex equals idx is marked.
                    if (item.imageIndex == idx) {
                        Log.d("TAG", "changeMedalStatus: " + item.imageIndex + " " + idx);
                        item.status = 2;
                    }
                }

                // 修改顶部状态栏
                int cntFinish = 0;
                // Counts finished medals over the host's full list; for example, 3 finished out of
                // 10 gives the text 3/10, with the 3 coloured.
                for (MedalInfo item : dialog.host.medals) {
                    if (item.status == 2) cntFinish++;
                }
                dialog.host.medalNumText.setText(Html.fromHtml("<font color=" + dialog.host.getActivity().getResources().getColor(R.color.color_FFFF6D03) + ">" + cntFinish + "</font>" + "/" + dialog.host.medals.size()));
                
                // 显示领取成功弹窗
                dialog.dismiss();
                // The success dialog is built in mode 1, so it shows the finished icon and its
                // content tap only dismisses it.
                new MedalDialog(dialog.host.getActivity(), dialog.host, dialog.host.medals.get(dialog.host.selectedPosition), 1).show();
            }
        } else if (dialog.mode == 1) {
            dialog.dismiss();
        }
    }
}
