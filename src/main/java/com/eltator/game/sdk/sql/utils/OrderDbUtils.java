/*
 * Lazily created process-wide entry point that wraps OrderDaoImpl. It holds no state of its own:
 * each call builds a fresh DAO from the given Context, so each opens and closes the database
 * itself, and delete and save also log the order id.
 */
package com.eltator.game.sdk.sql.utils;

import android.content.Context;
import android.util.Log;

import com.eltator.game.sdk.sql.dao.Order;
import com.eltator.game.sdk.sql.dao.OrderDaoImpl;

import java.util.List;

public class OrderDbUtils {
    static volatile OrderDbUtils defaultInstance;

    /**
     * 单例模式
     */
    public static OrderDbUtils getDefault() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads after the unlocked first check.
        if (defaultInstance == null) {
            synchronized (OrderDbUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new OrderDbUtils();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * @Title: delOrderInfo
     * @Description: 删除订单信息
     */
    public void delOrderInfo(Context mContext, String orderId) {
        new OrderDaoImpl(mContext).delete(orderId);
        Log.e("eltator","OrderDbUtils---删除订单:"+orderId);
    }

    /**
     * @Title: queryFirstOrderInfo
     * @Description: 查询第一条订单信息
     */
    public Order queryFirstOrderInfo(Context mContext) {
        // Returns null when the table is empty.
        return new OrderDaoImpl(mContext).queryFirst();
    }

    /**
     * @Title: queryOrderInfo
     * @Description: 查询所有订单信息
     */
    public List<Order> queryOrderInfo(Context mContext) {
        return new OrderDaoImpl(mContext).query();
    }

    /**
     * @Title: saveOrderInfo
     * @Description: 保存当前订单信息
     */
    public void saveOrderInfo(Context mContext, Order order) {
        new OrderDaoImpl(mContext).add(order);
        Log.e("eltator","OrderDbUtils---保存订单:"+order.getOrderId());
    }

}
