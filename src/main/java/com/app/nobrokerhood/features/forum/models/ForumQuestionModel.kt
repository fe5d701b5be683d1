package com.app.nobrokerhood.features.forum.models

import androidx.annotation.Keep
import com.orm.SugarRecord

/** A forum question as the Realtime Database holds it under chat/{society}/forum/{key}. */
@Keep
class ForumQuestionModel : SugarRecord() {
    var firebaseKey: String? = null
    var question: String? = null
    var userId: String? = null
    var userName: String? = null
    var userFlat: String? = null
    var userProfilePic: String? = null
}
