package webcache

import com.app.nobrokerhood.app.DoorAppController
import java.io.File

/** The web views' on-disk cache. */
object WebCache {
    fun clear() {
        // A missing folder is no error; deleteRecursively then just returns false.
        File(DoorAppController.getAppContext().cacheDir, "WebView").deleteRecursively()
    }
}
