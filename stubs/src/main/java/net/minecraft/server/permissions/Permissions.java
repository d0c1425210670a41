// Stand-in for Minecraft: the permissions a command source can hold.
package net.minecraft.server.permissions;

public enum Permissions {
    COMMANDS_GAMEMASTER
}
