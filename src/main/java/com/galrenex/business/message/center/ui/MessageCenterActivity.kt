package com.galrenex.business.message.center.ui

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/** The message centre as its own screen (from the me tab): hosts the message box. */
class MessageCenterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frame = FrameLayout(this).apply { id = android.R.id.content + 1 }
        setContentView(frame)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(frame.id, MessageCenterFragment()).commit()
        }
    }
}
