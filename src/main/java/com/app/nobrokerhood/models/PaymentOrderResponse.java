package com.app.nobrokerhood.models;

/** An order the backend initiated for a gateway: its id and amount. */
public class PaymentOrderResponse extends Response {
    private Order data;

    public Order getData() {
        return data;
    }

    public static class Order {
        private String orderId;
        /**
         * The amount is text; parse it before any arithmetic.
         */
        private String amount;

        public String getOrderId() {
            return orderId;
        }

        public String getAmount() {
            return amount;
        }
    }
}
