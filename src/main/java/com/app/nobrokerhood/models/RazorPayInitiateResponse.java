package com.app.nobrokerhood.models;

/** An order initiated for Razorpay checkout. */
public class RazorPayInitiateResponse extends PaymentOrderResponse {
}
