package com.app.nobrokerhood.models;

/** Whether visitor approvals may be answered by voice. */
public class SpeechModel {
    /**
     * Unboxing a null here throws, so test it with Boolean.TRUE.equals.
     */
    private Boolean enabled;

    public Boolean getEnabled() {
        return enabled;
    }
}
