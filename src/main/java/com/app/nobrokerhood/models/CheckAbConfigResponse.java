package com.app.nobrokerhood.models;

/** The backend's answer with whether the flat's meter takes AB codes. */
public class CheckAbConfigResponse extends Response {
}
