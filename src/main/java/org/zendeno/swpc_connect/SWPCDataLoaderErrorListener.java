package org.zendeno.swpc_connect;

/**
 * Interface object for main SWPCDataLoader to handle errors when parsing JSON or receiving error codes
 * from server responses.
 */
public interface SWPCDataLoaderErrorListener {
    /**
     * Internal method for applications that want to handle the error, either
     * for messaging / debugging purposes, or to hide the user interface completely.
     * @param error The error that occurred
     */
    void onSWPCDataLoaderError(Exception error);
}
