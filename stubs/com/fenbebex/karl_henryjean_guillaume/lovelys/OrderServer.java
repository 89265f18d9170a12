// Stand-in for the restaurant's order server (orders.example), which can't be had here. It answers
// the endpoints the app calls from its own in-memory records, which the caller fills: delivery areas
// per restaurant, referrals per customer, and orders with status, delivery flag, ready time and
// ready flag. An unknown id gets an empty answer.
package com.fenbebex.karl_henryjean_guillaume.lovelys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderServer extends StubServer {

    static class Order {
        String status;
        boolean delivery;
        String readyIn = "";
        boolean ready;
    }

    private final Map<String, List<String>> areasByResto = new HashMap<>();
    private final Map<String, String> referrerByAccount = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();

    public OrderServer() throws IOException {
        super();
    }

    public synchronized void addArea(String restoId, String area, double fee) {
        areasByResto.computeIfAbsent(restoId, k -> new ArrayList<>())
                .add("{\"area\":\"" + area.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"fee\":" + fee + "}");
    }

    public synchronized void addReferral(String referrerId, String accountId) {
        referrerByAccount.put(accountId, referrerId);
    }

    /** Places a new order, or moves an existing one to another status. */
    public synchronized void setOrder(String orderNumber, String status, boolean delivery) {
        Order order = orders.computeIfAbsent(orderNumber, k -> new Order());
        order.status = status;
        order.delivery = delivery;
    }

    /** The time the order will be ready, "yyyy-MM-dd HH:mm:ss". */
    public synchronized void setReadyIn(String orderNumber, String readyIn) {
        orders.get(orderNumber).readyIn = readyIn;
    }

    public synchronized void setReady(String orderNumber) {
        orders.get(orderNumber).ready = true;
    }

    @Override
    protected synchronized String answer(String endpoint, Map<String, String> params) {
        switch (endpoint) {
            case "getDeliveryFee.php":
                return "[" + String.join(",", areasByResto.getOrDefault(params.get("restoId"), new ArrayList<>())) + "]";
            case "getReferals.php":
                long count = referrerByAccount.values().stream().filter(r -> r.equals(params.get("custId"))).count();
                return count == 0 ? "" : String.valueOf(count);
        }
        Order order = orders.get(params.getOrDefault("inc", params.getOrDefault("order_number", params.get("increment"))));
        if (order == null) {
            return "";
        }
        switch (endpoint) {
            case "getOrderStatus_v2.php":
                return "{\"status\":\"" + order.status + "\",\"delivery\":\"" + (order.delivery ? "1" : "0") + "\"}";
            case "resto_order_ready_get.php":
                return order.ready ? "1" : "0";
            case "resto_getReadyIn.php":
                return order.readyIn;
            default:
                return "";
        }
    }
}
