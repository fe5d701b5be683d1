package navigation;

import android.app.Activity;
import android.content.Intent;

import utils.AppLog;

/** Opens an in-app screen named by a link: an activity's class name, short names within the app's activities package. */
public class ActivityLauncher {

    public void launch(String name, Activity activity) {
        if (activity == null || name == null) return;
        String target = name.trim();
        // A name without a dot is a simple class name: "Foo" opens
        // com.app.nobrokerhood.activities.Foo.
        if (!target.contains(".")) target = "com.app.nobrokerhood.activities." + target;
        try {
            activity.startActivity(new Intent(activity, Class.forName(target)));
        } catch (ClassNotFoundException e) {
            // An unknown class name is only logged, and no screen opens.
            AppLog.e(e);
        }
    }
}
