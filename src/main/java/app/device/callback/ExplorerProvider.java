/*
 * Returns the Explorer modules that the caller should run.
 */
package app.device.callback;

/**
 * Supplies explorers.
 */
public interface ExplorerProvider
{
    Explorer[] getExplorers();
}
