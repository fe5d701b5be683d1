package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.nobrokerhood.models.UserProfile;

import java.util.ArrayList;

/** The profile choice after sign-in: the profiles, the user id of the one picked, and the pick / close events. */
public class MultiProfileViewModel extends ViewModel {

    private String userId;
    private ArrayList<UserProfile> profiles = new ArrayList<>();
    /**
     * Both events start as false, so observers must act only on true. onClose is never set back to
     * false here.
     */
    private final MutableLiveData<Boolean> onProfileSelected = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> onClose = new MutableLiveData<>(false);

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ArrayList<UserProfile> getProfiles() {
        return profiles;
    }

    public void setProfiles(ArrayList<UserProfile> profiles) {
        // A null list becomes an empty one, so getProfiles never returns null.
        this.profiles = profiles == null ? new ArrayList<>() : profiles;
    }

    public LiveData<Boolean> getOnProfileSelected() {
        return onProfileSelected;
    }

    public void setProfileSelected(Boolean selected) {
        // LiveData.setValue must be called on the main thread.
        onProfileSelected.setValue(selected);
    }

    public LiveData<Boolean> getOnClose() {
        return onClose;
    }

    /** A tap on a profile's row: it becomes the user to sign in as. */
    public void selectProfile(UserProfile profile) {
        // userId is set before the event fires, so observers of onProfileSelected read the picked
        // id.
        userId = profile.getUserId();
        setProfileSelected(true);
    }

    /** The back button. */
    public void close() {
        onClose.setValue(true);
    }
}
