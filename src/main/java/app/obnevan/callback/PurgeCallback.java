/*
 * Marker interface extending l, adding a shouldPurge callback over an entry count.
 */
package app.obnevan.callback;

import com.amazon.whisperlink.platform.l;

public interface PurgeCallback extends l {
    int shouldPurge(int entries);
}
