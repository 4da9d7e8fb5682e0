/*
 * Medal detail popup that neither the back key nor outside touches can close. In mode 0 the icon
 * and text follow the medal's status: 0 shows the default icon with the description, 1 the
 * unlocked icon with a styled claim prompt, and 2 the finished icon with the description. Mode 1
 * shows the finished icon with a success message. A tap on the content area goes to
 * MedalClaimClickListener and a tap on the back button goes to MedalDismissListener. The icon row
 * is chosen by comparing parentId with four fixed IDs. For an unknown ID the lookup yields 0 and
 * the layout's default image stays.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.medal.config.MedalConfig;
import app.model.MedalInfo;
import app.walk.main.MedalFragment;

import com.zljh.walk.gs2.R;

public class MedalDialog extends Dialog{
    public int mode = 0;
    public MedalFragment host;
    public MedalInfo medal;

    public MedalDialog(Activity activity, MedalFragment host, MedalInfo medal, int cur_mode) {
        super(activity);
        this.host = host;
        this.medal = medal;
        this.mode = cur_mode;
        setContentView(R.layout.dialog_medal);
        setCanceledOnTouchOutside(false);
        // A transparent window background lets only the layout's own shape show around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView medalImg = findViewById(R.id.dialog_medal_img);
        TextView medalText = findViewById(R.id.dialog_medal_text);
        TextView medalContent = findViewById(R.id.dialog_medal_content);
        Button medalBack = findViewById(R.id.dialog_medal_back);

        // The medal name is set in every mode; only the icon and content text vary.
        medalText.setText(this.medal.medalName);
        // 0 任务详情 1 金币领取成功
        if (this.mode == 0) {
            if (this.medal.status == 0) {
                medalImg.setImageResource(MedalConfig.defaultMedalIcon);
                medalContent.setText(this.medal.medalText);
            } else if (this.medal.status == 1) {
                // The row comes from the parent ID and the column from imageIndex; for example,
                // the second ID with imageIndex 2 gives stayMedalIcons[1][2].
                int imageID = getContainerUnlockedId(this.medal.parentId, this.medal.imageIndex);
                // 未知的分类不换图片
                if (imageID != 0) {
                    medalImg.setImageResource(imageID);
                }
                medalContent.setText(getContext().getResources().getString(R.string.medal_dialog_coin_get));
                // The claim text gets the grid's button-like background so it reads as a tappable
                // action.
                medalContent.setBackgroundResource(R.drawable.medal_grid_stay);
                medalContent.setTextColor(getContext().getResources().getColor(R.color.black));
            } else if (this.medal.status == 2) {
                int imageID = getContainerFinishedId(this.medal.parentId, this.medal.imageIndex);
                if (imageID != 0) {
                    medalImg.setImageResource(imageID);
                }
                medalContent.setText(this.medal.medalText);
            }

        } else if (this.mode == 1) {
            int imageID = getContainerFinishedId(this.medal.parentId, this.medal.imageIndex);
            if (imageID != 0) {
                medalImg.setImageResource(imageID);
            }
            medalContent.setText(getContext().getResources().getString(R.string.medal_dialog_coin_succ));
            medalContent.setBackgroundResource(R.drawable.medal_grid_stay);
            medalContent.setTextColor(getContext().getResources().getColor(R.color.black));
        }
        // Attached in every mode; MedalClaimClickListener itself decides whether a tap claims,
        // dismisses or does nothing.
        medalContent.setOnClickListener(new MedalClaimClickListener(this));
        medalBack.setOnClickListener(new MedalDismissListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for back skips Dialog's back tracking, so the key never cancels the
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * parentID must be non-null because equals is called on it, and imageIndex must lie within the
     * chosen row.
     */
    private int getContainerUnlockedId(String parentID, int imageIndex) {
        if (parentID.equals("BFXMY8ZU")) {
            return MedalConfig.stayMedalIcons[0][imageIndex];
        } else if (parentID.equals("YFGQQWKF")) {
            return MedalConfig.stayMedalIcons[1][imageIndex];
        } else if (parentID.equals("GWLBYVBA")) {
            return MedalConfig.stayMedalIcons[2][imageIndex];
        } else if (parentID.equals("2QVSDC18")) {
            return MedalConfig.stayMedalIcons[3][imageIndex];
        }
        return 0;
    }

    /**
     * MedalClaimClickListener indexes this same table by the adapter's medalType, so the grid cell
     * and this dialog show the same icon only when this ID's row matches that type.
     */
    private int getContainerFinishedId(String parentID, int imageIndex) {
        if (parentID.equals("BFXMY8ZU")) {
            return MedalConfig.finishMedalIcons[0][imageIndex];
        } else if (parentID.equals("YFGQQWKF")) {
            return MedalConfig.finishMedalIcons[1][imageIndex];
        } else if (parentID.equals("GWLBYVBA")) {
            return MedalConfig.finishMedalIcons[2][imageIndex];
        } else if (parentID.equals("2QVSDC18")) {
            return MedalConfig.finishMedalIcons[3][imageIndex];
        }
        return 0;
    }
}
