/*
 * Operations on stored orders; the orderId text, not the numeric id, selects rows for delete and
 * update.
 */
package com.eltator.game.sdk.sql.dao;

import java.util.List;

public interface OrderDao {
    void add(Order order);
    void delete(String orderId);
    List<Order> query();
    void replace(Order order);
    void update(Order order);
}
