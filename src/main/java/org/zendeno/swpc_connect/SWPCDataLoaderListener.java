package org.zendeno.swpc_connect;

/**
 * Interface for <code>SWPCDataLoader</code>. All implementations may use
 * this as a callback for whenever operations or processes are
 * completed successfully.
 */
public interface SWPCDataLoaderListener {
    /**
     * Invoked when the SWPCLoader is completed, and ready for data processing.
     * @param loader This loader.
     */
    void onSWPCDataLoaderReady(SWPCDataLoader loader);
}
