/*
 * Wraps order replies in a CopyOnWriteArrayList, whose iterators see a snapshot even while other
 * threads modify it; starts null.
 */
package tea1.mobile.RetrofitAndSignalR.Reply;

import java.util.concurrent.CopyOnWriteArrayList;

public class OrdersList {
    CopyOnWriteArrayList<OrderResponse> orders;

    public CopyOnWriteArrayList<OrderResponse> getOrders() {
        return orders;
    }

    public void setOrders(CopyOnWriteArrayList<OrderResponse> orders) {
        this.orders = orders;
    }
}
