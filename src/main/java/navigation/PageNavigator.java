package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.nobrokerhood.activities.DoorSplashScreen;
import com.app.nobrokerhood.activities.HybridGenericActivity;

/** Opens a page that a web banner links to: a web page in the app's web screen, an app link through the app's start. */
public class PageNavigator {

    public void openHybridPage(String url, Activity activity) {
        HybridGenericActivity.start(activity, url);
    }

    /** The app's start hands deeplinks on. */
    public void openNativePage(String link, Context context) {
        // The link goes in the "deeplink" extra, which the start screen hands on.
        Intent intent = new Intent(context, DoorSplashScreen.class).putExtra("deeplink", link);
        // Starting an activity from a non-activity context needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
