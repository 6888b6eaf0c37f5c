/*
 * Builds the episodes tab's view: it inflates fragment_caps, binds it, gives the RecyclerView a
 * LinearLayoutManagerWithSmoothScroller and attaches the FastScroller to that list, then returns
 * the inflated root.
 */
package knf.animeflv.info.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.futuremind.recyclerviewfastscroll.FastScroller;

import knf.animeflv.R;
import knf.animeflv.info.Helper.LinearLayoutManagerWithSmoothScroller;

/**
 * The episodes tab: a list whose smooth scrolls bring the target to the top, with a fast scroller.
 */
public class FragmentCaps extends Fragment {
    RecyclerView recyclerView;
    FastScroller fastScroller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_caps, container, false);
        ButterKnife.bind(this, view);
        // The layout manager is set before the scroller is attached, so the FastScroller is handed
        // a list that already has its layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getContext()));
        fastScroller.setRecyclerView(recyclerView);
        return view;
    }
}
