/*
 * Shows the paging load state in a list header or footer: a spinner while loading, and otherwise
 * the error message plus a retry button. The retry button calls retryCallback and is wired once,
 * when the holder is built.
 */
package com.aldatix.shared.adapters

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.aldatix.R

class LoadStateViewHolder(
    view: View,
    private val retryCallback: () -> Unit,
) : RecyclerView.ViewHolder(view) {
    private val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
    private val errorMsg = view.findViewById<TextView>(R.id.error_msg)
    private val btnRetry = view.findViewById<Button>(R.id.retry_button)
        .also {
            it.setOnClickListener { retryCallback() }
        }

    private var loadState: LoadState? = null

    fun bindTo(loadState: LoadState) {
        this.loadState = loadState
        val isLoading = loadState is LoadState.Loading
        // Not loading covers both Error and NotLoading, so the retry button and message show for
        // either; the text changes only on Error, so NotLoading keeps whatever message was bound
        // last.
        btnRetry.isVisible = !isLoading
        errorMsg.isVisible = !isLoading
        progressBar.isVisible = isLoading
        if (loadState is LoadState.Error) {
            errorMsg.text = loadState.error.localizedMessage
        }
    }

    companion object
}
