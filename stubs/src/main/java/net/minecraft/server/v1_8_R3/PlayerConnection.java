// Stand-in for the Minecraft server's API, not the server.
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

public class PlayerConnection {
	private final String name;

	public PlayerConnection(String name) {
		this.name = name;
	}

	public void sendPacket(PacketPlayOutPlayerListHeaderFooter packet) {
		CraftServer.log("[" + name + "] Tabliste: " + packet.text());
	}
}
