/*
 * Lists the shows airing on one day. newInstance stores the day in the arguments, and onCreateView
 * binds the views, reads the day's list from EmisionStore at once and passes it to
 * onEmisionLoaded. That method hides the progress bar, switches between the list and the empty
 * view, and installs an adapter that shows one title per row. onEmisionLoaded is also the
 * EmisionListener callback, so a later call replaces the adapter with one for the new list.
 */
package knf.animeflv.AutoEmision;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import butterknife.ButterKnife;
import knf.animeflv.R;
import knf.animeflv.Utils.ThemeUtils;

/**
 * The shows airing on one day (argument "day", Monday = 1): a progress bar until the list is
 * loaded, then the list, or the empty view when the day has none.
 */
public class AutoEmisionFragment extends Fragment implements EmisionListener {
    RecyclerView recyclerView;
    ProgressBar progressBar;
    LinearLayout no_data;
    ImageView no_data_img;

    public static AutoEmisionFragment newInstance(int day) {
        AutoEmisionFragment fragment = new AutoEmisionFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments bundle, which is restored with the fragment, so the day survives
        // recreation. A fragment created without newInstance has null arguments.
        bundle.putInt("day", day);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emision, container, false);
        // Binds the view fields before any of them is used below.
        ButterKnife.bind(this, view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        no_data_img.setImageResource(ThemeUtils.getNoDataImage(getContext()));
        // The list comes from the store synchronously, so the progress bar is hidden before the
        // view is first shown; day 1 means Monday.
        onEmisionLoaded(EmisionStore.getByDay(getContext(), getArguments().getInt("day")));
        return view;
    }

    @Override
    public void onEmisionLoaded(final List<EmisionItem> list) {
        progressBar.setVisibility(View.GONE);
        // Exactly one of the empty view and the list is visible, and an empty list shows no_data.
        no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // android.R.layout.simple_list_item_1 has a TextView as its root, which is why
                // onBindViewHolder can cast itemView. ViewHolder is abstract, hence the empty
                // subclass.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(list.get(position).getTitle());
            }

            @Override
            public int getItemCount() {
                // The adapter reads the list it captured; a new list arrives through a new adapter
                // from onEmisionLoaded, not through notify calls.
                return list.size();
            }
        });
    }
}
