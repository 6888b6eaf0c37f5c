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

/**
 * Fills the fragment's view fields from one inflated layout. Every lookup is required, so a
 * missing id or a view of the wrong type fails here instead of leaving a null field. Lookups run
 * in order, so one failure leaves the fields after it unset.
 */
public class ThemeFragmentAdvanced_ViewBinding implements Unbinder {
  public ThemeFragmentAdvanced_ViewBinding(ThemeFragmentAdvanced advanced,
      View view) {
    advanced.color_choose =
        Utils.findRequiredViewAsType(view, 2131362025, "field 'color_choose'",
            RelativeLayout.class);
    advanced.button =
        Utils.findRequiredViewAsType(view, 2131362660, "field 'button'",
            AppCompatButton.class);
    advanced.switchCompat =
        Utils.findRequiredViewAsType(view, 2131362069, "field 'switchCompat'",
            SwitchCompat.class);
    advanced.accent =
        Utils.findRequiredViewAsType(view, 2131361819, "field 'accent'", ImageView.class);
    advanced.linearLayout =
        Utils.findRequiredViewAsType(view, 2131362369, "field 'linearLayout'",
            LinearLayout.class);
    // Bound as a plain View, so any widget at this id is accepted without a type check.
    advanced.status =
        Utils.findRequiredView(view, 2131362834, "field 'status'");
    // The suggestions screen binds its toolbar to the same id, so both layouts must keep it.
    advanced.toolbar =
        Utils.findRequiredViewAsType(view, 2131362904, "field 'toolbar'", Toolbar.class);
    advanced.card1 =
        Utils.findRequiredViewAsType(view, 2131361983, "field 'card1'", CardView.class);
    advanced.card2 =
        Utils.findRequiredViewAsType(view, 2131361984, "field 'card2'", CardView.class);
    advanced.card3 =
        Utils.findRequiredViewAsType(view, 2131361985, "field 'card3'", CardView.class);
    advanced.title1 =
        Utils.findRequiredViewAsType(view, 2131362886, "field 'title1'", TextView.class);
    advanced.cap1 =
        Utils.findRequiredViewAsType(view, 2131361979, "field 'cap1'", TextView.class);
    advanced.action1 =
        Utils.findRequiredViewAsType(view, 2131361805, "field 'action1'", ImageButton.class);
    advanced.title2 =
        Utils.findRequiredViewAsType(view, 2131362887, "field 'title2'", TextView.class);
    advanced.cap2 =
        Utils.findRequiredViewAsType(view, 2131361980, "field 'cap2'", TextView.class);
    advanced.action2 =
        Utils.findRequiredViewAsType(view, 2131361806, "field 'action2'", ImageButton.class);
    advanced.title3 =
        Utils.findRequiredViewAsType(view, 2131362888, "field 'title3'", TextView.class);
    advanced.cap3 =
        Utils.findRequiredViewAsType(view, 2131361981, "field 'cap3'", TextView.class);
    advanced.action3 =
        Utils.findRequiredViewAsType(view, 2131361807, "field 'action3'", ImageButton.class);
    advanced.sync =
        Utils.findRequiredViewAsType(view, 2131362852, "field 'sync'", ImageView.class);
    advanced.share =
        Utils.findRequiredViewAsType(view, 2131362796, "field 'share'", ImageView.class);
    advanced.button_apply =
        Utils.findRequiredViewAsType(view, 2131361897, "field 'button_apply'",
            FloatingActionButton.class);
  }

  @Override
  public void unbind() {
  }
}
