package com.app.nobrokerhood.models;

import java.util.List;

/** The payment gateways a society takes payments through. */
public class PaymentGatewayListResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<PaymentMode> paymentGateways;

        public List<PaymentMode> getPaymentGateways() {
            return paymentGateways;
        }
    }

    /** One gateway: its name (RAZORPAY, UPI, PAYTM...), the path that initiates an order with it, its label. */
    public static class PaymentMode {
        private String name;
        private String initiateApi;
        private String displayName;
        /**
         * Pick state for the screen, changed through setSelected.
         */
        private boolean selected;

        public String getName() {
            return name;
        }

        public String getInitiateApi() {
            // Never null: an unset path becomes "", so check isEmpty before building a request.
            return initiateApi == null ? "" : initiateApi;
        }

        public String getDisplayName() {
            // Falls back to the gateway name, e.g. a missing label shows as RAZORPAY.
            return displayName == null ? name : displayName;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
