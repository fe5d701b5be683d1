// Stand-in for the CometChat Pro SDK (com.cometchat.pro), a chat and calling service that can't
// be had here: a plain stand-in with a logged-in user, block/unblock with callbacks, and calls
// refused.
package com.cometchat.pro.core;

import com.cometchat.pro.exceptions.CometChatException;
import com.cometchat.pro.models.User;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CometChat {

    private static User loggedInUser;
    private static final Set<String> blocked = new HashSet<>();

    public abstract static class CallbackListener<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(CometChatException e);
    }

    public static User getLoggedInUser() {
        return loggedInUser;
    }

    /**
     * authKey is ignored and login succeeds at once for any uid, unlike CometChat, which checks
     * with its server.
     */
    public static void login(String uid, String authKey, CallbackListener<User> listener) {
        loggedInUser = new User(uid);
        blocked.clear();
        listener.onSuccess(loggedInUser);
    }

    public static void logout(CallbackListener<String> listener) {
        loggedInUser = null;
        listener.onSuccess("logged out");
    }

    public static void blockUsers(List<String> uids, CallbackListener<HashMap<String, String>> listener) {
        change(uids, true, listener);
    }

    public static void unblockUsers(List<String> uids, CallbackListener<HashMap<String, String>> listener) {
        change(uids, false, listener);
    }

    private static void change(List<String> uids, boolean block, CallbackListener<HashMap<String, String>> listener) {
        if (loggedInUser == null) {
            listener.onError(new CometChatException("ERR_NOT_LOGGED_IN", "No user is logged in"));
            return;
        }
        HashMap<String, String> result = new HashMap<>();
        for (String uid : uids) {
            if (block) blocked.add(uid);
            else blocked.remove(uid);
            result.put(uid, "success");
        }
        listener.onSuccess(result);
    }

    /** Whether the logged-in user has blocked uid. */
    public static boolean isBlocked(String uid) {
        return blocked.contains(uid);
    }

    /** Calls are not available in this stand-in: every call is refused. */
    public static void initiateCall(com.cometchat.pro.core.Call call, CallbackListener<com.cometchat.pro.core.Call> listener) {
        listener.onError(new CometChatException("ERR_CALLS_UNAVAILABLE", "Calls are not available"));
    }

    /** The call going on now; none, as calls are refused. */
    public static com.cometchat.pro.core.Call getActiveCall() {
        return null;
    }
}
