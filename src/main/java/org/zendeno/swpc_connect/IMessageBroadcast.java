package org.zendeno.swpc_connect;

/**
 * IMessageBroadcast interface.
 * Interface that implements the <code>broadcastMessage()</code> method for passing messages to another source / context
 */
public interface IMessageBroadcast {
    /**
     * Broadcast a message to another context / source
     * @param messageType A name
     * @param messageObject An object
     */
    void broadcastMessage(String messageType, Object messageObject);
}
