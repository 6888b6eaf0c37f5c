/*
 * Styles directory rows according to the material preference. applyCardDesign sets a card's colour
 * and elevation once per card. applyItemDesign sets the corners, the separator and the cover
 * corners for each bound position.
 */
package knf.animeflv.Utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.github.captain_miao.optroundcardview.OptRoundCardView;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * The look of the directory rows. In the material design (pref "material_design", on by default)
 * each row is its own card; otherwise the rows join into one list whose outer corners are round,
 * with a separator under every row but the last.
 */
public class DesignUtils {
    public static boolean isMaterial(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("material_design", true);
    }

    public static void applyCardDesign(Context context, OptRoundCardView card) {
        card.setCardBackgroundColor(ThemeUtils.Theme.get(context).cardColor);
        if (!isMaterial(context)) {
            // Elevation is removed only in the plain design; material cards keep theirs.
            card.setCardElevation(0);
        }
    }

    /**
     * count is the number of rows and position this row's index (0 to count - 1).
     */
    public static void applyItemDesign(Context context, int count, int position, OptRoundCardView card, View separator, RoundedImageView imageView) {
        float radius = card.getRadius();
        if (isMaterial(context)) {
            card.showCorner(true, true, true, true);
            separator.setVisibility(View.GONE);
            // The image is on top of the card.
            imageView.setCornerRadius(radius, radius, 0, 0);
        } else {
            boolean first = position == 0;
            boolean last = position == count - 1;
            // With count 3, position 0 rounds its two top corners, position 1 none, and position 2
            // its two bottom corners. With count 1, the only row is both first and last, so all
            // four corners round and no separator shows.
            card.showCorner(first, first, last, last);
            separator.setVisibility(last ? View.GONE : View.VISIBLE);
            // The image is at the left of the row.
            imageView.setCornerRadius(first ? radius : 0, 0, last ? radius : 0, 0);
        }
    }
}
