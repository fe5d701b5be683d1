package com.app.nobrokerhood.models;

/** The backend's answer with a bill generated from AB codes. */
public class GenerateBillResponse extends Response {
}
