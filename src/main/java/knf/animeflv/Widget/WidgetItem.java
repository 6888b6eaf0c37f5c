/*
 * Holds one widget row's display title and its anime slug.
 */
package knf.animeflv.Widget;

public class WidgetItem {
    public String title;
    public String aid;
}
