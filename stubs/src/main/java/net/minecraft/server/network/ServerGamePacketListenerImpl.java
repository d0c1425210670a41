// Stand-in for Minecraft: a player's connection; a sound sent on it is printed.
package net.minecraft.server.network;

import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.Console;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(ClientboundSoundPacket packet) {
        Console.log("sound " + packet.sound().value().location() + " played to " + player);
    }
}
