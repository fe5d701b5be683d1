/*
 * Holds the drawer header's three text views and ten bindable variables, and paints the root
 * background, the user and society texts and their color from those values. Values arrive through
 * the typed setters or through setVariable, which routes each BR id to its setter. Every setter
 * stores its value and reports the matching id through changed. bindViews then reads the
 * background drawable, the three strings and the text color.
 */
package app.ui.binding;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.BR;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.DrawerModel;
import com.app.nobrokerhood.models.User;

import listeners.DrawerListener;

/** Binding for R.layout.epoxy_holder_drawer_header_item: the side drawer's header (user, email, society). */
public class EpoxyHolderDrawerHeaderItemBinding extends LayoutBinding {
    /**
     * Looked up by id in the constructor, so this NonNull field is only non-null if the inflated
     * layout contains user_name_text; the same holds for the two fields below.
     */
    @NonNull
    public final TextView userNameText;
    @NonNull
    public final TextView userEmailText;
    @NonNull
    public final TextView societyNameText;

    /**
     * Backing fields for the bindable variables. Each starts null and changes only through its
     * setter, which also passes the variable's BR id to changed.
     */
    private DrawerModel mDrawerModel;
    private User mUser;
    private String mSocietyName;
    private String mUserName;
    private DrawerListener mGroupListener;
    private Boolean mWatchConnectionEnabled;
    private Drawable mBackgroundDrawable;
    private String mUserEmail;
    private String mDrawerTextColor;
    private Boolean mIsDarkTheme;

    /**
     * Finds the three text views once from the given root. The component, null included, is passed
     * to LayoutBinding as given.
     */
    public EpoxyHolderDrawerHeaderItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        userNameText = root.findViewById(R.id.user_name_text);
        userEmailText = root.findViewById(R.id.user_email_text);
        societyNameText = root.findViewById(R.id.society_name_text);
    }

    /**
     * Inflates the header layout through ViewDataBinding.inflateInternal with the default
     * DataBindingComponent, attaching the new view to root only when attachToRoot is true.
     */
    @NonNull
    public static EpoxyHolderDrawerHeaderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<EpoxyHolderDrawerHeaderItemBinding>inflateInternal(inflater, R.layout.epoxy_holder_drawer_header_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public DrawerModel getDrawerModel() { return mDrawerModel; }
    /**
     * Setters mirror setVariable: each stores its argument, even null, and passes the variable's
     * BR id to changed. Getters return the stored value with no default.
     */
    public void setDrawerModel(DrawerModel drawerModel) { mDrawerModel = drawerModel; changed(BR.drawerModel); }
    public User getUser() { return mUser; }
    public void setUser(User user) { mUser = user; changed(BR.user); }
    public String getSocietyName() { return mSocietyName; }
    public void setSocietyName(String societyName) { mSocietyName = societyName; changed(BR.societyName); }
    public String getUserName() { return mUserName; }
    public void setUserName(String userName) { mUserName = userName; changed(BR.userName); }
    public DrawerListener getGroupListener() { return mGroupListener; }
    public void setGroupListener(DrawerListener groupListener) { mGroupListener = groupListener; changed(BR.groupListener); }
    public Boolean getWatchConnectionEnabled() { return mWatchConnectionEnabled; }
    public void setWatchConnectionEnabled(Boolean enabled) { mWatchConnectionEnabled = enabled; changed(BR.watchConnectionEnabled); }
    public Drawable getBackgroundDrawable() { return mBackgroundDrawable; }
    public void setBackgroundDrawable(Drawable backgroundDrawable) { mBackgroundDrawable = backgroundDrawable; changed(BR.backgroundDrawable); }
    public String getUserEmail() { return mUserEmail; }
    public void setUserEmail(String userEmail) { mUserEmail = userEmail; changed(BR.userEmail); }
    public String getDrawerTextColor() { return mDrawerTextColor; }
    public void setDrawerTextColor(String drawerTextColor) { mDrawerTextColor = drawerTextColor; changed(BR.drawerTextColor); }
    public Boolean getIsDarkTheme() { return mIsDarkTheme; }
    public void setIsDarkTheme(Boolean isDarkTheme) { mIsDarkTheme = isDarkTheme; changed(BR.isDarkTheme); }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            case BR.drawerModel: setDrawerModel((DrawerModel) variable); return true;
            case BR.user: setUser((User) variable); return true;
            case BR.societyName: setSocietyName((String) variable); return true;
            case BR.userName: setUserName((String) variable); return true;
            case BR.groupListener: setGroupListener((DrawerListener) variable); return true;
            case BR.watchConnectionEnabled: setWatchConnectionEnabled((Boolean) variable); return true;
            case BR.backgroundDrawable: setBackgroundDrawable((Drawable) variable); return true;
            case BR.userEmail: setUserEmail((String) variable); return true;
            case BR.drawerTextColor: setDrawerTextColor((String) variable); return true;
            case BR.isDarkTheme: setIsDarkTheme((Boolean) variable); return true;
        }
        return false;
    }

    @Override
    protected void bindViews() {
        // A null drawable removes the root's background, and each setText call with a null string
        // shows empty text.
        getRoot().setBackground(mBackgroundDrawable);
        userNameText.setText(mUserName);
        userEmailText.setText(mUserEmail);
        societyNameText.setText(mSocietyName);
        // Text color is applied only when a color string is set. With null, the three views keep
        // whatever color they had, including one from an earlier bind.
        if (mDrawerTextColor != null) {
            // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives
            // opaque red for all three views. A string it cannot parse throws
            // IllegalArgumentException out of bindViews.
            int color = Color.parseColor(mDrawerTextColor);
            userNameText.setTextColor(color);
            userEmailText.setTextColor(color);
            societyNameText.setTextColor(color);
        }
    }
}
