package com.app.nobrokerhood.newnobrokerhood.classSubscription.models

/** Whether others may join a subscription, only family or anyone, and how many at most. */
class ClassAdditionalConfig(val additionUser: AdditionUser?, val maxUsers: Int?) {

    /**
     * onlyFamilyMemberAllowed removes typed-in people in refreshAdditionalUsers.
     */
    class AdditionUser(private val additionalUserAllowed: Boolean?, val onlyFamilyMemberAllowed: Boolean) {
        /**
         * A missing flag counts as not allowed.
         */
        fun isAdditionalUserAllowed() = additionalUserAllowed == true
    }
}
