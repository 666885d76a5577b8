/*
 * Exercises the Order model's Realm storage and its status mapping under Robolectric. The first
 * test logs in a collector, inserts four orders through insertOrder and reads them back through
 * four different list queries plus the single-order and product lookups, so every query is held to
 * the same filtering. The second test builds orders in memory and checks which display name and
 * colour resource each status, and a late delivery date, maps to.
 */
package com.cyrarix.awfar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrarix.awfar.Fixtures;
import com.cyrarix.awfar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Collects order ids in the iteration order of the results, so comparing with List.of also
     * checks ordering and catches duplicates.
     */
    private static List<String> ids(Iterable<Order> orders) {
        List<String> ids = new ArrayList<>();
        for (Order o : orders) ids.add(o.getOrder_id());
        return ids;
    }

    @Test
    public void insertedOrdersReachTheListOfTheirCollectorOnly() {
        Fixtures.login(Fixtures.shopper("42", 5));
        // Each of the four inserts must return true, so the orders missing from the lists below
        // are left out by the queries, not by a refused insert.
        assertTrue(Order.insertOrder(Fixtures.order("100", Order.ORDER_STATUS_ID_PROCESSING, ""), 42));
        assertTrue(Order.insertOrder(Fixtures.order("101", Order.ORDER_STATUS_ID_PAID_FOR, ""), 42));
        assertTrue(Order.insertOrder(Fixtures.order("102", Order.ORDER_STATUS_ID_CANCELLED, ""), 42));
        // Order 103 is given collector 7, not the logged-in shopper 42.
        assertTrue(Order.insertOrder(Fixtures.order("103", Order.ORDER_STATUS_ID_PROCESSING, ""), 7));

        Realm realm = Realm.getDefaultInstance();
        // a collector (role 5) loses paid-for, cancelled and other collectors' orders
        assertEquals(List.of("100"), ids(Order.getAllOrdersQuery(realm).findAll()));
        assertEquals(List.of("100"), ids(Order.getAllOrdersByDistance(realm)));
        assertEquals(List.of("100"), ids(Order.getAllOrdersByStatus(realm)));
        assertEquals(List.of("100"), ids(Order.getAllOrdersSortedByData(realm)));
        // The row found by id keeps the collector id passed to insertOrder and exactly one
        // product.
        Order stored = Order.getOrder(realm, "100");
        assertEquals(42, stored.getCollector_id());
        assertEquals(1, stored.getProducts().size());
        assertEquals("Milk", Product.getProducts(realm, "100").first().getProduct_name());
        realm.close();
    }

    @Test
    public void statusNamesAndColoursFollowTheOrderState() {
        Fixtures.login(Fixtures.shopper("42", 5));
        Order collected = Fixtures.order("1", Order.ORDER_STATUS_ID_PROCESSED, "");
        assertEquals(R.string.collected, Order.orderStatusIdNameResourceId(collected));
        assertEquals(R.color.processed, Order.orderStatusIdColorResourceId(collected));
        Order confirmed = Fixtures.order("2", Order.ORDER_STATUS_ID_CONFERMIED, "");
        assertEquals(R.string.not_yet_collected, Order.orderStatusIdNameResourceId(confirmed));
        assertEquals(R.color.processing, Order.orderStatusIdColorResourceId(confirmed));

        // A processed order whose delivery_date lies far ahead switches to the delyed name and
        // delayed colour, so the date check takes precedence over the processed status.
        Order tomorrow = Fixtures.order("3", Order.ORDER_STATUS_ID_PROCESSED, "\"delivery_date\":\"2999-01-01\"");
        assertEquals(R.string.delyed, Order.orderStatusIdNameResourceId(tomorrow));
        assertEquals(R.color.delayed, Order.orderStatusIdColorResourceId(tomorrow));
    }
}
