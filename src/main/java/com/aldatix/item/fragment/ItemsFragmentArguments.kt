/*
 * Returns a fragment's arguments Bundle when invoked as a function, and throws
 * IllegalStateException when the fragment has none.
 */
package com.aldatix.item.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class ItemsFragmentArguments(private val fragment: Fragment): Lambda<Bundle>(0), () -> Bundle {
    override fun invoke(): Bundle {
        return fragment.arguments
            ?: throw IllegalStateException("Fragment " + fragment + " has null arguments")
    }

}
