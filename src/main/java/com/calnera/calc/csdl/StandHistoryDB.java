/*
 * Stores calculator history rows (expression, result, time) in one SQLite table through a single
 * shared helper. newInstance must run before getInstances, which otherwise throws. Each insert
 * first trims the table once it holds more than 100 rows, and reads return rows in reverse query
 * order.
 */
package com.calnera.calc.csdl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calnera.calc.model.HistoryStand;

import java.util.ArrayList;
import java.util.List;

public class StandHistoryDB extends SQLiteOpenHelper {
    private static StandHistoryDB dbHelper;

    public static StandHistoryDB getInstances(){
        if(dbHelper == null) throw new RuntimeException("dbHelper is null");
        return dbHelper;
    }
    /**
     * Creates the helper only on the first call; later calls keep the existing one and ignore
     * their context.
     */
    public static void newInstance(Context context){
        if(dbHelper == null)
        dbHelper = new StandHistoryDB(context);
    }
    private StandHistoryDB(Context context) {
        // Schema version 1; raising it triggers onUpgrade.
        super(context, DATA_BASE_NAME, null, 1);
    }

    private static final String DATA_BASE_NAME = "history_calc.db";
    private static final String HISTORY_NAME = "history_stand";
    private static final String _id = "id";
    private static final String PHEP_TOAN = "pheptoan";
    private static final String KET_QUA = "ketqua";
    private static final String TIME = "time";

    //tạo bảng
    private static final String CREAT_HISTORY_TABLE = "CREATE TABLE "
            + HISTORY_NAME + " (" + _id + " INTEGER PRIMARY KEY,"
            + PHEP_TOAN + " TEXT," +
            TIME + " TEXT," + KET_QUA +" TEXT)";

    //xóa bảng;
    private static final String SQL_DELETE_HISTORY =
            "DROP TABLE IF EXISTS " + HISTORY_NAME;

    @Override
    public void onCreate(SQLiteDatabase db) {
        //tạo bảng
        db.execSQL(CREAT_HISTORY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //xóa bảng
        db.execSQL(SQL_DELETE_HISTORY);
        // Upgrade drops the table with all its history and recreates it empty.
        onCreate(db);
    }

    //thêm mới lịch sử

    public long insertHistory(HistoryStand historyStand){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PHEP_TOAN, historyStand.phepToan());
        values.put(KET_QUA, historyStand.ketQua());
        values.put(TIME, historyStand.time());
        // Trimming runs before the insert, so the count settles at 101: with 101 rows one is
        // deleted, leaving 100, then this insert makes 101 again.
        deleteListMax();
        // The id column is left out, so SQLite assigns it; the return is the new row id, or -1 on
        // failure.
        return db.insert(HISTORY_NAME, null, values);
    }

    //lấy ra lịch sử

    public List<HistoryStand> getListHistory(){
        List<HistoryStand> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + HISTORY_NAME, null);
        while (cursor.moveToNext()) {
            // Inserting at index 0 reverses the query order, putting the last row returned first.
            list.add(0, new HistoryStand(cursor.getInt(cursor.getColumnIndex(_id)),
                    cursor.getString(cursor.getColumnIndex(PHEP_TOAN)),
                    cursor.getString(cursor.getColumnIndex(KET_QUA)),
                    cursor.getString(cursor.getColumnIndex(TIME))));
        }
        cursor.close();
        return list;
    }

    //xóa bản ghi cũ nhất khi có hơn 100 bản ghi
    private void deleteListMax(){
        // Loads every row just to count them and find the first one.
        List<HistoryStand> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + HISTORY_NAME, null);
        while (cursor.moveToNext()) {
            list.add( new HistoryStand(cursor.getInt(cursor.getColumnIndex(_id)),
                    cursor.getString(cursor.getColumnIndex(PHEP_TOAN)),
                    cursor.getString(cursor.getColumnIndex(KET_QUA)),
                    cursor.getString(cursor.getColumnIndex(TIME))));
        }
        cursor.close();
        if(list.size() > 100){
            // Removes only the first row of the unordered query, one per call, even when the table
            // is far above 100.
            delete(list.get(0).id()+"");
        }
    }
    //xóa lịch sử theo id
    public int delete(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by id with a bound argument and returns the number of rows removed, 0 if the id
        // is absent.
        return db.delete(HISTORY_NAME, _id + " = ? ", new String[] {id});
    }

    //xóa toàn bộ lịch sử
    public void delesteAll(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the table but keeps it; no count of removed rows is returned.
        db.execSQL("delete from "+ HISTORY_NAME);
    }
}
