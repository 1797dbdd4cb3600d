// Stand-in for the Minecraft server's API, not the server.
package org.bukkit;

import java.util.Set;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.help.HelpMap;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static CraftServer server;

	/**
	 * Each new CraftServer silently replaces the last, unlike Bukkit, which throws once a server
	 * is set.
	 */
	public static void setServer(CraftServer craftServer) {
		server = craftServer;
	}

	public static Server getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static Set<OfflinePlayer> getWhitelistedPlayers() {
		return server.getWhitelistedPlayers();
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		return server.getOfflinePlayer(name);
	}

	public static void broadcastMessage(String message) {
		server.broadcastMessage(message);
	}

	public static void reload() {
		server.reload();
	}

	public static HelpMap getHelpMap() {
		return server.getHelpMap();
	}
}
