// Stand-in for the Minecraft server's API, not the server.
package org.bukkit.inventory.meta;

public class ItemMeta {
}
