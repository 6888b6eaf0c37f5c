/*
 * Fills the toolbar, recycler view and advice text fields of a SuggestionsActivity from the views
 * under the given root. It throws a ButterKnife exception if any of the three ids is missing or
 * holds a view of another class.
 */
package knf.animeflv.Suggestions;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import knf.animeflv.R;

public class SuggestionsActivity_ViewBinding implements Unbinder {
  public SuggestionsActivity_ViewBinding(SuggestionsActivity activity,
      View view) {
    activity.toolbar =
        Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.recyclerView =
        Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'",
            RecyclerView.class);
    activity.advice =
        Utils.findRequiredViewAsType(view, R.id.advice, "field 'advice'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
