/*
 * Reads single-day records and table-wide aggregates from step_table through a StepDbHelper SQLite
 * database, exposed as one shared instance. getRecordForDate completes the stored SELECT prefix
 * with a date filter and hands it to queryRecord, which maps the first row into a StepData. The
 * other methods each read one aggregate row. Every method closes its cursor in finally and falls
 * back to zero or -1 when no row comes back or SQLite throws.
 */
package app.pedometer;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.ixdazo.app.walkfunny.AppApplication;

import app.step.db.StepDbHelper;
import app.model.StepData;

import java.util.Calendar;

public final class StepDatabase {
    public String sqlForDay;
    public StepDbHelper dbHelper;
    /**
     * Created when the class loads, so AppApplication.instance must already exist the first time
     * StepDatabase is touched.
     */
    public static final StepDatabase instance = new StepDatabase();

    public StepDatabase() {
        this.dbHelper = new StepDbHelper(AppApplication.instance.getApplicationContext());
        // The prefix ends with WHERE, so it only forms valid SQL once a condition is appended, as
        // getRecordForDate does.
        this.sqlForDay = "SELECT step_count AS STEP_COUNT,calorie AS CALORIE_COUNT," +
                "distance AS DISTANCE_COUNT,duration AS DURATION_COUNT FROM step_table WHERE ";
    }

    /**
     * Hour and minute are never queried, only copied into the result. Without a row, or after a
     * SQLiteException, it returns a StepData for the same date with all totals zero.
     */
    public final synchronized StepData queryRecord(String sql, String[] selectArgs, int year, int month, int day, int hour, int minute) {
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getReadableDatabase().rawQuery(sql, selectArgs);
            if (cursor.moveToFirst()) {
                return new StepData(year, month, day, hour, minute, cursor.getInt(cursor.getColumnIndex("STEP_COUNT")),
                        cursor.getFloat(cursor.getColumnIndex("CALORIE_COUNT")), cursor.getFloat(cursor.getColumnIndex("DISTANCE_COUNT")),
                        cursor.getInt(cursor.getColumnIndex("DURATION_COUNT")));
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new StepData(year, month, day, hour, minute, 0, 0f, 0f, 0);
    }

    public StepData getRecordForDate(int year, int month, int day) {
        // Year, month and day are bound as arguments rather than concatenated into the SQL. Hour
        // and minute are fixed at 0. Locking comes from the synchronized queryRecord.
        return queryRecord(new StringBuilder(this.sqlForDay).append("year = ? ")
                        .append("AND month = ? ")
                        .append("AND day = ? ")
                        .toString(),
                new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day)},
                year, month, day, 0, 0);
    }

    public synchronized int getMaxSteps() {
        int maxsteps = 0;
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getReadableDatabase().rawQuery("SELECT MAX(step_count) AS STEP_COUNT FROM step_table", null);
            if (cursor.moveToFirst()) {
                maxsteps = cursor.getInt(cursor.getColumnIndex("STEP_COUNT"));
            }else{
                return 0;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxsteps;

    }

    public synchronized int getMinSteps() {
        int min = -1;
        Cursor cursor = null;
        try {
            // SQLite takes the bare year, month and day columns from the row that holds the
            // minimum, so the date read here belongs to the lowest-step day.
            cursor = this.dbHelper.getReadableDatabase().rawQuery("SELECT MIN(step_count) AS STEP_COUNT,year AS YEAR," +
                    "month AS MONTH,day AS DAY  FROM step_table", null);
            if (cursor.moveToFirst()) {
                Calendar calendar = Calendar.getInstance();
                int year = cursor.getInt(cursor.getColumnIndex("YEAR"));
                int month = cursor.getInt(cursor.getColumnIndex("MONTH"));
                int day = cursor.getInt(cursor.getColumnIndex("DAY"));
                // Calendar.MONTH is zero-based, so this match holds only if stored months use the
                // same numbering.
                if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH)
                        && day == calendar.get(Calendar.DAY_OF_MONTH)) {
                    // If the lowest day is today, -1 is returned. For example, a partial 300-step
                    // day still in progress is not reported as the minimum.
                    min = -1;
                } else {
                    min = cursor.getInt(cursor.getColumnIndex("STEP_COUNT"));
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return min;

    }

    public synchronized float getTotalDistance() {
        float totalmile = 0f;
        Cursor cursor = null;
        try {
            // The sum of every stored distance; it stays 0 when no row is read or the query fails.
            cursor = this.dbHelper.getReadableDatabase().rawQuery("SELECT SUM (distance) AS DISTANCE_SUM FROM step_table", null);
            if (cursor.moveToFirst()) {
                totalmile = cursor.getFloat(cursor.getColumnIndex("DISTANCE_SUM"));
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalmile;
    }

    public synchronized float getTotalDuration() {
        float totalsecond = 0f;
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getReadableDatabase().rawQuery("SELECT SUM ( duration ) AS DURATION_SUM FROM step_table", null);
            if (cursor.moveToFirst()) {
                // The duration sum is read as a float even though queryRecord reads the same
                // column as an int.
                totalsecond = cursor.getFloat(cursor.getColumnIndex("DURATION_SUM"));
                return totalsecond;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when no row was read or SQLite threw, so 0 is returned.
        Log.d("TAG", "selectSumDuration: ");
        return totalsecond;
    }

}
