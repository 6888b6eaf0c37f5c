/*
 * Three modes; NULL is an ordinary enum constant here, not a Java null.
 */
package knf.animeflv.Utils.modes;

public enum ViewMode {
    DESCARGA, STREAMING, NULL
}
