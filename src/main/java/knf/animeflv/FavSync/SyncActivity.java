/*
 * Shows the favourites to sync in three swipeable tabs, for anime, OVA and movies, each a
 * ListFragment created with the matching FavSyncAdapter type. onCreate binds the views, installs
 * the toolbar, builds the pager adapter and only then attaches the tab strip.
 */
package knf.animeflv.FavSync;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import butterknife.ButterKnife;
import knf.animeflv.R;

/**
 * The favourites to sync, one tab per directory type, each a ListFragment.
 */
public class SyncActivity extends AppCompatActivity {
    FloatingActionButton floatingActionButton;
    Toolbar toolbar;
    SmartTabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The tabs are in the order of the TYPE_ constants 0, 1 and 2. Each fragment gets its type
        // through createArguments, so the fragment manager can recreate it with the same type.
        viewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.sync_anime, ListFragment.class, ListFragment.createArguments(FavSyncAdapter.TYPE_ANIME))
                .add(R.string.sync_ova, ListFragment.class, ListFragment.createArguments(FavSyncAdapter.TYPE_OVA))
                .add(R.string.sync_movies, ListFragment.class, ListFragment.createArguments(FavSyncAdapter.TYPE_MOVIE))
                .create()));
        // This must come after setAdapter, because the tab strip builds its tabs from the pager's
        // adapter.
        tabLayout.setViewPager(viewPager);
    }
}
