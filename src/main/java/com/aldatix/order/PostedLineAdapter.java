/*
 * Feeds a RecyclerView with posted order lines, choosing one of two row layouts per line and
 * passing row taps to an optional listener. setLines stores the list and triggers a full rebind.
 * getItemViewType classifies each line, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder binds the line with the shared Realm and attaches the tap handler. A null list
 * or a null entry gets no binding and the default view type.
 */
package com.aldatix.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.aldatix.R;
import com.aldatix.models.PostedLine;
import com.aldatix.shared.viewHolder.LineViewHolder;

import io.realm.Realm;

import java.util.List;

public final class PostedLineAdapter extends RecyclerView.Adapter {

    private Realm realm;
    /**
     * Kept by reference, not copied here, so edits made through getLines show up only after a
     * notify call.
     */
    private List<PostedLine> lines;
    private OnLinePressedListener listener;
    
    public PostedLineAdapter(Realm realm) {
        this.realm = realm;
    }

    public List<PostedLine> getLines() {
        return lines;
    }

    public void setListener(@Nullable OnLinePressedListener listener) {
       this.listener = listener;
    }

    public void setLines(List<PostedLine> lines) {
        this.lines = lines;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return lines != null ? lines.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (lines != null) {
            PostedLine line = lines.get(position);
            if (line != null) {
                // Only lines with parent line number 0 are regular lines; everything else is shown as a deposit
                return (line.getParentLineNo() != null && line.getParentLineNo() == 0)
                        ? LineViewHolder.LineType.Line.getValue()
                        : LineViewHolder.LineType.Deposit.getValue();
            }
        }

        // Reached for a null list or a null entry. onCreateViewHolder inflates the deposit layout
        // for this default type unless it equals the Line value.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (lines != null) {
            PostedLine line = lines.get(position);
            if (line != null) {

                if (holder instanceof LineViewHolder) {
                    LineViewHolder viewHolder = (LineViewHolder)holder;
                    viewHolder.bind(line, realm, viewHolder.getItemViewType());
                }

                // Set on every bind so a recycled row never keeps the previous line's handler. The
                // listener is read at tap time, so setListener takes effect without a rebind.
                holder.itemView.setOnClickListener(view -> dispatchLinePressed(line, view));
            }
        }
    }

    private void dispatchLinePressed(PostedLine line, View view) {
        if (listener != null) {
            listener.onLinePressed(line);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == LineViewHolder.LineType.Line.getValue()) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.layout_line_item, parent, false);

            return new LineViewHolder(view);
        }

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_deposits, parent, false);

        return new LineViewHolder(view);
    }

    public interface OnLinePressedListener {
        void onLinePressed(PostedLine line);
    }
}
