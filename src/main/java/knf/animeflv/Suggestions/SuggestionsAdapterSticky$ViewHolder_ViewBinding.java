/*
 * Fills a suggestion item holder's image, two texts, card and separator from the row view, in that
 * order. A missing id stops the constructor at the first failing lookup, and the fields after it
 * stay unset.
 */
package knf.animeflv.Suggestions;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.captain_miao.optroundcardview.OptRoundCardView;
import com.makeramen.roundedimageview.RoundedImageView;

import knf.animeflv.R;

public class SuggestionsAdapterSticky$ViewHolder_ViewBinding implements Unbinder {
  public SuggestionsAdapterSticky$ViewHolder_ViewBinding(SuggestionsAdapterSticky$ViewHolder holder,
      View view) {
    holder.iv_rel =
        Utils.findRequiredViewAsType(view, R.id.iv_rel_suggestion, "field 'iv_rel'",
            RoundedImageView.class);
    holder.tv_tit =
        Utils.findRequiredViewAsType(view, R.id.tv_tit, "field 'tv_tit'", TextView.class);
    holder.tv_tipo =
        Utils.findRequiredViewAsType(view, R.id.tv_tipo, "field 'tv_tipo'", TextView.class);
    holder.card =
        Utils.findRequiredViewAsType(view, R.id.card_suggestion, "field 'card'", OptRoundCardView.class);
    // separator is fetched as a plain View with no type check, which matches the field's declared
    // type.
    holder.separator =
        Utils.findRequiredView(view, R.id.separator, "field 'separator'");
  }

  @Override
  public void unbind() {
  }
}
