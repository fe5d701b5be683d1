package com.app.nobrokerhood.models;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

/**
 * A chat thread kept on the phone (Sugar table THREAD_DETAILS). Its contact, details and users
 * are stored together as one JSON column.
 */
public class ThreadDetails extends SugarRecord implements Serializable {
    private String firebaseKey;
    private String modelJson;
    @Ignore
    private UserContact userContact;
    @Ignore
    private Details details;
    @Ignore
    private List<Users> usersList;

    /** Fills the contact, details and users from the stored JSON column. */
    public void mapJsonStringToModel() {
        // With no stored JSON the three fields stay as they are, so a fresh record keeps what its
        // setters put in.
        if (modelJson == null) return;
        // Gson still reads these @Ignore fields: that annotation is Sugar's, not Gson's.
        ThreadDetails model = new Gson().fromJson(modelJson, ThreadDetails.class);
        userContact = model.userContact;
        details = model.details;
        usersList = model.usersList;
    }

    /** Writes the contact, details and users into the JSON column before saving. */
    public void createJsonString() {
        // A blank holder, so only the three fields go into the JSON; its firebaseKey and modelJson
        // are null, and Gson drops nulls by default, so the JSON never nests an older copy of
        // itself.
        ThreadDetails model = new ThreadDetails();
        model.userContact = userContact;
        model.details = details;
        model.usersList = usersList;
        // Call before every save; setter changes made after it reach the column only when it runs
        // again.
        modelJson = new Gson().toJson(model);
    }

    public String getFirebaseKey() {
        return firebaseKey;
    }

    public void setFirebaseKey(String firebaseKey) {
        this.firebaseKey = firebaseKey;
    }

    /**
     * Null on a loaded record until mapJsonStringToModel runs.
     */
    public UserContact getUserContact() {
        return userContact;
    }

    public void setUserContact(UserContact userContact) {
        this.userContact = userContact;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public void setUsersList(List<Users> usersList) {
        this.usersList = usersList;
    }

    /** A member of the thread. */
    public static class Users implements Serializable {
        private String userId;
        private String status;
        private Long count;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setCount(Long count) {
            this.count = count;
        }
    }

    /** The thread's details. */
    public static class Details implements Serializable {
        private Long type_v4;

        public void setType_v4(Long type_v4) {
            this.type_v4 = type_v4;
        }
    }
}
