/*
 * Service contract, also a WithdrawState callback, that shows dialogs chosen by key.
 */
package app.battery

import androidx.fragment.app.FragmentActivity

interface DialogLauncher : Callback<WithdrawState>, Service {
    // 展示Dialog

    fun showDialog(activity: FragmentActivity, key: String?)
}
