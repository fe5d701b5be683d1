package com.app.nobrokerhood.models;

/** Society features that can be switched on or off. */
public enum SocietyFeatureEnum {
    /**
     * Renaming a constant changes its name(), so anything matching names as text stops matching.
     */
    CHAT_FEATURE
}
