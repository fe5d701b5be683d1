// Stand-in for the chat SDK's main screen, which can't be had: a plain screen that only shows that
// chat opened. The SDK's conversations are not rebuilt.
package com.nobroker.chatSdk.ui.main

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class NbChatMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "Chat" })
    }
}
