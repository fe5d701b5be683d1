/*
 * A read-only society record. Each getter returns its field as it is, so callers of
 * getFeatureFlags get the map itself rather than a copy.
 */
package com.app.nobrokerhood.models;

import java.util.HashMap;

/** The signed-in user's housing society. */
public class Society implements java.io.Serializable {
    private String id;
    private String name;
    private String company;
    private HomeGradientConfig homeGradientConfig;
    /**
     * Maps a flag name to a boxed Boolean, so get returns null both for a missing key and for a
     * stored null.
     */
    private HashMap<String, Boolean> featureFlags;
    private WhatsAppAlertConfig whatsAppAlert;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public HomeGradientConfig getHomeGradientConfig() {
        return homeGradientConfig;
    }

    public HashMap<String, Boolean> getFeatureFlags() {
        return featureFlags;
    }

    /** The WhatsApp-alerts offer, or null when the society makes none. */
    public WhatsAppAlertConfig getWhatsAppAlert() {
        return whatsAppAlert;
    }
}
