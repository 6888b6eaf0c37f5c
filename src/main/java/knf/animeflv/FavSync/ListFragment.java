/*
 * Shows one list of FavSync items in a RecyclerView backed by FavSyncAdapter, choosing the list by
 * an integer type passed in the fragment arguments, and reveals a no-data layout once the adapter
 * reports zero items.
 */
package knf.animeflv.FavSync;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import knf.animeflv.R;
import knf.animeflv.Utils.ThemeUtils;

public class ListFragment extends Fragment implements FavSyncAdapter.ItemCountListener {
    RecyclerView recyclerView;
    LinearLayout linearLayout;
    ImageView img_no_data;
    private FavSyncAdapter adapter;

    /**
     * Builds the arguments Bundle that onCreateView reads; the fragment expects its "type" key to
     * be set this way.
     */
    public static Bundle createArguments(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        return bundle;
    }

    @Override
    public void onItemCountChanged(int count) {
        // Only a count of zero has an effect: it shows the no-data layout, and nothing here hides
        // it again if items arrive later.
        if (count == 0) {
            // The change goes through runOnUiThread, so the view is touched on the UI thread
            // whichever thread calls back.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    linearLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favsync_items, container, false);
        // Binding must come first because it assigns recyclerView, linearLayout and img_no_data,
        // which the lines below use.
        ButterKnife.bind(this, view);
        adapter = new FavSyncAdapter(getContext(), getArguments().getInt("type"), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        img_no_data.setImageResource(ThemeUtils.getNoDataImage(getContext()));
        return view;
    }
}
