// Stand-in for the Minecraft server's API, not the server.
package org.bukkit.plugin;

public interface Plugin {
	String getName();
}
