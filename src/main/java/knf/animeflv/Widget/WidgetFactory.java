/*
 * Builds the rows of a home-screen collection widget from the airing entries that EmisionStore
 * holds for today's weekday. The constructor and onDataSetChanged both rebuild the shared items
 * list, and getCount, getViewAt and getItemId read from it. Each row shows a title in the current
 * theme's colours and carries a fill-in intent that opens the info screen for that entry. Item ids
 * are list positions.
 */
package knf.animeflv.Widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.Calendar;

import knf.animeflv.AutoEmision.EmisionItem;
import knf.animeflv.AutoEmision.EmisionStore;
import knf.animeflv.R;
import knf.animeflv.Utils.ThemeUtils;
import knf.animeflv.info.Helper.InfoLauncher;

public class WidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    private ArrayList<WidgetItem> items = new ArrayList<>();
    private Context context = null;

    public WidgetFactory(Context context, Intent intent) {
        this.context = context;
        loadItems();
    }

    /**
     * Remaps Calendar's Sunday=1..Saturday=7 numbering to a Monday-first index, so Monday gives 1
     * and Sunday gives 7. This is the day key passed to EmisionStore.getByDay.
     */
    public static int getWeekdayIndex() {
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        switch (weekday) {
            case Calendar.SUNDAY:
                return 7;
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            default:
                return 1;//lunes
        }
    }

    private void loadItems() {
        // Starts a fresh list on each load, so rows from the previous day or reload never carry
        // over.
        items = new ArrayList<>();
        // The slug becomes the row's aid and is later sent as the "aid" extra.
        for (EmisionItem item : EmisionStore.getByDay(context, getWeekdayIndex())) {
            WidgetItem widgetItem = new WidgetItem();
            widgetItem.title = item.getTitle();
            widgetItem.aid = item.getSlug();
            items.add(widgetItem);
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {
        // Re-reading the store here means a refresh requested by the widget host picks up a new
        // weekday as well as changed data.
        loadItems();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RemoteViews getViewAt(int pos) {
        RemoteViews rview = new RemoteViews(context.getPackageName(),
                R.layout.item_widget);
        // pos comes from the host and stays below getCount, which reads the same list.
        WidgetItem item = items.get(pos);
        rview.setTextViewText(R.id.tvTitle, item.title);
        // Android merges this fill-in intent into the collection's click template, so a tap on the
        // row container opens the info screen with this entry's aid and title.
        rview.setOnClickFillInIntent(R.id.rlcontainer, InfoLauncher.createIntent(context,
                new InfoLauncher.Extra("aid", item.aid),
                new InfoLauncher.Extra("title", item.title),
                new InfoLauncher.Extra("position", "0")));
        // The theme is read again for every row, so colour changes show on the next redraw.
        ThemeUtils.Theme theme = ThemeUtils.Theme.get(context);
        rview.setInt(R.id.rlcontainer, "setBackgroundColor", theme.backgroundColor);
        rview.setTextColor(R.id.tvTitle, theme.textColor);
        return rview;
    }


    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets Android use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int pos) {
        // Uses the row position as the id.
        return pos;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
