/*
 * Connects a TutorialActivity's view fields to views found under a given root view. The work
 * happens once, in the constructor: each field gets the view with its layout id. The three cards,
 * images, button pairs and caption texts are bound as matching sets. Calling unbind does nothing.
 */
package knf.animeflv.Tutorial;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import knf.animeflv.R;

public class TutorialActivity_ViewBinding implements Unbinder {
  /**
   * Each lookup throws if the id is missing from source, and the error names the field from its
   * description string. Any missing view stops binding at that lookup, so the fields after it stay
   * unset.
   */
  public TutorialActivity_ViewBinding(TutorialActivity target, View source) {
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.card1 = Utils.findRequiredViewAsType(source, R.id.cardView1, "field 'card1'", CardView.class);
    target.card2 = Utils.findRequiredViewAsType(source, R.id.cardView2, "field 'card2'", CardView.class);
    target.card3 = Utils.findRequiredViewAsType(source, R.id.cardView3, "field 'card3'", CardView.class);
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", ImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", ImageView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field 'image3'", ImageView.class);
    target.buttonv1 = Utils.findRequiredViewAsType(source, R.id.buttonv1, "field 'buttonv1'", ImageButton.class);
    target.buttonv2 = Utils.findRequiredViewAsType(source, R.id.buttonv2, "field 'buttonv2'", ImageButton.class);
    target.buttonv3 = Utils.findRequiredViewAsType(source, R.id.buttonv3, "field 'buttonv3'", ImageButton.class);
    target.buttond1 = Utils.findRequiredViewAsType(source, R.id.buttond1, "field 'buttond1'", ImageButton.class);
    target.buttond2 = Utils.findRequiredViewAsType(source, R.id.buttond2, "field 'buttond2'", ImageButton.class);
    target.buttond3 = Utils.findRequiredViewAsType(source, R.id.buttond3, "field 'buttond3'", ImageButton.class);
    target.txt1 = Utils.findRequiredViewAsType(source, R.id.txt1, "field 'txt1'", TextView.class);
    target.txt2 = Utils.findRequiredViewAsType(source, R.id.txt2, "field 'txt2'", TextView.class);
    target.txt3 = Utils.findRequiredViewAsType(source, R.id.txt3, "field 'txt3'", TextView.class);
    target.txtCap1 = Utils.findRequiredViewAsType(source, R.id.txtcap1, "field 'txtCap1'", TextView.class);
    target.txtCap2 = Utils.findRequiredViewAsType(source, R.id.txtcap2, "field 'txtCap2'", TextView.class);
    target.txtCap3 = Utils.findRequiredViewAsType(source, R.id.txtcap3, "field 'txtCap3'", TextView.class);
    target.tit2 = Utils.findRequiredViewAsType(source, R.id.tit2, "field 'tit2'", TextView.class);
    target.tit3 = Utils.findRequiredViewAsType(source, R.id.tit3, "field 'tit3'", TextView.class);
    target.tit4 = Utils.findRequiredViewAsType(source, R.id.tit4, "field 'tit4'", TextView.class);
    // The swipe-refresh field is bound from the cyanea_refresh id, not an id named after the
    // field.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.cyanea_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // This lookup checks only that the view exists and keeps it as a plain View, with no cast.
    target.botones = Utils.findRequiredView(source, R.id.authButtons, "field 'botones'");
  }

  /**
   * The body is empty, so the target's fields still hold their views after this call.
   */
  @Override
  public void unbind() {
  }
}
