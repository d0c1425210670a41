/*
 * Ties caravan trade loading to server resource reloads. register() adds a NeoForge event-bus
 * listener that, whenever the server gathers its reload listeners, adds one under the mod's
 * caravan_trades id.
 */
package dev.welvotra.bettercaravans.compat;

import dev.welvotra.bettercaravans.BetterCaravans;
import dev.welvotra.bettercaravans.trade.CaravanTradeManager;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;

/**
 * Registers the caravan trade reload listener with the server's resource reloads.
 */
public final class TradeReloadHook {

	private TradeReloadHook() {}

	public static void register() {
		NeoForge.EVENT_BUS.addListener((AddServerReloadListenersEvent event) ->
			event.addListener(
				Identifier.fromNamespaceAndPath(BetterCaravans.MODID, "caravan_trades"),
				(ResourceManagerReloadListener) CaravanTradeManager::reload
			));
	}
}
