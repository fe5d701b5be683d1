package com.app.nobrokerhood.models;

/** The gateways for an advance payment. */
public class AdvancePayGatewaysRes extends PaymentGatewayListResponse {
}
