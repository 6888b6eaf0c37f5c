/*
 * Three fixed sort choices, with ordinals in declaration order starting at NOMBRE.
 */
package knf.animeflv.Utils.modes;

public enum SortBy {
    NOMBRE, GENEROS,ID
}
