/*
 * Renders directory items as card rows with a cover and title, and opens the show's info screen
 * when a card is tapped. onCreateViewHolder inflates the material or plain layout, binds the
 * holder, and applies the padding preference and card look once per holder. onBindViewHolder then
 * sets the corners, separator, colours, cover and title for the row's position. Theme colours are
 * captured in the constructor, so a theme change reaches only an adapter built afterwards.
 */
package knf.animeflv.Recyclers;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.List;

import knf.animeflv.Directorio.Directorio;
import knf.animeflv.Directorio.DirectoryItem;
import knf.animeflv.Directorio.database.AnimeDirectoryManager;
import knf.animeflv.Utils.DesignUtils;
import knf.animeflv.Utils.MemoryUtils;
import knf.animeflv.Utils.ThemeUtils;
import knf.animeflv.info.Helper.InfoLauncher;
import knf.animeflv.R;

/**
 * Directory adapter of the anime rows, drawn like AdapterDirPeliculaNew's. Its holder is the
 * top-level AdapterDirAnimeNew$ViewHolder, whose binary name ButterKnife finds the binding by.
 */
public class AdapterDirAnimeNew extends RecyclerView.Adapter<AdapterDirAnimeNew$ViewHolder> {
    private Context context;
    private ThemeUtils.Theme theme;
    /**
     * Kept by reference, not copied; the count, the binding and the taps all read this same list,
     * so it must not change without the adapter being notified.
     */
    List<DirectoryItem> items;

    public AdapterDirAnimeNew(Context context, List<DirectoryItem> items) {
        this.context = context;
        this.items = items;
        theme = ThemeUtils.Theme.create(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final AdapterDirAnimeNew$ViewHolder holder, final int position) {
        // Corners depend on the total count. In the plain design with 3 items, position 0 rounds
        // its top, and position 2 rounds its bottom and hides its separator.
        DesignUtils.applyItemDesign(context, getItemCount(), position, holder.card, holder.separator, holder.iv_rel);
        holder.card.setCardBackgroundColor(theme.cardColor);
        holder.tv_tit.setTextColor(theme.textColor);
        MemoryUtils.setImage(context, items.get(position).getAid(), holder.iv_rel);
        holder.tv_tit.setText(items.get(position).getTitle());
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's current position; a row that is leaving the list has none.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                DirectoryItem item = items.get(adapterPosition);
                // The context must be a Directorio or this cast throws on tap. The cover is the
                // shared element "img" for the transition, and the link is looked up by aid when
                // the tap happens.
                InfoLauncher.startWithTransitionAndFlags((Directorio) context, new InfoLauncher.SharedElement(holder.iv_rel, "img"), Intent.FLAG_ACTIVITY_NEW_TASK,
                        new InfoLauncher.Extra("aid", item.getAid()),
                        new InfoLauncher.Extra("title", item.getTitle()),
                        new InfoLauncher.Extra("link", AnimeDirectoryManager.get(context).getLink(item.getAid())));
            }
        });
    }

    @Override
    public AdapterDirAnimeNew$ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(DesignUtils.isMaterial(context) ? R.layout.item_dir_material : R.layout.item_dir, viewGroup, false);
        AdapterDirAnimeNew$ViewHolder holder = new AdapterDirAnimeNew$ViewHolder(v);
        ButterKnife.bind(holder, v);
        // Cover padding stays only when "use_space" is on, which is off by default. Because it is
        // set here and not on bind, a recycled holder keeps the padding it was created with.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("use_space", false)) {
            holder.iv_rel.setPadding(0, 0, 0, 0);
        }
        DesignUtils.applyCardDesign(context, holder.card);
        return holder;
    }
}
