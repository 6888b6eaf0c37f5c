/*
 * Callback that receives the schedule items once they are loaded.
 */
package knf.animeflv.AutoEmision;

import java.util.List;

public interface EmisionListener {
    void onEmisionLoaded(List<EmisionItem> list);
}
