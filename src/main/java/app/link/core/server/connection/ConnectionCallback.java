/*
 * Outcomes ConnectionManager reports to a client: register ends in onConnected or onFailure, and
 * unregistering a registered client ends in onDisconnected.
 */
package app.link.core.server.connection;

/**
 * Told how the platform connection a client registered for goes.
 */
public interface ConnectionCallback {
    /**
     * The platform runs.
     */
    void onConnected();

    /**
     * The client was unregistered.
     */
    void onDisconnected();

    /**
     * The platform could not start.
     */
    void onFailure(int code);

    void onError(int code);
}
