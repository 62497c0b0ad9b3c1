/*
 * Checks the order store two ways: through the OrderDbUtils singleton (saving, listing, reading
 * the first and deleting by order id) and through OrderDaoImpl directly, where update rewrites
 * every row with a given order id and replace leaves only the order given.
 */
package com.eltator.game.sdk.sql;

import android.app.Activity;
import android.content.Context;

import com.eltator.game.sdk.sql.dao.Order;
import com.eltator.game.sdk.sql.dao.OrderDao;
import com.eltator.game.sdk.sql.dao.OrderDaoImpl;
import com.eltator.game.sdk.sql.utils.OrderDbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderDbUtilsTest {

    /**
     * Leaves the row id unset, so the store assigns it on save.
     */
    private static Order order(String orderId, String payParams) {
        Order order = new Order();
        order.setOrderId(orderId);
        order.setPayParams(payParams);
        return order;
    }

    @Test
    public void savesQueriesAndDeletesPendingOrders() {
        Context activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDbUtils db = OrderDbUtils.getDefault();
        assertNull(db.queryFirstOrderInfo(activity));

        db.saveOrderInfo(activity, order("A1", "{\"price\":6}"));
        // The application context reaches the same store as the activity, since the query below
        // sees both rows.
        db.saveOrderInfo(activity.getApplicationContext(), order("B2", "{\"price\":30}"));
        List<Order> orders = db.queryOrderInfo(activity);
        assertEquals(2, orders.size());
        assertEquals("A1", orders.get(0).getOrderId());
        assertEquals("{\"price\":30}", orders.get(1).getPayParams());
        // Ids grow with insert order and queries return rows in that order, so A1 comes first and
        // is also what queryFirstOrderInfo returns.
        assertTrue(orders.get(0).getId() > 0 && orders.get(1).getId() > orders.get(0).getId());
        assertEquals("A1", db.queryFirstOrderInfo(activity).getOrderId());

        db.delOrderInfo(activity, "A1");
        orders = db.queryOrderInfo(activity);
        assertEquals(1, orders.size());
        assertEquals("B2", orders.get(0).getOrderId());
    }

    @Test
    public void daoReplaceKeepsOnlyTheGivenOrderAndUpdateMatchesByOrderId() {
        Context context = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDao dao = new OrderDaoImpl(context);
        dao.add(order("A1", "old"));
        // The same order id may be stored twice; the update below changes both A1 rows and leaves
        // B2 alone.
        dao.add(order("A1", "old"));
        dao.add(order("B2", "other"));

        dao.update(order("A1", "new"));
        List<Order> orders = dao.query();
        assertEquals("new", orders.get(0).getPayParams());
        assertEquals("new", orders.get(1).getPayParams());
        assertEquals("other", orders.get(2).getPayParams());

        // replace clears all three rows before storing C3.
        dao.replace(order("C3", "only"));
        orders = dao.query();
        assertEquals(1, orders.size());
        assertEquals("C3", orders.get(0).getOrderId());
        assertEquals("only", orders.get(0).getPayParams());
    }
}
