/*
 * Holds the rounded image, title, card and separator views for one directory row; the fields stay
 * null until AdapterDirAnimeNew$ViewHolder_ViewBinding fills them.
 */
package knf.animeflv.Recyclers;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.captain_miao.optroundcardview.OptRoundCardView;
import com.makeramen.roundedimageview.RoundedImageView;

public class AdapterDirAnimeNew$ViewHolder extends RecyclerView.ViewHolder {
  public RoundedImageView iv_rel;
  public TextView tv_tit;
  public OptRoundCardView card;
  View separator;

  protected AdapterDirAnimeNew$ViewHolder(View itemView) {
    super(itemView);
  }
}
