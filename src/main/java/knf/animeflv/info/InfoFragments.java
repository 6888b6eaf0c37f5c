/*
 * Shows one show's info screen from its intent extras. The title and stored cover go into the
 * collapsing bar, and the same extras go to both tab fragments. Tab clicks and page changes are
 * handed to listener classes that receive this activity. The floating button toggles the show's
 * favourite state, and the menu opens the airing-day dialog.
 */
package knf.animeflv.info;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import knf.animeflv.Favorites.FavoritesHelper;
import knf.animeflv.R;
import knf.animeflv.Utils.MemoryUtils;
import knf.animeflv.info.fragments.FragmentCaps;
import knf.animeflv.info.fragments.FragmentInfo;

/**
 * The info screen of one show (String extras "aid", "title", "link"): its cover and title in a
 * collapsing app bar, and two tabs, the info (0) and the episodes (1). The episodes tab collapses
 * the app bar and the info tab expands it. The button saves or removes the show as a favourite,
 * and the menu edits its airing day.
 */
public class InfoFragments extends AppCompatActivity {
    CollapsingToolbarLayout collapsingToolbarLayout;
    Toolbar toolbar;
    ImageView imageView;
    AppBarLayout barLayout;
    FloatingActionButton button;
    CoordinatorLayout layout;
    SmartTabLayout tabLayout;
    ViewPager pager;
    boolean expanded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // Binding must follow setContentView; every view field is null until it runs.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The whole extras bundle becomes the arguments of both fragments, so they read the same
        // aid, title and link.
        Bundle extras = getIntent().getExtras();
        collapsingToolbarLayout.setTitle(getIntent().getStringExtra("title"));
        MemoryUtils.setImage(this, getIntent().getStringExtra("aid"), imageView);
        // Tabs are added in this order, which fixes the info tab at index 0 and the episodes tab
        // at index 1.
        pager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.info_tab_info, FragmentInfo.class, extras)
                .add(R.string.info_tab_caps, FragmentCaps.class, extras)
                .create()));
        tabLayout.setViewPager(pager);
        tabLayout.setOnTabClickListener(new InfoTabClickListener(this));
        tabLayout.setOnPageChangeListener(new InfoPageChangeListener(this));
        final String aid = getIntent().getStringExtra("aid");
        // Sets the star from the stored state before any tap.
        showFavorite(FavoritesHelper.isSectionSaved(this, aid));
        button.setOnClickListener(v -> {
            // The state is read again on each tap, so a tap flips what is stored at that moment
            // rather than what was seen at start.
            boolean saved = FavoritesHelper.isSectionSaved(this, aid);
            // The star is updated through the callback passed to createSection, not directly here.
            FavoritesHelper.createSection(this, aid, !saved, () -> showFavorite(!saved));
        });
    }

    private void showFavorite(boolean saved) {
        button.setImageResource(saved ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_emision) {
            // The dialog receives only the aid and is shown under the fragment tag "emision".
            EmisionEditDialog.newInstance(getIntent().getStringExtra("aid")).show(getSupportFragmentManager(), "emision");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
