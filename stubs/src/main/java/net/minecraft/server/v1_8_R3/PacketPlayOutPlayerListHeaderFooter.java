// Stand-in for the Minecraft server's API, not the server.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutPlayerListHeaderFooter {
	private IChatBaseComponent a;
	private IChatBaseComponent b;

	public PacketPlayOutPlayerListHeaderFooter(IChatBaseComponent header) {
		a = header;
	}

	String text() {
		return a.getText() + " | " + (b == null ? "" : b.getText());
	}
}
