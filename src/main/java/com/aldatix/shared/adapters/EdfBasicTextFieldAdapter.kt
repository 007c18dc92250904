/*
 * Two-way data binding for android:text on EdfBasicTextField, working through its inner editText.
 * setText pushes model values in, every finished edit calls the binding listener, and the binding
 * then reads the new value back through getText.
 */
package com.aldatix.shared.adapters

import android.text.Editable
import android.text.TextWatcher
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener
import com.aldatix.libraries.ui.components.inputs.EdfBasicTextField

@InverseBindingAdapter(attribute = "android:text")
fun EdfBasicTextField.getText(): String {
    return editText.text.toString()
}

@BindingAdapter("android:textAttrChanged")
fun EdfBasicTextField.setListeners(attrChange: InverseBindingListener) {
    this.editText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            attrChange.onChange()
        }
    })
}

@BindingAdapter("android:text")
fun EdfBasicTextField.setText(value: String?) {
    // Equal text is skipped because setting it would fire the watcher, notify the binding again
    // and reset the cursor.
    if (editText.text.toString() != value) {
        editText.setText(value)
    }
}
