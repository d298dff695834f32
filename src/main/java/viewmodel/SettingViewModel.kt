package viewmodel

import android.app.Application
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import com.belvelor.xiaoyu.MyApplication
import com.belvelor.xiaoyu.new_xiaoyu.compose.activity.setting.AccountSettingActivity
import com.belvelor.xiaoyu.new_xiaoyu.compose.activity.setting.SettingAgreementActivity
import com.belvelor.xiaoyu.new_xiaoyu.compose.activity.setting.viewmodel.SettingTypeEnum

/**
 * State of the settings composables (obtained with viewModel()): whether the user is a counselor,
 * which shows the counselor-only items on every settings screen, the account id shown on the
 * account screen, and navigation to the other settings screens.
 */
class SettingViewModel(application: Application) : AndroidViewModel(application) {

    fun setCounselor(isCounselor: Boolean) {
        counselorEnabled = isCounselor
    }

    fun isCounselorEnabled(): Boolean = counselorEnabled

    /** The logged-in user's id, the one the account screen copies. */
    fun getAccountId(): String = MyApplication.instance.getUserAccountInfo().getUserId().toString()

    fun navigate(type: SettingTypeEnum) {
        val target = when (type) {
            SettingTypeEnum.AccountSettingActivity -> AccountSettingActivity::class.java
            SettingTypeEnum.SettingAgreementActivity -> SettingAgreementActivity::class.java
        }
        val app = getApplication<Application>()
        app.startActivity(Intent(app, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        // Compose state, so the items that depend on it are redrawn when it changes. Kept for the
        // process, so the screens the settings list opens see the flag that ComSettingActivity set.
        private var counselorEnabled by mutableStateOf(false)
    }
}
