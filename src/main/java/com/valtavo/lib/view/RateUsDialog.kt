/*
 * Rating dialog routed with code 4. On OK with a rating it dismisses itself and opens a follow-up
 * dialog, while close only dismisses it.
 */
package com.valtavo.lib.view

import android.content.Context
import android.view.View
import android.widget.*
import androidx.appcompat.app.AppCompatDialog
import com.valtavo.lib.R
import com.valtavo.lib.dialog.*

class RateUsDialog(context: Context) : AppCompatDialog(context) {
    init {
        setContent(R.layout.dialog_rate_us, 4)
    }

    // 4 or 5 stars lead to the store, 1 to 3 to feedback; no star is refused.
    fun onClick(v: View) {
        val stars = findViewById<RatingBar>(R.id.rating)!!.rating
        if (v.id == R.id.ok && stars == 0f) return Toast.makeText(context, "Pick a rating first", Toast.LENGTH_SHORT).show()
        dismiss()
        // rating is a float, so 3.5 stars goes to feedback.
        if (v.id == R.id.ok) (if (stars >= 4) RateUsResultDialog(context) else FeedbackDialog(context)).show()
    }
}
