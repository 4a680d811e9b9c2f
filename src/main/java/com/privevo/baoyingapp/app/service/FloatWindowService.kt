/*
 * Runs as a started, unbound service that shows a floating member window on request and removes it
 * on shutdown. onStartCommand dispatches on the intent action: action_input builds the
 * MemberWindow once, reuses it, passes extParam1 with "0" to setUi and shows it, while action_kill
 * stops the service. The service stays registered with the default EventBus between onCreate and
 * onDestroy. A closeWindow event drops the window reference, so the next input action builds a
 * fresh window.
 */
package com.privevo.baoyingapp.app.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.blankj.utilcode.util.AppUtils
import com.privevo.baoyingapp.app.events.LocalEvent
import com.privevo.baoyingapp.app.widget.MemberWindow
import com.privevo.baoyingapp.app.widget.floatwindow.RomUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FloatWindowService : Service() {
    private var mInputWindow: MemberWindow? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // The guard avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    // The intent is null when the system restarts this sticky service
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = RomUtils.nullToEmpty(intent?.action)
        val extParam1 = intent?.getStringExtra("extParam1")
        // Unknown actions, including a restart with no intent, do nothing but still return
        // START_STICKY.
        when (action) {
            ACTION_INPUT -> showInputWindow(extParam1)
            ACTION_KILL -> stopSelf()
            else -> {
            }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        // The window is removed before the reference is dropped so it does not stay on screen
        // after the service ends.
        if (mInputWindow != null) {
            mInputWindow!!.remove()
            mInputWindow = null
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    private fun showInputWindow(extParam1: String?) {
        if (mInputWindow == null) {
            mInputWindow = MemberWindow(applicationContext)
        }
        mInputWindow?.setUi(extParam1,"0")
        mInputWindow?.show()
    }

    private fun getStartAppIntent(context: Context): Intent? {
        // Returns null when the package has no launcher activity.
        val intent = context.packageManager.getLaunchIntentForPackage(AppUtils.getAppPackageName())
        if (intent != null) {
            // NEW_TASK is needed to start an activity from a non-activity context such as this
            // service.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            )
        }
        return intent
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocalEvent<Any>) {
        if (LocalEvent.closeWindow == event.status_type) {
            // Only the reference is cleared here; remove() is not called.
            if (mInputWindow != null) {
                mInputWindow = null
            }
        }
    }

    companion object {
        const val TAG = "FloatWindowService"
        const val ACTION_INPUT = "action_input"
        const val ACTION_KILL = "action_kill"
        const val MANAGER_NOTIFICATION_ID = 0x1001
        const val HANDLER_DETECT_PERMISSION = 0x2001
    }
}
