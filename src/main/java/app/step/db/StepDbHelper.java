/*
 * Opens the local SQLite step database at version 1 and creates one table holding per-day step
 * count, duration, calories and distance. Rows are keyed by year, month and day, so each date has
 * at most one row.
 */
package app.step.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StepDbHelper extends SQLiteOpenHelper {

    private static final String DBNAME = "stepDB.db"; // 数据库名字

    private static final int VERSION = 1; // 数据库版本

    public StepDbHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS step_table (step_count INTEGER ,duration INTEGER ,calorie REAL ,distance REAL ,year INTEGER ,month INTEGER ,day INTEGER ,PRIMARY KEY (year, month, day) );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
