/*
 * Looks up the seven views a FavoriteMain screen uses inside the given source view and assigns
 * each to the matching field of the target. All lookups happen in the constructor, so the fields
 * are filled as soon as the binding is created.
 */
package knf.animeflv.Favorites;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import knf.animeflv.R;

import org.cryse.widget.persistentsearch.PersistentSearchView;

public class FavoriteMain_ViewBinding implements Unbinder {
  /**
   * Each findRequiredViewAsType call throws if the id is absent or the view has another type,
   * naming the field in its message.
   */
  public FavoriteMain_ViewBinding(FavoriteMain target, View source) {
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.addFolder, "field 'button'", FloatingActionButton.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchview, "field 'searchView'", PersistentSearchView.class);
    target.no_data = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'no_data'", LinearLayout.class);
    target.img_no_data = Utils.findRequiredViewAsType(source, R.id.img_no_data, "field 'img_no_data'", ImageView.class);
    target.txt_no_data = Utils.findRequiredViewAsType(source, R.id.txt_no_data, "field 'txt_no_data'", TextView.class);
  }

  /**
   * Empty, so the target keeps its view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
