/*
 * Shows a confirmation dialog with download and cancel buttons. The dialog is built on the first
 * show and reused on later calls. The download button runs the caller's listener and then closes
 * the dialog, while cancel only closes it.
 */
package com.zenlavex.tiktokdownloader.downloader.view

import android.app.Activity
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import video.status.downloader.savetiktokvideo.R

class DownloadDialog {

    private var dialog: AlertDialog? = null
    private lateinit var downloadButton: Button
    private lateinit var cancelButton: Button

    fun show(context: Activity, listener: () -> Unit) {
        // The buttons are wired only on the first call, so the listener captured then stays in
        // effect and listeners passed on later calls are ignored.
        if (dialog == null) {
            val builder = AlertDialog.Builder(context)
            val view = context.layoutInflater.inflate(R.layout.download_view, null)

            downloadButton = view.findViewById(R.id.btn_download)
            cancelButton = view.findViewById(R.id.btn_cancel)

            // Set button
            downloadButton.setOnClickListener {
                listener()
                dismiss()
            }
            cancelButton.setOnClickListener {
                dismiss()
            }
            builder.setView(view)
            dialog = builder.create()
        }

        dialog!!.show()
    }

    private fun dismiss() {
        dialog?.dismiss()
    }
}
