// Stand-in for the Minecraft server's API, not the server.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;

public interface Entity {
	Location getLocation();

	List<Entity> getNearbyEntities(double x, double y, double z);
}
