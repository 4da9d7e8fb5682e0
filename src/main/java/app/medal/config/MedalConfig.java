/*
 * Holds app-wide medal state in static fields: thresholds, running totals, four medal lists and
 * two icon tables. None of the fields is final, so any class can read or overwrite them at run
 * time. MedalInitTask hands the four lists to pages numbered 0 to 3. MedalGridAdapter uses that
 * page number as the row of an icon table and each medal's imageIndex as the column.
 */
package app.medal.config;

import app.model.MedalInfo;

import com.zljh.walk.gs2.R;

import java.util.ArrayList;
import java.util.List;

public class MedalConfig {
    /**
     * Public and non-final like every field here, so these thresholds can be changed at run time
     * by any class.
     */
    public static int calorieThreshold = 10000;
    public static int distanceThreshold = 3000;
    public static int durationThreshold = 1000;
    /**
     * The totals, levels and step counts below start at -1, below any real reading or level.
     */
    public static float totalDistance = -1.0f;
    public static int lastCalorieLevel = -1;
    public static float totalDuration = -1.0f;
    public static int lastDistanceLevel = -1;
    public static int lastDuration = -1;
    public static int maxSteps = -1;
    public static int minSteps = -1;
    public static boolean loaded = false;
    public static boolean ready = true;
    /**
     * MedalInitTask passes these four lists, in this order, as the medals of pages 0, 1, 2 and 3.
     */
    public static List<MedalInfo> walkMedals = new ArrayList<>();
    public static List<MedalInfo> distanceMedals = new ArrayList<>();
    public static List<MedalInfo> stepMedals = new ArrayList<>();
    public static List<MedalInfo> timeMedals = new ArrayList<>();
    /**
     * Icon that MedalGridAdapter shows for a medal whose status is 0.
     */
    public static int defaultMedalIcon = R.drawable.medal_medal_not;
    /**
     * Four rows of eight icons for status 1 medals, read as stayMedalIcons[medalType][imageIndex].
     * A type outside 0 to 3 or an index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
     * Example: type 2 with imageIndex 5 reads row 2, column 5, which is medal_stay_3_6, because
     * the resource names count from 1.
     */
    public static int[][] stayMedalIcons = new int[][]{{R.mipmap.medal_stay_1_1, R.mipmap.medal_stay_1_2, R.mipmap.medal_stay_1_3, R.mipmap.medal_stay_1_4, R.mipmap.medal_stay_1_5, R.mipmap.medal_stay_1_6, R.mipmap.medal_stay_1_7, R.mipmap.medal_stay_1_8}, new int[]{R.mipmap.medal_stay_2_1, R.mipmap.medal_stay_2_2, R.mipmap.medal_stay_2_3, R.mipmap.medal_stay_2_4, R.mipmap.medal_stay_2_5, R.mipmap.medal_stay_2_6, R.mipmap.medal_stay_2_7, R.mipmap.medal_stay_2_8}, new int[]{R.mipmap.medal_stay_3_1, R.mipmap.medal_stay_3_2, R.mipmap.medal_stay_3_3, R.mipmap.medal_stay_3_4, R.mipmap.medal_stay_3_5, R.mipmap.medal_stay_3_6, R.mipmap.medal_stay_3_7, R.mipmap.medal_stay_3_8}, new int[]{R.mipmap.medal_stay_4_1, R.mipmap.medal_stay_4_2, R.mipmap.medal_stay_4_3, R.mipmap.medal_stay_4_4, R.mipmap.medal_stay_4_5, R.mipmap.medal_stay_4_6, R.mipmap.medal_stay_4_7, R.mipmap.medal_stay_4_8}};
    /**
     * Same four-by-eight shape and indexing as stayMedalIcons, used for medals whose status is 2.
     */
    public static int[][] finishMedalIcons = new int[][]{{R.mipmap.medal_finish_1_1, R.mipmap.medal_finish_1_2, R.mipmap.medal_finish_1_3, R.mipmap.medal_finish_1_4, R.mipmap.medal_finish_1_5, R.mipmap.medal_finish_1_6, R.mipmap.medal_finish_1_7, R.mipmap.medal_finish_1_8}, new int[]{R.mipmap.medal_finish_2_1, R.mipmap.medal_finish_2_2, R.mipmap.medal_finish_2_3, R.mipmap.medal_finish_2_4, R.mipmap.medal_finish_2_5, R.mipmap.medal_finish_2_6, R.mipmap.medal_finish_2_7, R.mipmap.medal_finish_2_8}, new int[]{R.mipmap.medal_finish_3_1, R.mipmap.medal_finish_3_2, R.mipmap.medal_finish_3_3, R.mipmap.medal_finish_3_4, R.mipmap.medal_finish_3_5, R.mipmap.medal_finish_3_6, R.mipmap.medal_finish_3_7, R.mipmap.medal_finish_3_8}, new int[]{R.mipmap.medal_finish_4_1, R.mipmap.medal_finish_4_2, R.mipmap.medal_finish_4_3, R.mipmap.medal_finish_4_4, R.mipmap.medal_finish_4_5, R.mipmap.medal_finish_4_6, R.mipmap.medal_finish_4_7, R.mipmap.medal_finish_4_8}};
}
