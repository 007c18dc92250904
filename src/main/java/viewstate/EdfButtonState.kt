/*
 * Holds each property of a button in its own MutableLiveData, seeded from the constructor, so
 * observers redraw only what changed; loading alone starts as false. The setters write through
 * value, which LiveData accepts only on the main thread. observeLoading hands out the same loading
 * object, typed as read-only LiveData.
 */
package viewstate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aldatix.libraries.ui.components.buttons.edf_button.EdfButtonIconPosition
import com.aldatix.libraries.ui.components.buttons.edf_button.EdfButtonSize

/** What an EdfButton shows; its binding observes each value. */
class EdfButtonState(
    initialStyle: EdfButtonStyle,
    initialIconPosition: EdfButtonIconPosition,
    initialSize: EdfButtonSize,
    initialTitle: String?,
    initialIsEnabled: Boolean,
) {
    val style = MutableLiveData(initialStyle)
    val iconPosition = MutableLiveData(initialIconPosition)
    val size = MutableLiveData(initialSize)
    val title = MutableLiveData(initialTitle)
    val enabled = MutableLiveData(initialIsEnabled)
    val loading = MutableLiveData(false)

    fun observeLoading(): LiveData<Boolean> = loading
    fun setStyle(value: EdfButtonStyle) { style.value = value }
    fun setIconPosition(value: EdfButtonIconPosition) { iconPosition.value = value }
    fun setSize(value: EdfButtonSize) { size.value = value }
    fun setTitle(value: String?) { title.value = value }
    fun setEnabled(value: Boolean) { enabled.value = value }
    fun setLoading(value: Boolean) { loading.value = value }
}
