/*
 * Pairs a list of items with a list of options and reports how many items there are.
 */
package knf.animeflv.Utils.selection;

import java.util.ArrayList;
import java.util.List;

public class ItemSelection {
    private List<String> items = new ArrayList<>();
    private List<String> options = new ArrayList<>();

    /**
     * Stores the given lists themselves, replacing the empty defaults, so later changes by the
     * caller show through.
     */
    public ItemSelection(List<String> items, List<String> options) {
        this.items = items;
        this.options = options;
    }

    public boolean hasItems() {
        return items.size() != 0;
    }

    /**
     * Exactly one item returns it; zero or two items give null.
     */
    public String getFirstItem() {
        if (items.size() == 1)
            return items.get(0);
        else
            return null;
    }

    public boolean hasSingleItem() {
        return items.size() == 1;
    }

    public List<String> getItems() {
        return items;
    }

    public List<String> getOptions() {
        return options;
    }
}
