// Stand-in for the Minecraft server's API, not the server.
package org.bukkit;

import org.bukkit.help.HelpMap;

public interface Server {
	HelpMap getHelpMap();
}
