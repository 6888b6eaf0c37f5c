/*
 * Marker interface that extends l and adds no members of its own.
 */
package app.obnevan.callback;

import com.amazon.whisperlink.platform.l;

public interface ServicesCallback extends l{
}
