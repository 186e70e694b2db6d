/*
 * Banner screen whose close button goes to ClickRouter with code 5; onClick closes the screen by
 * finishing the activity.
 */
package com.valtavo.lib.feature.banner

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.valtavo.lib.R
import com.valtavo.lib.dialog.ClickRouter

class BannerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_banner)
        findViewById<View>(R.id.close).setOnClickListener(ClickRouter(this, 5))
    }

    /**
     * The view is not checked.
     */
    fun onClick(v: View) = finish()
}
