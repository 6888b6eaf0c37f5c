/*
 * Fills the four view fields of an AdapterDirovaNew$ViewHolder by looking each one up by id inside
 * the given row view.
 */
package knf.animeflv.Recyclers;

import android.view.View;
import android.widget.TextView;

import knf.animeflv.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.captain_miao.optroundcardview.OptRoundCardView;
import com.makeramen.roundedimageview.RoundedImageView;

public class AdapterDirovaNew$ViewHolder_ViewBinding implements Unbinder {

  /**
   * Each lookup is required, so a row layout missing iv_rel, title, card or separator fails here
   * instead of leaving a null field. The title view uses the id title.
   */
  public AdapterDirovaNew$ViewHolder_ViewBinding(AdapterDirovaNew$ViewHolder target, View source) {
    target.iv_rel = Utils.findRequiredViewAsType(source, R.id.iv_rel, "field 'iv_rel'", RoundedImageView.class);
    target.tv_tit = Utils.findRequiredViewAsType(source, R.id.title, "field 'tv_tit'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", OptRoundCardView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  public void unbind() {
  }
}
