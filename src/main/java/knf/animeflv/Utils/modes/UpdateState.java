/*
 * Five states of an update check, from NO_UPDATE through FINISHED.
 */
package knf.animeflv.Utils.modes;

public enum UpdateState {
    NO_UPDATE, DOWNLOADING, WAITING_TO_UPDATE, START_UPDATE_CHECK, FINISHED
}
