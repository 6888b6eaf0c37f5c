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

/**
 * Binds each view field of target by looking it up under source. Fields are assigned one after
 * another in the order listed, and nothing is cached here.
 */
public class ThemeFragmentNew_ViewBinding implements Unbinder {
  /**
   * Every lookup is required. If an id is missing from source, or its view is not of the stated
   * class, Butterknife throws and the later fields stay unassigned. The quoted field name is only
   * used in that error message.
   */
  public ThemeFragmentNew_ViewBinding(ThemeFragmentNew target, View source) {
    target.color_choose = Utils.findRequiredViewAsType(source, 2131362025, "field 'color_choose'", RelativeLayout.class);
    target.color = Utils.findRequiredViewAsType(source, 2131362024, "field 'color'", ImageView.class);
    target.accent = Utils.findRequiredViewAsType(source, 2131361819, "field 'accent'", ImageView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, 2131362369, "field 'linearLayout'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, 2131362904, "field 'toolbar'", Toolbar.class);
    target.card1 = Utils.findRequiredViewAsType(source, 2131361983, "field 'card1'", CardView.class);
    target.card2 = Utils.findRequiredViewAsType(source, 2131361984, "field 'card2'", CardView.class);
    target.card3 = Utils.findRequiredViewAsType(source, 2131361985, "field 'card3'", CardView.class);
    target.title1 = Utils.findRequiredViewAsType(source, 2131362886, "field 'title1'", TextView.class);
    target.cap1 = Utils.findRequiredViewAsType(source, 2131361979, "field 'cap1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, 2131362887, "field 'title2'", TextView.class);
    target.cap2 = Utils.findRequiredViewAsType(source, 2131361980, "field 'cap2'", TextView.class);
    target.title3 = Utils.findRequiredViewAsType(source, 2131362888, "field 'title3'", TextView.class);
    target.cap3 = Utils.findRequiredViewAsType(source, 2131361981, "field 'cap3'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
