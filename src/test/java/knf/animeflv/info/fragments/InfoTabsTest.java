/*
 * Builds InfoFragments for one show and picks the info and episode fragments out of its fragment
 * manager. It then checks that their views are bound and that a smooth scroll in the episode list
 * aligns the target row with the top. Each test must call open() first, since both fields stay
 * null until it runs.
 */
package knf.animeflv.info.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import knf.animeflv.info.Helper.InfoLauncher;
import knf.animeflv.info.Helper.LinearLayoutManagerWithSmoothScroller;
import knf.animeflv.info.InfoFragments;

@RunWith(RobolectricTestRunner.class)
public class InfoTabsTest {
    private FragmentInfo info;
    private FragmentCaps caps;

    private void open() {
        InfoFragments activity = Robolectric.buildActivity(InfoFragments.class, InfoLauncher.createIntent(
                RuntimeEnvironment.getApplication(), new InfoLauncher.Extra("aid", "1"),
                new InfoLauncher.Extra("title", "Naruto"))).setup().get();
        // If either fragment is not added during setup(), its field stays null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentInfo) info = (FragmentInfo) fragment;
            if (fragment instanceof FragmentCaps) caps = (FragmentCaps) fragment;
        }
    }

    @Test
    public void theInfoAndEpisodeTabsBindTheirViews() {
        open();
        assertEquals("Naruto", info.txt_titulo.getText().toString());
        // Only checks that these fields were bound to views, not what they show; the title is the
        // one value known from the intent.
        for (View view : new View[]{info.txt_sinopsis, info.txt_tipo, info.txt_fsalida, info.txt_estado,
                info.txt_generos, info.txt_debug, info.ratingBar, info.txt_rate_count, info.rv_rel, info.nestedScrollView}) {
            assertNotNull(view);
        }
        assertEquals(LinearLayoutManagerWithSmoothScroller.class, caps.recyclerView.getLayoutManager().getClass());
        assertNotNull(caps.fastScroller);
    }

    @Test
    public void aSmoothScrollInTheEpisodeListBringsTheTargetToTheTop() {
        open();
        // A fixed adapter of 100 rows, each 100 pixels high, replaces the real episodes so the
        // scroll distance does not depend on loaded data.
        caps.recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView view = new TextView(parent.getContext());
                view.setHeight(100);
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Episodio " + position);
            }

            @Override
            public int getItemCount() {
                return 100;
            }
        });
        // Lets the list lay out its first rows before the scroll starts.
        shadowOf(Looper.getMainLooper()).idle();
        // A plain LinearLayoutManager's smooth scroll stops as soon as a row below comes fully
        // into view at the bottom. Row 50 being the first fully visible row therefore means this
        // layout manager snaps the target to the top.
        caps.recyclerView.smoothScrollToPosition(50);
        // Gives the animation over the roughly 5000 pixels to row 50 time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(50, ((LinearLayoutManager) caps.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }
}
