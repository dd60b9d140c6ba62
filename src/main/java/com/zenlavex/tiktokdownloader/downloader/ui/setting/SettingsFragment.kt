/*
 * Builds the preference screen from the root preferences XML, then wires individual preferences by
 * key once the view exists. It shows the download folder path as a summary, opens the rating
 * dialog, sends feedback, navigates to the web view for the privacy policy, and shows a disclaimer
 * alert. The lookups happen in onViewCreated, after onCreatePreferences has inflated the
 * preferences, and each key must exist in the XML because every lookup is non-null asserted.
 */
package com.zenlavex.tiktokdownloader.downloader.ui.setting

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.zenlavex.tiktokdownloader.downloader.core.DownloadHelper as FileStorage
import com.zenlavex.tiktokdownloader.downloader.view.RateDialog
import video.status.downloader.savetiktokvideo.R
import androidx.appcompat.app.AlertDialog

class SettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val downloadLocation = findPreference<Preference>("download")!!
        // The summary shows the absolute path of the download directory the storage helper
        // reports, which must be non-null here.
        downloadLocation.summary = FileStorage.getDownloadDir()!!.absolutePath

        val rate = findPreference<Preference>("rate")!!
        rate.setOnPreferenceClickListener {
            // RateDialog invokes this callback only when the chosen rating is 3 or more, so lower
            // ratings never open the rating page.
            RateDialog().show2(requireActivity()) {
                AppLinks.openRatingPage(requireActivity())

            }
            // Returning true marks the click as handled.
            true
        }
        val feedback = findPreference<Preference>("feedback")!!
        feedback.setOnPreferenceClickListener {
            AppLinks.sendFeedback(requireContext())
            true
        }
        val addFeedback = findPreference<Preference>("privacy_policy")!!
        addFeedback.setOnPreferenceClickListener {
            // Navigates with the nav graph action rather than starting an activity.
            findNavController().navigate(R.id.action_setting_to_webview)
            true
        }

        val disclaimer = findPreference<Preference>("disclaimer")!!
        disclaimer.setOnPreferenceClickListener {
            AlertDialog.Builder(requireContext()).setTitle(R.string.disclaimer)
                .setMessage(R.string.disclaimer_content)
                .setPositiveButton(R.string.knows, null)
                .show()
            true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
