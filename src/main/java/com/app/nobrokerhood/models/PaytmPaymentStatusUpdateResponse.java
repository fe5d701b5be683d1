package com.app.nobrokerhood.models;

/** The backend's answer with a payment's status as the backend recorded it. */
public class PaytmPaymentStatusUpdateResponse extends Response {
}
