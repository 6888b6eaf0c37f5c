/*
 * Feeds a sticky-header list from two parallel lists: sections holds each section's name, and
 * items holds that section's shows at the same index. The base adapter asks for section and row
 * counts, creates header and row holders, then binds them by section and row index. A row's type
 * label is its section's name, not a field of the show.
 */
package knf.animeflv.Suggestions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.zakariya.stickyheaders.SectioningAdapter;

import java.util.List;

import knf.animeflv.Directorio.DirectoryItem;
import knf.animeflv.R;

/**
 * The suggestions in sections: a header with the section's name, then a row per show with its title
 * and the section's name as its type.
 */
public class SuggestionsAdapterSticky extends SectioningAdapter {
    private final Context context;
    private final List<String> sections;
    /**
     * Must hold one list per entry of sections; a shorter list makes getNumberOfItemsInSection
     * throw for the missing index.
     */
    private final List<List<DirectoryItem>> items;

    public SuggestionsAdapterSticky(Context context, List<String> sections, List<List<DirectoryItem>> items) {
        this.context = context;
        this.sections = sections;
        this.items = items;
    }

    @Override
    public int getNumberOfSections() {
        return sections.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        return items.get(sectionIndex).size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Every section gets a header, so each name in sections is shown once above its rows.
        return true;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_suggestion_header, parent, false);
        SuggestionsAdapterSticky$Header header = new SuggestionsAdapterSticky$Header(view);
        // The view binding fills the header's text field; without it, onBindHeaderViewHolder would
        // hit a null view.
        new SuggestionsAdapterSticky$Header_ViewBinding(header, view);
        return header;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_suggestion, parent, false);
        SuggestionsAdapterSticky$ViewHolder holder = new SuggestionsAdapterSticky$ViewHolder(view);
        // Same for rows: the binding fills tv_tit and tv_tipo before any bind uses them.
        new SuggestionsAdapterSticky$ViewHolder_ViewBinding(holder, view);
        return holder;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
        ((SuggestionsAdapterSticky$Header) viewHolder).header.setText(sections.get(sectionIndex));
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
        // The cast holds because onCreateItemViewHolder only ever creates this holder type.
        SuggestionsAdapterSticky$ViewHolder holder = (SuggestionsAdapterSticky$ViewHolder) viewHolder;
        holder.tv_tit.setText(items.get(sectionIndex).get(itemIndex).getTitle());
        holder.tv_tipo.setText(sections.get(sectionIndex));
    }
}
