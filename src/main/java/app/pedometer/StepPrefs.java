/*
 * Exposes the "step_sp" shared preferences through one app-wide instance and derives step length
 * and body weight from them, with defaults chosen by the stored sex flag.
 */
package app.pedometer;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdazo.app.walkfunny.AppApplication;

import java.math.BigDecimal;

public class StepPrefs {

    public static final StepPrefs instance = new StepPrefs();
    public SharedPreferences prefs = null;

    public StepPrefs() {
        prefs = AppApplication.instance.getApplicationContext().getSharedPreferences("step_sp", Context.MODE_PRIVATE);
    }

    public float getStepLength() {
        // 步长
        float stepLength = prefs.getFloat("user_step_size", -1f);
        // The height-based value is used when no length is stored or auto calculation is on, which
        // is the default. For example, 178 gives 71.2.
        if (stepLength == -1f
                || prefs.getBoolean("auto_calc_step_size", true)) {// 采用默认值
            float userHeight = (prefs.getBoolean("user_sex", true) ? 178f
                    : 165f);
            userHeight = prefs.getFloat("user_height", userHeight);
            stepLength = (new BigDecimal(userHeight)).setScale(1,
                    BigDecimal.ROUND_HALF_UP).floatValue();
            // 步长=身高\2.5
            stepLength *= 0.4f;
        }
        return stepLength;
    }

    public float getWeight() {
        // 体重
        float userWeight = (prefs.getBoolean("user_sex", true) ? 78f
                : 50f);
        // A stored weight wins; otherwise the default is 78 when the sex flag is true or missing,
        // and 50 when it is false.
        userWeight = prefs.getFloat("user_weight", userWeight);
        return userWeight;

    }
}
