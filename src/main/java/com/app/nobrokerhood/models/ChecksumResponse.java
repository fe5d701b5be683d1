package com.app.nobrokerhood.models;

/** An order initiated for Paytm (with its checksum) checkout. */
public class ChecksumResponse extends PaymentOrderResponse {
}
