// Stand-in for the Minecraft server's API, not the server.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

public class CraftPlayer implements Player {
	private final CraftServer server;
	private final String name;
	private final EntityPlayer handle;
	private final PlayerInventory inventory = new PlayerInventory();
	private Location location = new Location(0, 64, 0);
	private Location compassTarget;

	public CraftPlayer(CraftServer server, String name) {
		this.server = server;
		this.name = name;
		handle = new EntityPlayer(name);
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public boolean isOp() {
		return server.isOp(name);
	}

	@Override
	public boolean hasPermission(String permission) {
		// Any permission is granted exactly to ops; Bukkit also honours permission defaults and
		// attachments.
		return isOp();
	}

	@Override
	public void sendMessage(String message) {
		CraftServer.log("[" + name + "] " + message);
	}

	@Override
	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	@Override
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		// Only online players are searched, as no other entities exist here.
		List<Entity> near = new ArrayList<Entity>();
		for (Player p : server.getOnlinePlayers()) {
			Location l = p.getLocation();
			if (p != this && Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
					&& Math.abs(l.getZ() - location.getZ()) <= z) {
				near.add(p);
			}
		}
		return near;
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public void setCompassTarget(Location target) {
		compassTarget = target;
	}

	public Location getCompassTarget() {
		return compassTarget;
	}

	/**
	 * Does nothing here; Bukkit resends the inventory to the client.
	 */
	@Override
	public void updateInventory() {
	}
}
