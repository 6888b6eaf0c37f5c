/*
 * Fills FragmentInfo's eleven view fields from source by id, each cast to its declared type: seven
 * TextViews, a TextViewExpandableAnimation, a MaterialRatingBar, a RecyclerView and a
 * NestedScrollView. Every lookup is required. A layout that lacks any of these ids, or holds a
 * view of another type under one, makes Butterknife's Utils throw during construction, with the
 * quoted field description in the message. Fields assigned before the failing lookup stay set on
 * the target.
 */
package knf.animeflv.info.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import knf.animeflv.CustomViews.TextViewExpandableAnimation;
import knf.animeflv.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class FragmentInfo_ViewBinding implements Unbinder {
    public FragmentInfo_ViewBinding(FragmentInfo target, View source) {
        target.txt_sinopsis = Utils.findRequiredViewAsType(source, R.id.txt_sinopsis, "field 'txt_sinopsis'", TextViewExpandableAnimation.class);
        target.txt_titulo = Utils.findRequiredViewAsType(source, R.id.txt_titulo, "field 'txt_titulo'", TextView.class);
        target.txt_tipo = Utils.findRequiredViewAsType(source, R.id.txt_tipo, "field 'txt_tipo'", TextView.class);
        target.txt_fsalida = Utils.findRequiredViewAsType(source, R.id.txt_fsalida, "field 'txt_fsalida'", TextView.class);
        target.txt_estado = Utils.findRequiredViewAsType(source, R.id.txt_estado, "field 'txt_estado'", TextView.class);
        target.txt_generos = Utils.findRequiredViewAsType(source, R.id.txt_generos, "field 'txt_generos'", TextView.class);
        target.txt_debug = Utils.findRequiredViewAsType(source, R.id.txt_debug, "field 'txt_debug'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", MaterialRatingBar.class);
        target.txt_rate_count = Utils.findRequiredViewAsType(source, R.id.txt_rate_count, "field 'txt_rate_count'", TextView.class);
        target.rv_rel = Utils.findRequiredViewAsType(source, R.id.rv_rel, "field 'rv_rel'", RecyclerView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedscrollview, "field 'nestedScrollView'", NestedScrollView.class);
    }

    /**
     * Does nothing; the fields are not cleared, so they still point at the old views after unbind.
     */
    @Override
    public void unbind() {
    }
}
