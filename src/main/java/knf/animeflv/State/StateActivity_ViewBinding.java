/*
 * Fills the view fields of a StateActivity from an inflated view tree, with one lookup by resource
 * id per field. All lookups run inside the constructor, so every field is set once the object is
 * built.
 */
package knf.animeflv.State;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import knf.animeflv.R;

public class StateActivity_ViewBinding implements Unbinder {
    public StateActivity_ViewBinding(StateActivity target, View source) {
        // Utils.findRequiredViewAsType throws if the id is not found or the view is not of the
        // given class. The quoted field name goes into that error message, so a layout lacking any
        // of these ids fails here rather than later with a null field.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
        target.layout_extras = Utils.findRequiredViewAsType(source, R.id.layout_extras, "field 'layout_extras'", LinearLayout.class);
        target.conexion = Utils.findRequiredViewAsType(source, R.id.conexion, "field 'conexion'", TextView.class);
        target.codigo = Utils.findRequiredViewAsType(source, R.id.codigo, "field 'codigo'", TextView.class);
        target.estado = Utils.findRequiredViewAsType(source, R.id.estado, "field 'estado'", TextView.class);
        target.motivo = Utils.findRequiredViewAsType(source, R.id.motivo, "field 'motivo'", TextView.class);
        target.solucion = Utils.findRequiredViewAsType(source, R.id.solucion, "field 'solucion'", TextView.class);
        // The _bypass views and the valid, uid, clearance and useragent text views are looked up
        // in the same source tree as the first card's views.
        target.cardView_bypass = Utils.findRequiredViewAsType(source, R.id.cardView_bypass, "field 'cardView_bypass'", CardView.class);
        target.layout_extras_bypass = Utils.findRequiredViewAsType(source, R.id.layout_extras_bypass, "field 'layout_extras_bypass'", LinearLayout.class);
        target.estado_bypass = Utils.findRequiredViewAsType(source, R.id.estado_bypass, "field 'estado_bypass'", TextView.class);
        target.valid = Utils.findRequiredViewAsType(source, R.id.valid, "field 'valid'", TextView.class);
        target.uid = Utils.findRequiredViewAsType(source, R.id.uid, "field 'uid'", TextView.class);
        target.clearance = Utils.findRequiredViewAsType(source, R.id.clearance, "field 'clearance'", TextView.class);
        target.useragent = Utils.findRequiredViewAsType(source, R.id.useragent, "field 'useragent'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
