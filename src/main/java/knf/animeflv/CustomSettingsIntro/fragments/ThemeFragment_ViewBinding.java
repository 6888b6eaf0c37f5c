/*
 * Binds the same fourteen view ids as the ThemeFragmentNew binding, but into a ThemeFragment. Each
 * id is found in source, cast to its field's view type and stored in the target field of that
 * name. unbind changes nothing.
 */
package knf.animeflv.CustomSettingsIntro.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import knf.animeflv.R;

public class ThemeFragment_ViewBinding implements Unbinder {
  /**
   * Requires a source view whose hierarchy holds every id below. The first absent or mistyped view
   * makes findRequiredViewAsType raise an error, leaving later fields unassigned.
   */
  public ThemeFragment_ViewBinding(ThemeFragment target, View source) {
    target.color_choose = Utils.findRequiredViewAsType(source, R.id.color_choose, "field 'color_choose'", RelativeLayout.class);
    target.color = Utils.findRequiredViewAsType(source, R.id.color, "field 'color'", ImageView.class);
    target.accent = Utils.findRequiredViewAsType(source, R.id.accent, "field 'accent'", ImageView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    // The Toolbar type here is the androidx appcompat one, so the layout's toolbar must be that
    // class or a subclass for the cast to pass.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.card1 = Utils.findRequiredViewAsType(source, R.id.card1, "field 'card1'", CardView.class);
    target.card2 = Utils.findRequiredViewAsType(source, R.id.card2, "field 'card2'", CardView.class);
    target.card3 = Utils.findRequiredViewAsType(source, R.id.card3, "field 'card3'", CardView.class);
    // Titles and captions are bound in pairs, one pair per card above.
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.cap1 = Utils.findRequiredViewAsType(source, R.id.cap1, "field 'cap1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.cap2 = Utils.findRequiredViewAsType(source, R.id.cap2, "field 'cap2'", TextView.class);
    target.title3 = Utils.findRequiredViewAsType(source, R.id.title3, "field 'title3'", TextView.class);
    target.cap3 = Utils.findRequiredViewAsType(source, R.id.cap3, "field 'cap3'", TextView.class);
  }

  /**
   * No fields are reset here, so target still holds its views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
