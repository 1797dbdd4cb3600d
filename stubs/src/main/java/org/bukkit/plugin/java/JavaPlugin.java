// Stand-in for the Minecraft server's API, not the server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private String name;
	private File configFile;
	private FileConfiguration config;

	public final void init(String name, File dataFolder) {
		this.name = name;
		configFile = new File(dataFolder, "config.yml");
	}

	@Override
	public String getName() {
		return name;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public FileConfiguration getConfig() {
		try {
			if (config == null) {
				config = new FileConfiguration();
				config.load(configFile);
			}
			return config;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Throws UncheckedIOException on failure, whereas Bukkit logs the error and carries on.
	 */
	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
