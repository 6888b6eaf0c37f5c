/*
 * Keeps static state for a weekly airing schedule: one item list per day and a list of sources.
 * loadSources fills the source list using the factory chosen by the current source config. Callers
 * store per-day lists with setDayList, read them back in day order with getAllDays, and reset them
 * with clearDays. Because every field is static, all callers share the same lists.
 */
package knf.animeflv.AutoEmision;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import knf.animeflv.config.SourceConfig;
import knf.animeflv.sources.EmisionSource;
import knf.animeflv.sources.SourceFactory;

public class EmisionSchedule {
    private static List<EmisionSource> sourceList;
    /**
     * Each day's list is null until set and goes back to null after clearDays.
     */
    private static List<EmisionItem> day1, day2, day3, day4, day5, day6, day7;

    // Days are numbered 1 to 7; any other value is ignored
    public static void setDayList(int day, List<EmisionItem> items) {
        switch (day) {
            case 1:
                day1 = items;
                break;
            case 2:
                day2 = items;
                break;
            case 3:
                day3 = items;
                break;
            case 4:
                day4 = items;
                break;
            case 5:
                day5 = items;
                break;
            case 6:
                day6 = items;
                break;
            case 7:
                day7 = items;
                break;
        }
    }

    /**
     * Null until loadSources has run, and an empty list after a failed load.
     */
    public static List<EmisionSource> getSources() {
        return sourceList;
    }

    public static void clearDays() {
        day1 = null;
        day2 = null;
        day3 = null;
        day4 = null;
        day5 = null;
        day6 = null;
        day7 = null;
    }

    /**
     * Returns a new outer list of seven entries with day 1 first. Days that were never set appear
     * as null, and the stored inner lists are returned as they are.
     */
    public static List<List<EmisionItem>> getAllDays() {
        List<List<EmisionItem>> allDays = new ArrayList<>();
        allDays.add(day1);
        allDays.add(day2);
        allDays.add(day3);
        allDays.add(day4);
        allDays.add(day5);
        allDays.add(day6);
        allDays.add(day7);
        return allDays;
    }

    /**
     * Removes only the first item whose slug matches, and index plays no part in the match.
     * Example: for slugs [a, b, b] and slug b, position 1 is removed. A null list or no match
     * leaves everything unchanged.
     */
    public static void removeItem(List<EmisionItem> list, String slug, int index) {
        if (list != null) {
            int pos = 0;
            boolean found = false;
            for (EmisionItem item : list) {
                if (item.getSlug().equals(slug)) {
                    found = true;
                    break;
                }
                pos++;
            }
            if (found)
                list.remove(pos);
        }
    }

    /**
     * Any exception from the config, the factory or the load is printed and replaced by an empty
     * list, so a failed load still leaves a non-null source list.
     */
    public static void loadSources(Context context) {
        try {
            sourceList = SourceFactory.create(SourceConfig.getCurrent()).load(context);
        } catch (Exception e) {
            e.printStackTrace();
            sourceList = new ArrayList<>();
        }
    }
}
