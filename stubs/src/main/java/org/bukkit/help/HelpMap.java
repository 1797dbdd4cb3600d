// Stand-in for the Minecraft server's API, not the server.
package org.bukkit.help;

public interface HelpMap {
	HelpTopic getHelpTopic(String name);
}
