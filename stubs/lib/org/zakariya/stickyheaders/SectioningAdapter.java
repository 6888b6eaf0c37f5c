/*
 * Stand-in for SectioningAdapter of the StickyHeaders library (org.zakariya.stickyheaders), which
 * Maven Central does not serve. Own code with the members the app calls: a RecyclerView adapter
 * whose rows are the sections' headers and items, in order. Headers do not stick here; that is the
 * library's layout manager's work.
 */
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public int getNumberOfSections() {
        return 0;
    }

    public int getNumberOfItemsInSection(int sectionIndex) {
        return 0;
    }

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        return null;
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        return null;
    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
    }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getNumberOfSections(); section++) {
            count += rowsOf(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        return place[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view holder and bind call gets user type 0, and sections never get footer rows,
        // whereas the library's adapter asks each section for its header and item user types and
        // can add footers.
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, 0) : onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int[] place = locate(position);
        if (place[1] < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, place[0], 0);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, place[0], place[1], 0);
        }
    }

    private int rowsOf(int section) {
        return (doesSectionHaveHeader(section) ? 1 : 0) + getNumberOfItemsInSection(section);
    }

    /**
     * The section of an adapter position and the item's index in it, -1 for the section's header.
     */
    private int[] locate(int position) {
        for (int section = 0; section < getNumberOfSections(); section++) {
            int rows = rowsOf(section);
            if (position < rows) {
                int header = doesSectionHaveHeader(section) ? 1 : 0;
                return new int[]{section, position - header};
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }
}
