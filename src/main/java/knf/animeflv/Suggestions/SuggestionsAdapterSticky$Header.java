/*
 * Holds the views of one section header row for a sticky-header sectioning adapter. Its two fields
 * stay null until the matching binding assigns them.
 */
package knf.animeflv.Suggestions;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.zakariya.stickyheaders.SectioningAdapter;

public class SuggestionsAdapterSticky$Header extends SectioningAdapter.HeaderViewHolder {

    public SuggestionsAdapterSticky$Header(View itemView) {
        super(itemView);
    }

    public TextView header;

    public RelativeLayout layout;

}
