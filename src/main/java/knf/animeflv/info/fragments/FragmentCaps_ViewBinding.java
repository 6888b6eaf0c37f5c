/*
 * Looks up FragmentCaps' RecyclerView and FastScroller by id under source and assigns them to its
 * fields. Butterknife's Utils throws if either is missing or of another type. unbind does nothing,
 * so the references stay set.
 */
package knf.animeflv.info.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.futuremind.recyclerviewfastscroll.FastScroller;

import knf.animeflv.R;

public class FragmentCaps_ViewBinding implements Unbinder {
    public FragmentCaps_ViewBinding(FragmentCaps target, View source) {
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fast_scroller, "field 'fastScroller'", FastScroller.class);
    }

    @Override
    public void unbind() {
    }
}
