/*
 * IdiomDialogLauncher passes its key as the url argument to a new IdiomDialog. The dialog's whole
 * content is a WebView with JavaScript enabled, and its window is stretched to fill the screen
 * once started.
 */
package app.battery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** Listener type of [DialogLauncher]; nothing listens to the idiom dialog. */
interface WithdrawState

/** Shows the idiom page (the `cy` URL) in [IdiomDialog]. */
class IdiomDialogLauncher : DialogLauncher {
    override fun showDialog(activity: FragmentActivity, key: String?) {
        // A null key is stored as null and read back as an empty string by onCreateView.
        IdiomDialog().apply { arguments = bundleOf("url" to key) }.show(activity.supportFragmentManager, "idiom")
    }
}

/** A full-width dialog with the page of its url in a web view. */
class IdiomDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            // A plain WebViewClient keeps followed links inside this view instead of handing them
            // to another app.
            webViewClient = WebViewClient()
            loadUrl(arguments?.getString("url").orEmpty())
        }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
