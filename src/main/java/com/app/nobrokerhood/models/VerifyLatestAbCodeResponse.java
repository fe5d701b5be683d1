package com.app.nobrokerhood.models;

/** The backend's answer with the check of the latest AB code. */
public class VerifyLatestAbCodeResponse extends Response {
}
