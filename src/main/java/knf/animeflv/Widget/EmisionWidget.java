/*
 * Sets up each placed widget instance with a list fed by WidgetService and a shared click template
 * that opens InfoFragments.
 */
package knf.animeflv.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import knf.animeflv.R;
import knf.animeflv.info.InfoFragments;

/**
 * The home-screen widget: today's airing shows, listed by WidgetService; a tap on a row opens the
 * show's info screen with the row's fill-in extras.
 */
public class EmisionWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        for (int id : ids) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_emision);
            views.setRemoteAdapter(R.id.widget_list, new Intent(context, WidgetService.class));
            // Rows add their own extras to this template when tapped, which needs FLAG_MUTABLE.
            // All instances use request code 0 with the same intent, so FLAG_UPDATE_CURRENT reuses
            // one PendingIntent.
            views.setPendingIntentTemplate(R.id.widget_list, PendingIntent.getActivity(context, 0,
                    new Intent(context, InfoFragments.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
            manager.updateAppWidget(id, views);
        }
    }
}
