package com.app.nobrokerhood.fragments

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.app.nobrokerhood.R
import permission.PermissionHelper

/**
 * Explains a permission before it is asked for (argument `bundle_key` = "permission": Allow runs the
 * helper's task), or, once it was refused (`bundle_key` = "denied"), how to turn it on in the app's
 * settings. `bundleTitleKey` names the permission's text (e.g. "permission_call").
 */
class PermissionDialogFragment : DialogFragment() {

    /**
     * Held only by this instance, not in the arguments. When it is null, Allow just closes the
     * dialog.
     */
    private var permissionHelper: PermissionHelper? = null

    fun setPermissionHelper(helper: PermissionHelper?) {
        permissionHelper = helper
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val denied = arguments?.getString("bundle_key") == "denied"
        // E.g. bundleTitleKey "permission_call" with "denied" gives "permission_call_denied". A
        // missing title key falls back to "permission_call".
        val key = (arguments?.getString("bundleTitleKey") ?: "permission_call") + if (denied) "_denied" else ""
        // getIdentifier returns 0 when no such string exists. The message then shows the key
        // itself.
        val textId = resources.getIdentifier(key, "string", requireContext().packageName)
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(if (textId != 0) getString(textId) else key)
            .setNegativeButton(R.string.permission_not_now, null)
        if (denied) {
            builder.setPositiveButton(R.string.permission_settings) { _, _ ->
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
            }
        } else {
            builder.setPositiveButton(R.string.permission_allow) { _, _ -> permissionHelper?.runTask() }
        }
        return builder.create()
    }
}
