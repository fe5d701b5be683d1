/*
 * Publishes the intent paired with the model's bluetoothCode to bluetoothLiveData, or null when no
 * intent is given.
 */
package com.app.nobrokerhood.viewmodels

import android.content.Intent

internal class RequestBluetoothContinuation(
    private val intent: Intent?,
    private val model: HomeViewModel,
) {
    fun invokeSuspend() {
        model.bluetoothLiveData.value = if (intent == null) null else Pair(intent, model.bluetoothCode)
    }
}
