// Stand-in for the Minecraft server's API, not the server.
package org.bukkit;

public enum Material {
	AIR, COMPASS, LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS
}
