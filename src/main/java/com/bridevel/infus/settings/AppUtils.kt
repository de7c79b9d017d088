/*
 * Two stateless helpers that an activity or fragment calls directly. One hides the soft keyboard
 * for whichever view has focus, and the other opens the app's store listing through a view intent.
 */
package com.bridevel.infus.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.inputmethod.InputMethodManager

object AppUtils {
    fun hideKeyboard(activity: Activity) {
        val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        inputManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun openPlayStore(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.bridevel.infus")
        context.startActivity(intent)
    }
}
