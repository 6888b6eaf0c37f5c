/*
 * Picks one day's shows out of EmisionSchedule's week list and never returns null.
 */
package knf.animeflv.AutoEmision;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The shows airing on a day (Monday = 1 .. Sunday = 7), as EmisionSchedule holds them.
 */
public class EmisionStore {
    public static List<EmisionItem> getByDay(Context context, int day) {
        // Days are 1-based and the week list is 0-based, so day 3 reads index 2. A null entry
        // becomes a new empty list, so callers can call isEmpty on the result.
        List<EmisionItem> items = EmisionSchedule.getAllDays().get(day - 1);
        return items == null ? new ArrayList<>() : items;
    }
}
