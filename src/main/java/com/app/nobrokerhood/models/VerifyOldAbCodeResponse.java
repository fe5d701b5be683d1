package com.app.nobrokerhood.models;

/** The backend's answer with the check of an old AB code. */
public class VerifyOldAbCodeResponse extends Response {
}
