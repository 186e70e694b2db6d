/*
 * Simple dialogs built on setContent, each with its own code: feedback 1, store prompt 2 and code
 * status 0. Each companion handleClick takes the dialog and the pressed view. It ends by
 * dismissing, except when OK meets blank feedback.
 */
package com.valtavo.lib.dialog

import android.content.*
import android.net.Uri
import android.view.View
import android.widget.*
import androidx.appcompat.app.AppCompatDialog
import com.valtavo.lib.R

// Shows the layout; its OK and close buttons go through ClickRouter with the code.
fun AppCompatDialog.setContent(layout: Int, code: Int) {
    setContentView(layout)
    // Both buttons must be in the layout, as the !! throws otherwise.
    for (id in intArrayOf(R.id.ok, R.id.close)) findViewById<View>(id)!!.setOnClickListener(ClickRouter(this, code))
}

class FeedbackDialog(context: Context) : AppCompatDialog(context) {
    init {
        setContent(R.layout.dialog_feedback, 1)
    }

    companion object {
        // OK mails the typed text, unless it is empty.
        @JvmStatic
        fun handleClick(dialog: FeedbackDialog, v: View) {
            // Read before the button is checked, so feedback_text must exist even for a close.
            val text = dialog.findViewById<TextView>(R.id.feedback_text)!!.text.toString()
            val context = dialog.context
            if (v.id == R.id.ok) {
                // Whitespace alone counts as blank; the toast shows and the dialog stays open.
                if (text.isBlank()) return Toast.makeText(context, "Type your feedback first", Toast.LENGTH_SHORT).show()
                // SENDTO with a mailto URI offers only mail apps; the text rides in EXTRA_TEXT.
                context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@example.com")).putExtra(Intent.EXTRA_TEXT, text))
            }
            dialog.dismiss()
        }
    }
}

class RateUsResultDialog(context: Context) : AppCompatDialog(context) {
    init {
        setContent(R.layout.dialog_message, 2)
        setTitle("Thanks! Rate us in the store?")
    }

    companion object {
        // OK opens the app's store page.
        @JvmStatic
        fun handleClick(dialog: RateUsResultDialog, v: View) {
            // The market scheme opens the store page for this package.
            if (v.id == R.id.ok) dialog.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + dialog.context.packageName)))
            dialog.dismiss()
        }
    }
}

class CodeActivatedStatusDialog(context: Context, activated: Boolean) : AppCompatDialog(context) {
    init {
        setContent(R.layout.dialog_message, 0)
        setTitle(if (activated) "Code activated" else "Code not activated")
    }

    companion object {
        @JvmStatic
        fun handleClick(dialog: CodeActivatedStatusDialog, v: View) = dialog.dismiss()
    }
}
