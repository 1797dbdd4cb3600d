// Stand-in for the Minecraft server's API, not the server.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	String getName();

	boolean isOp();

	UUID getUniqueId();
}
