/*
 * Each status has an explicit id from 0 to 3, returned by getId, which matches the int kept in
 * Order.Status.
 */
package com.brasara.bundle;

/**
 * The statuses of an order that is not yet taken by the driver. NewOrder comes before NeedConfirm.
 */
public enum OrderStatus {
    NewOrder(0),
    NeedConfirm(1),
    OrderRejected(2),
    DriverFilmed(3);

    private final int id;

    OrderStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
