/*
 * Implements the order DAO over MyDatabaseHelper's single table. Each method opens the database,
 * runs one insert, delete, query or update through ContentValues or a cursor, and closes it before
 * returning, so no connection is held between calls. Rows are matched by order_id text, and since
 * that column has no unique constraint several rows may share one order id.
 */
package com.eltator.game.sdk.sql.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltator.game.sdk.sql.MyDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance opens its own helper, and each method closes the database when it is done.
 */
public class OrderDaoImpl implements OrderDao {
    MyDatabaseHelper myDatabaseHelper;

    public OrderDaoImpl(Context context) {
        myDatabaseHelper = new MyDatabaseHelper(context);
    }

    @Override
    public void add(Order order) {
        // id is not put, so SQLite's autoincrement assigns it and the Order's own id is ignored.
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MyDatabaseHelper.ORDER_ID, order.getOrderId());
        values.put(MyDatabaseHelper.ORDER_PAYPARAMS, order.getPayParams());
        db.insert(MyDatabaseHelper.TABLE_ELTATOR, null, values);
        values.clear();
        db.close();
    }

    @Override
    public void delete(String orderId) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        // Removes every row with this order id. String.valueOf on a null id yields the text
        // "null", which matches only rows storing that text, not SQL NULL.
        db.delete(MyDatabaseHelper.TABLE_ELTATOR, MyDatabaseHelper.ORDER_ID + "=?",
                new String[]{String.valueOf(orderId)});
        db.close();
    }

    @Override
    public List<Order> query() {
        List<Order> list = null;
        SQLiteDatabase db = myDatabaseHelper.getReadableDatabase();
        // All columns, no selection and no sort order, so rows come back in SQLite's default
        // order.
        Cursor cursor = db.query(MyDatabaseHelper.TABLE_ELTATOR, null, null, null, null, null, null);
        if (cursor != null) {
            // An empty table gives an empty list rather than null.
            list = new ArrayList<Order>();
            while (cursor.moveToNext()) {
                Order order = new Order();
                order.setId(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.ELTATOR_ID)));
                order.setOrderId(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_ID)));
                order.setPayParams(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_PAYPARAMS)));
                list.add(order);
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    public Order queryFirst() {
        Order order = null;
        SQLiteDatabase db = myDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query(MyDatabaseHelper.TABLE_ELTATOR, null, null, null, null, null, null);
        // moveToFirst is false for an empty table, which leads to the null return below.
        if (cursor != null && cursor.moveToFirst()) {
              order = new Order();
              order.setId(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.ELTATOR_ID)));
              order.setOrderId(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_ID)));
              order.setPayParams(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_PAYPARAMS)));
            cursor.close();
            db.close();
            return order;
        }
        cursor.close();
        db.close();
        return null;
    }

    @Override
    public void replace(Order order) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Clearing the table and inserting inside one transaction leaves exactly one row when
            // it commits; an exception skips setTransactionSuccessful, so endTransaction rolls
            // back and the old rows stay.
            db.delete(MyDatabaseHelper.TABLE_ELTATOR, null, null);
            ContentValues values = new ContentValues();
            values.put(MyDatabaseHelper.ORDER_ID, order.getOrderId());
            values.put(MyDatabaseHelper.ORDER_PAYPARAMS, order.getPayParams());
            db.insert(MyDatabaseHelper.TABLE_ELTATOR, null, values);
            db.setTransactionSuccessful();
            values.clear();
        } catch (Exception e) {
            // The exception is only printed, so callers are not told that the replace was rolled
            // back.
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    @Override
    public void update(Order order) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MyDatabaseHelper.ORDER_ID, order.getOrderId());
        values.put(MyDatabaseHelper.ORDER_PAYPARAMS, order.getPayParams());
        // The where clause uses the same order id that is written back, so in effect only
        // pay_params changes, on every row sharing that id.
        db.update(MyDatabaseHelper.TABLE_ELTATOR, values, MyDatabaseHelper.ORDER_ID + "=?", new String[]{String.valueOf(order.getOrderId())});
        values.clear();
        db.close();
    }

}
