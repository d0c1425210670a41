// Stand-in for Minecraft: the permissions of a command source.
package net.minecraft.server.permissions;

@FunctionalInterface
public interface PermissionSet {
    boolean hasPermission(Permissions permission);
}
