package com.eltator.game.sdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * One table in "eltator.db" holding pending orders as an order id plus the pay parameters text.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_PAYPARAMS = "pay_params";
    public static final String TABLE_ELTATOR = "eltator_order_table";
    public static final String ELTATOR_ID = "id";
    private static final int DB_VERSION = 1;
    public static final String CREATE_ORDER_TABLE = "create table " + TABLE_ELTATOR + " ( " +
            ELTATOR_ID + " integer primary key autoincrement, " +
            ORDER_ID + " text, " +
            ORDER_PAYPARAMS + " text)";
    private static final String DB_NAME = "eltator.db";

    public MyDatabaseHelper(Context context) {
        // No cursor factory; DB_VERSION must be raised, with onUpgrade filled in, before
        // CREATE_ORDER_TABLE changes, since onCreate runs only when the file does not exist yet.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.e("eltator","数据表格创建成功");
        sqLiteDatabase.execSQL(CREATE_ORDER_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
