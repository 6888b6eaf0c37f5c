/*
 * Looks up each widget of the advanced theme screen under the given view and stores it in the
 * matching field of a ThemeFragmentAdvanced. All lookups run in the constructor in one pass. The
 * fields are therefore set only once construction returns, and code that reads them must run after
 * that. A missing id, or a view of the wrong class, makes ButterKnife throw, and the quoted field
 * name appears in that error.
 */
package knf.animeflv.Style;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import knf.animeflv.R;

public class ThemeFragmentAdvanced_ViewBinding implements Unbinder {
  public ThemeFragmentAdvanced_ViewBinding(ThemeFragmentAdvanced advanced,
      View view) {
    // Each lookup searches the subtree under view by resource id and casts the result to the given
    // class. The quoted string only labels the field in the exception message.
    advanced.color_choose =
        Utils.findRequiredViewAsType(view, R.id.color_choose, "field 'color_choose'",
            RelativeLayout.class);
    // The field name button differs from its id advanced_button, so renaming either one means
    // keeping this lookup in step.
    advanced.button =
        Utils.findRequiredViewAsType(view, R.id.advanced_button, "field 'button'",
            AppCompatButton.class);
    advanced.switchCompat =
        Utils.findRequiredViewAsType(view, R.id.dark_switch, "field 'switchCompat'",
            SwitchCompat.class);
    advanced.accent =
        Utils.findRequiredViewAsType(view, R.id.accent, "field 'accent'", ImageView.class);
    advanced.linearLayout =
        Utils.findRequiredViewAsType(view, R.id.linearLayout, "field 'linearLayout'",
            LinearLayout.class);
    // status is fetched without a type check, so it is stored as a plain View and any View
    // subclass is accepted.
    advanced.status =
        Utils.findRequiredView(view, R.id.status, "field 'status'");
    advanced.toolbar =
        Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The ids card1 to card3 line up with the numbered title, cap and action fields bound below,
    // so changing one number changes which widget that field points to.
    advanced.card1 =
        Utils.findRequiredViewAsType(view, R.id.card1, "field 'card1'", CardView.class);
    advanced.card2 =
        Utils.findRequiredViewAsType(view, R.id.card2, "field 'card2'", CardView.class);
    advanced.card3 =
        Utils.findRequiredViewAsType(view, R.id.card3, "field 'card3'", CardView.class);
    advanced.title1 =
        Utils.findRequiredViewAsType(view, R.id.title1, "field 'title1'", TextView.class);
    advanced.cap1 =
        Utils.findRequiredViewAsType(view, R.id.cap1, "field 'cap1'", TextView.class);
    advanced.action1 =
        Utils.findRequiredViewAsType(view, R.id.action1, "field 'action1'", ImageButton.class);
    advanced.title2 =
        Utils.findRequiredViewAsType(view, R.id.title2, "field 'title2'", TextView.class);
    advanced.cap2 =
        Utils.findRequiredViewAsType(view, R.id.cap2, "field 'cap2'", TextView.class);
    advanced.action2 =
        Utils.findRequiredViewAsType(view, R.id.action2, "field 'action2'", ImageButton.class);
    advanced.title3 =
        Utils.findRequiredViewAsType(view, R.id.title3, "field 'title3'", TextView.class);
    advanced.cap3 =
        Utils.findRequiredViewAsType(view, R.id.cap3, "field 'cap3'", TextView.class);
    advanced.action3 =
        Utils.findRequiredViewAsType(view, R.id.action3, "field 'action3'", ImageButton.class);
    advanced.sync =
        Utils.findRequiredViewAsType(view, R.id.sync, "field 'sync'", ImageView.class);
    advanced.share =
        Utils.findRequiredViewAsType(view, R.id.share, "field 'share'", ImageView.class);
    advanced.button_apply =
        Utils.findRequiredViewAsType(view, R.id.button_apply, "field 'button_apply'",
            FloatingActionButton.class);
  }

  /**
   * Does nothing, so the fragment keeps its view references after unbind is called.
   */
  @Override
  public void unbind() {
  }
}
