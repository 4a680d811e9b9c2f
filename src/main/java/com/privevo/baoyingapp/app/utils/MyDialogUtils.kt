package com.privevo.baoyingapp.app.utils

import android.app.Activity
import android.app.AlertDialog
import com.privevo.baoyingapp.app.config.LaunchConfig

class MyDialogUtils {
    /** Asks the user to replace the initial password; confirming opens the change-password screen. */
    fun showChangePwdDialog(activity: Activity) {
        // The activity must still be running, since showing a dialog on a finished activity
        // throws.
        AlertDialog.Builder(activity)
            .setTitle("提示")
            .setMessage("您的密码为初始密码，为了账号安全，请修改密码")
            .setPositiveButton("去修改") { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed before the next screen starts, so it does not outlive
                // this activity's window.
                LaunchConfig.startChangePasswordActivity(activity)
            }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
