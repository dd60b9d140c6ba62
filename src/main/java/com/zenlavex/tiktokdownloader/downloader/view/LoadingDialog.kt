/*
 * Wraps a loading dialog that is built from the loading layout on its first show and reused
 * afterwards. Calling dismiss before any show does nothing.
 */
package com.zenlavex.tiktokdownloader.downloader.view

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import video.status.downloader.savetiktokvideo.R

class LoadingDialog {

    private var dialog: AlertDialog? = null

    fun show(context: Activity) {
        if (dialog == null) {
            val builder = AlertDialog.Builder(context)
            val view = context.layoutInflater.inflate(R.layout.loading_view, null)
            builder.setView(view)
            dialog = builder.create()
        }

        dialog!!.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
