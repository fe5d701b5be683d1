package com.app.nobrokerhood.models;

/** The backend's answer with one maintenance transaction's details. */
public class TransactionDetailsResponse extends Response {
}
