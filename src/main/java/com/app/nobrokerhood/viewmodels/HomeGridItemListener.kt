/*
 * Receives a Firebase value snapshot and converts it to a HomeGridItem. It passes that item to
 * HomeViewModel, then stores the model's homeGridLottie in SecureStorage.
 */
package com.app.nobrokerhood.viewmodels

import com.app.nobrokerhood.app.DoorAppController
import com.app.nobrokerhood.models.HomeGridItem
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import utils.AppLog
import storage.SecureStorage

class HomeGridItemListener internal constructor(
    private val model: HomeViewModel,
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        try {
            // The !! throws on an empty snapshot, and the catch logs it, so neither the model nor
            // storage is touched.
            val homeGridItem = snapshot.getValue(HomeGridItem::class.java)!!
            model.handleHomeGridItem(homeGridItem)
            // This runs after handleHomeGridItem, so any change that call makes to homeGridLottie
            // is what gets stored.
            SecureStorage.getInstance().put(
                DoorAppController.getAppContext(),
                "singleHomeGridLottie",
                model.homeGridLottie,
            )
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * A cancelled listen leaves the model and storage unchanged.
     */
    override fun onCancelled(error: DatabaseError) = Unit
}
