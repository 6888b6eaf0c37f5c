/*
 * Gives the widget host a new WidgetFactory, built on the application context, for each factory
 * request.
 */
package knf.animeflv.Widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetFactory(this.getApplicationContext(), intent);
    }
}
