package util

import android.content.Context

/** A web banner inside a list; its links go to the host as the drawer page's do. */
class WebBannerView(context: Context) : DrawerWebView(context) {

    /**
     * It has the same methods as the drawer's, so a host implementing it can be passed to
     * setWebCallBackListener.
     */
    interface WebCallBackListener : DrawerWebView.WebCallBackListener
}
