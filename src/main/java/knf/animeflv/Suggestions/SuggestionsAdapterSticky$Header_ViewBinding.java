package knf.animeflv.Suggestions;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Both fields are required, so the header layout must hold a TextView and a RelativeLayout at
 * these ids.
 */
public class SuggestionsAdapterSticky$Header_ViewBinding implements Unbinder {
  public SuggestionsAdapterSticky$Header_ViewBinding(SuggestionsAdapterSticky$Header header,
      View view) {
    header.header =
        Utils.findRequiredViewAsType(view, 2131362233, "field 'header'", TextView.class);
    header.layout =
        Utils.findRequiredViewAsType(view, 2131362790, "field 'layout'",
            RelativeLayout.class);
  }

  @Override
  public void unbind() {
  }
}
