/*
 * Fills today's entry of EmisionSchedule with two items and creates an EmisionWidget instance. It
 * then asks WidgetService's factory for its rows and checks that the second row's title and click
 * fill-in intent lead to InfoFragments for that show. The factory's count of 2 matches the two
 * items set here, so the schedule must be set before the factory is asked.
 */
package knf.animeflv.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import knf.animeflv.AutoEmision.EmisionItem;
import knf.animeflv.AutoEmision.EmisionSchedule;
import knf.animeflv.R;
import knf.animeflv.info.InfoFragments;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Test
    public void theWidgetListsTodaysShowsAndARowOpensItsInfoScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Maps Calendar's Sunday=1..Saturday=7 onto Monday=1..Sunday=7: Monday (2) gives (2+5)%7+1
        // = 1, and Sunday (1) gives (1+5)%7+1 = 7.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        EmisionSchedule.setDayList(today, Arrays.asList(new EmisionItem(app, "1", 0), new EmisionItem(app, "2", 0)));
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(EmisionWidget.class, R.layout.widget_emision);
        assertNotNull(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.widget_list));

        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetService.class)
                .onGetViewFactory(new Intent());
        assertEquals(2, factory.getCount());
        RemoteViews views = factory.getViewAt(1);
        // apply() inflates the row into real views so its TextView can be read.
        View row = views.apply(app, new FrameLayout(app));
        assertEquals("One Piece", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        Intent fillIn = null;
        // RemoteViews does not expose the fill-in intent, so it is pulled by reflection from the
        // private action list. The last SetOnClickResponse wins; if there is none, fillIn stays
        // null and the assert below throws.
        for (Object action : (List<?>) field(views, "mActions")) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")) {
                fillIn = (Intent) field(field(action, "mResponse"), "mFillIntent");
            }
        }
        assertEquals(InfoFragments.class.getName(), fillIn.getComponent().getClassName());
        assertEquals("2", fillIn.getStringExtra("aid"));
        assertEquals("One Piece", fillIn.getStringExtra("title"));
    }

    /**
     * Reads a field declared on the object's own class only; an inherited field is not found, and
     * getDeclaredField then throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
