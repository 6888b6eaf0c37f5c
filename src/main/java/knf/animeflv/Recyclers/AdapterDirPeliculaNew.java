/*
 * Shows directory entries as cards with a cover image and a title, and opens the info screen for a
 * tapped entry. onCreateViewHolder inflates the material or plain row, and the holder binds and
 * styles its views. onBindViewHolder then styles each card by its list position, loads the cover
 * by aid and sets a click handler that rereads the holder's current position.
 */
package knf.animeflv.Recyclers;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.github.captain_miao.optroundcardview.OptRoundCardView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import knf.animeflv.Directorio.Directorio;
import knf.animeflv.Directorio.DirectoryItem;
import knf.animeflv.Directorio.database.AnimeDirectoryManager;
import knf.animeflv.Utils.DesignUtils;
import knf.animeflv.Utils.MemoryUtils;
import knf.animeflv.Utils.ThemeUtils;
import knf.animeflv.info.Helper.InfoLauncher;
import knf.animeflv.R;

public class AdapterDirPeliculaNew extends RecyclerView.Adapter<AdapterDirPeliculaNew.ViewHolder> {
    private Context context;
    private ThemeUtils.Theme theme;
    /**
     * Kept as the caller's list reference; getItemCount and every bind read it directly.
     */
    List<DirectoryItem> items;

    public AdapterDirPeliculaNew(Context context, List<DirectoryItem> items) {
        this.context = context;
        this.items = items;
        // Theme colors are resolved once here, so a theme change only shows in a new adapter.
        theme = ThemeUtils.Theme.create(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The design depends on both the item count and this row's index, so the first and last
        // cards can be styled apart from the rest.
        DesignUtils.applyItemDesign(context, getItemCount(), resolvePosition(holder.getAdapterPosition(), position), holder.card, holder.separator, holder.iv_rel);
        holder.card.setCardBackgroundColor(theme.cardColor);
        holder.tv_tit.setTextColor(theme.textColor);
        MemoryUtils.setImage(context, items.get(resolvePosition(holder.getAdapterPosition(), position)).getAid(), holder.iv_rel);
        holder.tv_tit.setText(items.get(resolvePosition(holder.getAdapterPosition(), position)).getTitle());
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A holder whose item was removed reports NO_POSITION, and using it as an index
                // would throw.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The context must be a Directorio activity, or this cast throws. The link is
                // looked up by aid from the directory database at tap time rather than at bind
                // time.
                InfoLauncher.startWithTransitionAndFlags((Directorio) context, new InfoLauncher.SharedElement(holder.iv_rel, "img"), Intent.FLAG_ACTIVITY_NEW_TASK,
                        new InfoLauncher.Extra("aid", items.get(holder.getAdapterPosition()).getAid()),
                        new InfoLauncher.Extra("title", items.get(holder.getAdapterPosition()).getTitle()),
                        new InfoLauncher.Extra("link", AnimeDirectoryManager.get(context).getLink(items.get(holder.getAdapterPosition()).getAid())));
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The material layout is picked from the current design setting each time a row is
        // created.
        View v = LayoutInflater.from(context).inflate(DesignUtils.isMaterial(context) ? R.layout.item_dir_material : R.layout.item_dir, viewGroup, false);
        return new ViewHolder(v, context);
    }

    /**
     * When the holder is not yet laid out, getAdapterPosition returns NO_POSITION (-1), so the
     * index RecyclerView passed to bind is used instead. For example, (-1, 3) yields 3 and (5, 3)
     * yields 5.
     */
    private int resolvePosition(int position, int bindIndex) {
        return position == RecyclerView.NO_POSITION ? bindIndex : position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView iv_rel;
        public TextView tv_tit;
        public OptRoundCardView card;
        View separator;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Unless the use_space preference is on (default false), the cover padding is cleared
            // so the image fills the card.
            if (!PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("use_space", false)) {
                iv_rel.setPadding(0, 0, 0, 0);
            }
            DesignUtils.applyCardDesign(context, card);
        }
    }
}
