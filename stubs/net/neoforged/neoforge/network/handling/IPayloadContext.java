// Stand-in for the host class IPayloadContext (not the real one).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The stand-in runs on one thread, so the work runs at once. */
    default CompletableFuture<Void> enqueueWork(Runnable r) {
        r.run();
        return CompletableFuture.completedFuture(null);
    }

    /** The sending player for server-bound payloads; the receiving one for client-bound payloads. */
    Player player();
}
