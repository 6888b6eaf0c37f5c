package app.device.callback;

/**
 * Minimum information for a service.
 */
public interface Handle {
    /**
     * Display text for the service; getId gives its identifier.
     */
    String getLabel();

    void refresh();

    String getId();

}
