// Stand-in for the Minecraft server's API, not the server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends Entity, CommandSender, OfflinePlayer {
	String getDisplayName();

	PlayerInventory getInventory();

	void setCompassTarget(Location location);

	void updateInventory();
}
