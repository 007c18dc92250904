package device

import android.os.Build

object DeviceInfo {
    /** The device's model name, e.g. "TC70". */
    fun deviceModel(): String = Build.MODEL
}
