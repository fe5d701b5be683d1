package com.app.nobrokerhood.fragments;

/** Told when the signed-in user's data has been fetched and stored. */
public interface SaveUserDataHelper {
    void userDataSaved();
}
