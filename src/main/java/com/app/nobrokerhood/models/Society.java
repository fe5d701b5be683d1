package com.app.nobrokerhood.models;

/** The signed-in user's housing society. */
public class Society {
    private String id;
    private String name;
    private String company;
    private HomeGradientConfig homeGradientConfig;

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
}
