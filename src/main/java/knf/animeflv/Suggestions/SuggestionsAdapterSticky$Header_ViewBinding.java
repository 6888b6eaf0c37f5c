/*
 * Assigns the header text and the section layout of a header view holder from its item view. It
 * throws if either id is absent or holds a view of the wrong class.
 */
package knf.animeflv.Suggestions;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import knf.animeflv.R;

public class SuggestionsAdapterSticky$Header_ViewBinding implements Unbinder {
  public SuggestionsAdapterSticky$Header_ViewBinding(SuggestionsAdapterSticky$Header header,
      View view) {
    header.header =
        Utils.findRequiredViewAsType(view, R.id.header, "field 'header'", TextView.class);
    // The field layout is found under the id section_layout, not layout.
    header.layout =
        Utils.findRequiredViewAsType(view, R.id.section_layout, "field 'layout'",
            RelativeLayout.class);
  }

  @Override
  public void unbind() {
  }
}
