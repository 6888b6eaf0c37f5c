/*
 * Builds the info tab's view from fragment_info and binds it. The only value filled in here is the
 * title, read from the fragment's arguments under "title"; nothing else is set here.
 */
package knf.animeflv.info.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import knf.animeflv.CustomViews.TextViewExpandableAnimation;
import knf.animeflv.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * The info tab: synopsis, title, type, release date, state, genres, rating and related shows. The
 * title comes from the arguments ("title").
 */
public class FragmentInfo extends Fragment {
    TextViewExpandableAnimation txt_sinopsis;
    TextView txt_titulo;
    TextView txt_tipo;
    TextView txt_fsalida;
    TextView txt_estado;
    TextView txt_generos;
    TextView txt_debug;
    MaterialRatingBar ratingBar;
    TextView txt_rate_count;
    RecyclerView rv_rel;
    NestedScrollView nestedScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        ButterKnife.bind(this, view);
        // Without arguments the title keeps whatever the layout gives it. With arguments that lack
        // "title", getString gives null and the title is set to null text.
        if (getArguments() != null) {
            txt_titulo.setText(getArguments().getString("title"));
        }
        return view;
    }
}
