/*
 * Walks the app from Splash into newMain and on through its drawer, the directory, a show's info
 * screen and its airing-day dialog. Tests check the screen each drawer item opens, that the info
 * screen's button adds and removes a favourite seen by FavoriteMain and SyncActivity, and that a
 * day set to today reaches the home list and the widget. start() goes through Splash, click() taps
 * a drawer row and returns the intent it fired, open() builds that screen from it, and naruto()
 * reaches the first Anime show's info screen.
 */
package knf.animeflv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import knf.animeflv.About.DonationActivity;
import knf.animeflv.AdminControl.PushManager;
import knf.animeflv.AutoEmision.AutoEmisionFragment;
import knf.animeflv.AutoEmision.EmisionSchedule;
import knf.animeflv.Directorio.Directorio;
import knf.animeflv.FavSync.SyncActivity;
import knf.animeflv.Favorites.FavoriteMain;
import knf.animeflv.ServerReload.manualServerReload;
import knf.animeflv.State.StateActivity;
import knf.animeflv.Style.ThemeFragmentAdvanced;
import knf.animeflv.Suggestions.SuggestionsActivity;
import knf.animeflv.Tutorial.TutorialActivity;
import knf.animeflv.Utils.logs.LogViewer;
import knf.animeflv.Widget.WidgetFactory;
import knf.animeflv.Widget.WidgetService;
import knf.animeflv.info.InfoFragments;

/**
 * The main screen as a user reaches it from the launcher after the intro: its drawer's screens, and
 * a show from the directory made a favourite and given today's airing day on its info screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MainScreenTest {
    /**
     * Setting the intro flag first makes Splash forward to newMain. The main screen is then built
     * from exactly the intent Splash fired.
     */
    private static ActivityController<newMain> start() {
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putBoolean("intro", true).commit();
        Splash splash = Robolectric.setupActivity(Splash.class);
        return Robolectric.buildActivity(newMain.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /** Clicks the drawer's item at position as a user would; returns the screen it opened, if any. */
    private static Intent click(newMain main, int position) {
        // findViewHolderForAdapterPosition is null for rows not laid out, so the tapped row must
        // be on screen; the tall h1200dp configuration gives the drawer room for positions up to
        // 13.
        main.drawer.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every click must leave the drawer's selection on item 0, whichever row was tapped; the
        // method returns null when the item opened no activity.
        assertEquals(0L, main.drawer.getCurrentSelection());
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(newMain main, int position, Class<T> screen) {
        return Robolectric.buildActivity(screen, click(main, position)).setup().get();
    }

    private static RecyclerView list(newMain main) {
        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.root);
        // The home item must show AutoEmisionFragment in R.id.root; any other fragment there fails
        // here.
        assertTrue(content instanceof AutoEmisionFragment);
        return content.getView().findViewById(R.id.recyclerView);
    }

    /** Leaves the main screen and comes back to it; returns its list. */
    private static RecyclerView back(ActivityController<newMain> controller) {
        // The full pause-to-resume cycle runs the screen's resume step, after which the list must
        // reflect changes made on other screens.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return list(controller.get());
    }

    /** From the main screen: the directory's Anime screen, whose first show's info screen opens. */
    private static InfoFragments naruto(newMain main) {
        Directorio directorio = open(main, 1, Directorio.class);
        RecyclerView rows = directorio.findViewById(R.id.recyclerView);
        // Row 0 of the Anime directory is Naruto.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        return Robolectric.buildActivity(InfoFragments.class, shadowOf(directorio).getNextStartedActivity()).setup().get();
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        newMain main = start().get();
        // Drawer positions 1 to 12 in order. Position 0 is home and position 13 is the theme
        // screen; both are handled after the loop.
        Class<?>[] screens = {Directorio.class, Directorio.class, Directorio.class, FavoriteMain.class,
                SyncActivity.class, SuggestionsActivity.class, manualServerReload.class, StateActivity.class,
                TutorialActivity.class, DonationActivity.class, LogViewer.class, PushManager.class};
        String[] types = {"Anime", "OVA", "Pelicula"};
        for (int i = 0; i < screens.length; i++) {
            Intent screen = click(main, i + 1);
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            // Only the three directory entries carry a type extra; every other screen must get
            // none.
            assertEquals(i < types.length ? types[i] : null, screen.getStringExtra("type"));
        }
        // Position 13 starts no activity and swaps R.id.root to ThemeFragmentAdvanced instead;
        // position 0 then brings back the list fragment.
        assertNull(click(main, 13));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.root) instanceof ThemeFragmentAdvanced);
        assertNull(click(main, 0));
        list(main);
    }

    @Test
    public void theInfoScreensButtonSavesAndRemovesTheFavourite() {
        newMain main = start().get();
        InfoFragments info = naruto(main);
        View button = info.findViewById(R.id.fab);
        button.performClick();
        // After one tap, the button's image must come from btn_star_big_on.
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(((android.widget.ImageView) button).getDrawable()).getCreatedFromResId());

        RecyclerView favorites = open(main, 4, FavoriteMain.class).findViewById(R.id.recycler);
        // Child 0 is the section header, so the saved show is child 1.
        assertEquals("Naruto", ((TextView) favorites.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        SyncActivity sync = open(main, 5, SyncActivity.class);
        // The extra idle lets the pager create its first page before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment anime = ((FragmentPagerItemAdapter) ((androidx.viewpager.widget.ViewPager) sync.findViewById(R.id.pager)).getAdapter()).getPage(0);
        assertEquals(1, ((RecyclerView) anime.getView().findViewById(R.id.fav_rown)).getAdapter().getItemCount());

        button.performClick();
        // A second tap sets btn_star_big_off, and a freshly opened FavoriteMain then lists
        // nothing.
        assertEquals(android.R.drawable.btn_star_big_off, shadowOf(((android.widget.ImageView) button).getDrawable()).getCreatedFromResId());
        assertEquals(0, ((RecyclerView) open(main, 4, FavoriteMain.class).findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void anAiringDayFromTheInfoScreenShowsInTheMainListAndTheWidget() {
        // Clears any stored airing days so the home list starts empty.
        EmisionSchedule.clearDays();
        ActivityController<newMain> controller = start();
        newMain main = controller.get();
        assertEquals(0, list(main).getAdapter().getItemCount());
        InfoFragments info = naruto(main);
        // getWeekdayIndex is used as a day number from 1 to 7, matching setDay's range and the
        // days[today - 1] lookup below.
        int today = WidgetFactory.getWeekdayIndex();

        // Naruto has no day yet, so the label reads "Día: ninguno". After confirming today, Naruto
        // is the first home row and the widget factory holds one item.
        assertEquals("Día: ninguno", setDay(info, today));
        assertEquals("Naruto", ((TextView) back(controller).findViewHolderForAdapterPosition(0).itemView).getText().toString());
        assertEquals(1, Robolectric.setupService(WidgetService.class).onGetViewFactory(new Intent()).getCount());

        String[] days = info.getResources().getStringArray(R.array.emision_days);
        // Moves to the next day, with today % 7 + 1 wrapping 7 to 1. The label shows the day saved
        // before, and the list and widget drop to zero because the day is no longer today.
        assertEquals("Día: " + days[today - 1], setDay(info, today % 7 + 1));
        assertEquals(0, back(controller).getAdapter().getItemCount());
        assertEquals(0, Robolectric.setupService(WidgetService.class).onGetViewFactory(new Intent()).getCount());
    }

    /** Opens the airing-day dialog from the info screen's menu, picks day (1..7), confirms; returns the day label it showed. */
    private static String setDay(InfoFragments info, int day) {
        // Idling first lets the toolbar menu hold action_emision before it is triggered.
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) info.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_emision, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog belongs to a DialogFragment shown under the tag "emision"; the label is read
        // before a new day is picked.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag("emision")).getDialog();
        String label = ((TextView) dialog.findViewById(R.id.emision_edit_day)).getText().toString();
        Spinner spinner = dialog.findViewById(R.id.spinner);
        assertEquals(7, spinner.getCount());
        // Spinner entries are indexed from 0, so day 1 selects entry 0 and day 7 selects entry 6.
        spinner.setSelection(day - 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return label;
    }
}
