/*
 * Binds data to a RecyclerView holder at a given position.
 */
package ui.recycler;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderBinder {
    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
}
