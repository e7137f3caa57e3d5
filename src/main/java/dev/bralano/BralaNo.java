/*
 * Mod entry point built by the loader: it registers ServerConfig.SPEC as a common-type config in
 * the file bralano-server.toml, adds Network::register to the mod bus and puts one ServerEvents
 * instance on the game event bus.
 */
package dev.bralano;

import com.mojang.logging.LogUtils;

import dev.bralano.net.Network;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Mod entry point. It only wires up the server config, network and events.
 */
@Mod(BralaNo.MODID)
public class BralaNo {
    public static final String MODID = "bralano";
    public static final Logger LOGGER = LogUtils.getLogger();

    public BralaNo(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, ServerConfig.SPEC, "bralano-server.toml");

        modBus.addListener(Network::register);
        NeoForge.EVENT_BUS.register(new ServerEvents());
    }
}
