// Stand-in for the Minecraft server's API, not the server.
package net.minecraft.server.v1_8_R3;

import com.google.gson.JsonParser;

public interface IChatBaseComponent {
	String getText();

	class ChatSerializer {
		public static IChatBaseComponent a(String json) {
			final String text = new JsonParser().parse(json).getAsJsonObject().get("text").getAsString();
			return () -> text;
		}
	}
}
