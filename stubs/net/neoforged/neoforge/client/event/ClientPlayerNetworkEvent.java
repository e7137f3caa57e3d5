// Stand-in for the host class ClientPlayerNetworkEvent (not the real one).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** The local client's player joined a server. */
    public static class LoggedIn extends ClientPlayerNetworkEvent {}

    /** The local client is leaving the server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
