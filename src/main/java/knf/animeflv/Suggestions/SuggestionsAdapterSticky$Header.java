package knf.animeflv.Suggestions;

import android.widget.RelativeLayout;
import android.widget.TextView;

import org.zakariya.stickyheaders.a_2;

/**
 * These fields stay null until the matching view binding fills them.
 */
public class SuggestionsAdapterSticky$Header extends a_2.d_2 {

    public TextView header;

    public RelativeLayout layout;

}
