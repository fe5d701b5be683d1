package com.app.nobrokerhood.models;

/** An order initiated for UPI checkout. */
public class UpiPaymentInitiateResponse extends PaymentOrderResponse {
}
