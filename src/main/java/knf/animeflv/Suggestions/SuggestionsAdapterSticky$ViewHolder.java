/*
 * Holds the views of one suggestion item row: card, image, title and type texts, and a separator.
 * All of them are null until the binding fills them.
 */
package knf.animeflv.Suggestions;

import android.view.View;
import android.widget.TextView;

import com.github.captain_miao.optroundcardview.OptRoundCardView;
import com.makeramen.roundedimageview.RoundedImageView;

import org.zakariya.stickyheaders.SectioningAdapter;

public class SuggestionsAdapterSticky$ViewHolder extends SectioningAdapter.ItemViewHolder {

    public SuggestionsAdapterSticky$ViewHolder(View itemView) {
        super(itemView);
    }

    public OptRoundCardView card;

    /**
     * Package-private, so only code in this package, such as the binding, can set it.
     */
    View separator;

    public RoundedImageView iv_rel;

    public TextView tv_tit;

    public TextView tv_tipo;

}
