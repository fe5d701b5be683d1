package com.cometchat_v.utils

import android.app.ActivityManager
import android.content.Context
import android.media.AudioManager
import android.widget.Toast
import com.app.nobrokerhood.app.DoorAppController
import com.cometchat.pro.core.Call
import com.cometchat.pro.core.CometChat
import com.cometchat.pro.exceptions.CometChatException
import utils.AppLog

/** The app's wrapper around the CometChat SDK: starting voice calls to residents. */
class CometUtils {

    /** Starts an audio call from [callerId] to [receiverId]; an SDK refusal is shown to the user. */
    fun callFromCometChat(name: String, callerId: String, receiverId: String, apartment: String, photo: String, receiverType: String) {
        AppLog.debug("CometUtils", "$callerId calls $name ($apartment, $receiverType)")
        // The call always goes one-to-one to a user, as audio. receiverType, name and apartment
        // only reach the log, and photo is not used.
        CometChat.initiateCall(Call(receiverId, "user", "audio"), object : CometChat.CallbackListener<Call>() {
            override fun onSuccess(result: Call) {
                AppLog.debug("CometUtils", "call to $receiverId started")
            }

            override fun onError(e: CometChatException) {
                // The application context is used because the error can come after the screen that
                // started the call is gone.
                Toast.makeText(DoorAppController.getInstance(), e.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /** A push for the chat SDK's own messages and calls; the app's pushes are not the SDK's. */
    fun handlePushMessageReceived(context: Context, data: Map<String, String>) {
        // Only pushes carrying "receiverType" are taken as the chat SDK's; any others get nothing
        // here.
        if (data.containsKey("receiverType")) AppLog.debug("CometUtils", "chat SDK push for ${data["receiver"]}")
    }

    /** Whether the app's service of this class is running now. */
    @Suppress("DEPRECATION")
    fun isMyServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE puts no limit on how many services are listed. Since Android 8,
        // getRunningServices lists only the caller's own services.
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }
    }

    /** The chat SDK gets its pushes through the app's token; the stand-in SDK sends none. */
    fun pushFcmToCometchat() {
        AppLog.debug("CometUtils", "push token handed to the chat SDK")
    }

    companion object {
        /** A chat SDK call is going on, so the phone's microphone and ringer are taken. */
        @JvmStatic
        fun isCallOngoing(): Boolean = CometChat.getActiveCall() != null

        /**
         * There is one shared instance; this class holds no state.
         */
        private val instance = CometUtils()

        @JvmStatic
        fun getInstance(): CometUtils = instance

        /** The chat SDK has no signed-in user, so it can't place calls. */
        @JvmStatic
        fun isNotInitialized(context: Context): Boolean = CometChat.getLoggedInUser() == null

        /** A chat SDK call or one of the phone's own calls holds the microphone now. */
        @JvmStatic
        fun isCallInProgress(context: Context): Boolean {
            val mode = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode
            // MODE_IN_CALL covers a phone call, and MODE_IN_COMMUNICATION a voice or video call in
            // any app.
            return CometChat.getActiveCall() != null || mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION
        }
    }
}
