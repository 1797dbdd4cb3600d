// Stand-in for the Minecraft server's API, not the server.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.help.HelpMap;
import org.bukkit.help.HelpTopic;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/** The host: loads the plug-in named in plugin.yml and plays the server's part for console lines. */
public class CraftServer implements Server {
	private static final List<String> SERVER_COMMANDS = Arrays.asList("help", "?", "plugins", "pl", "reload", "rl");
	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, CraftPlayer> known = new HashMap<String, CraftPlayer>();
	private final List<CraftPlayer> online = new ArrayList<CraftPlayer>();
	private final Set<String> ops = new HashSet<String>(), whitelist = new LinkedHashSet<String>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			log(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public boolean isOp() {
			return true;
		}
	};
	private Map<String, Map<String, Object>> commands;
	private JavaPlugin plugin;

	public CraftServer(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
	}

	public static void log(String line) {
		System.out.println(ChatColor.stripColor(line));
	}

	@SuppressWarnings("unchecked")
	public void start() {
		try {
			Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
			String name = (String) description.get("name");
			commands = (Map<String, Map<String, Object>>) description.get("commands");
			plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
			plugin.init(name, new File(folder, "plugins/" + name));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		pluginManager.enablePlugin(plugin);
	}

	public void stop() {
		pluginManager.disablePlugin(plugin);
	}

	public void reload() {
		stop();
		start();
	}

	public void tick() {
		scheduler.tick();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public boolean isOp(String name) {
		return ops.contains(name.toLowerCase());
	}

	/**
	 * Returns the live mutable list, unlike Bukkit, which gives a read-only view.
	 */
	public List<CraftPlayer> getOnlinePlayers() {
		return online;
	}

	/**
	 * An unknown name yields a new, unstored CraftPlayer, unlike Bukkit, which returns an offline
	 * player that is not a Player.
	 */
	public CraftPlayer getOfflinePlayer(String name) {
		CraftPlayer p = known.get(name.toLowerCase());
		return p != null ? p : new CraftPlayer(this, name);
	}

	public Set<OfflinePlayer> getWhitelistedPlayers() {
		Set<OfflinePlayer> players = new LinkedHashSet<OfflinePlayer>();
		for (String name : whitelist) {
			players.add(getOfflinePlayer(name));
		}
		return players;
	}

	/**
	 * Only logs the line once; Bukkit also sends it to each online player and returns their count.
	 */
	public void broadcastMessage(String message) {
		log(message);
	}

	@Override
	public HelpMap getHelpMap() {
		// Only "/"-prefixed plugin.yml commands and the listed server commands have a topic; any
		// other name gives null.
		return topic -> {
			String name = topic.toLowerCase().substring(1);
			return topic.startsWith("/") && (commands.containsKey(name) || SERVER_COMMANDS.contains(name)) ? new HelpTopic() : null;
		};
	}

	/** Runs one console line; see the README for the verbs. */
	public void run(String line) throws Exception {
		String[] w = line.trim().split(" +");
		int colon = line.indexOf(": ");
		CraftPlayer p = w.length > 1 ? getOfflinePlayer(w[1]) : null;
		if (line.trim().isEmpty()) {
			return;
		} else if (line.startsWith("/")) {
			dispatch(console, line.substring(1));
		} else if (colon > 0 && !line.substring(0, colon).contains(" ")) {
			chat(getOfflinePlayer(line.substring(0, colon)), line.substring(colon + 2));
		} else if (w[0].equals("join")) {
			join(w[1], w.length > 2 ? w[2] : "127.0.0.1");
		} else if (w[0].equals("quit")) {
			pluginManager.callEvent(new PlayerQuitEvent(p));
			online.remove(p);
			log(w[1] + " hat den Server verlassen.");
		} else if (w[0].equals("op")) {
			ops.add(w[1].toLowerCase());
		} else if (w[0].equals("whitelist")) {
			whitelist.add(w[1]);
		} else if (w[0].equals("move")) {
			pluginManager.callEvent(new PlayerMoveEvent(p));
			p.setLocation(new Location(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
		} else if (w[0].equals("use")) {
			ItemStack held = p.getInventory().getItem(0);
			pluginManager.callEvent(new PlayerInteractEvent(p, held == null ? Material.AIR : held.getType()));
		} else if (w[0].equals("inv")) {
			log(p.getName() + ": " + p.getInventory() + "; Kompass: " + p.getCompassTarget());
		} else if (w[0].equals("ping")) {
			ServerListPingEvent ping = new ServerListPingEvent("A Minecraft Server", 20);
			pluginManager.callEvent(ping);
			log("MOTD: " + ping.getMotd() + " | Spieler: " + online.size() + "/" + ping.getMaxPlayers());
		} else {
			log("Unbekannt: " + line);
		}
	}

	private void join(String name, String ip) throws Exception {
		AsyncPlayerPreLoginEvent pre = new AsyncPlayerPreLoginEvent(name);
		pluginManager.callEvent(pre);
		if (pre.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
			log(name + " wurde abgewiesen: " + pre.getKickMessage());
			return;
		}
		CraftPlayer p = getOfflinePlayer(name);
		known.put(name.toLowerCase(), p);
		pluginManager.callEvent(new PlayerLoginEvent(p, InetAddress.getByName(ip)));
		online.add(p);
		PlayerJoinEvent event = new PlayerJoinEvent(p, "§e" + name + " joined the game");
		pluginManager.callEvent(event);
		if (event.getJoinMessage() != null) broadcastMessage(event.getJoinMessage());
	}

	private void chat(CraftPlayer p, String text) {
		if (text.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, text);
			pluginManager.callEvent(event);
			// Dispatches the original text, since this stub's event message cannot be changed;
			// Bukkit dispatches the possibly altered message.
			if (!event.isCancelled()) dispatch(p, text.substring(1));
		} else {
			pluginManager.callEvent(new AsyncPlayerChatEvent(p));
			broadcastMessage("<" + p.getName() + "> " + text);
		}
	}

	private void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		String name = words[0].toLowerCase();
		if (commands.containsKey(name)) {
			if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))) {
				// Sends the usage even when none is set (as "null") and without replacing
				// <command>, unlike Bukkit, which sends only a non-empty usage with the label
				// filled in.
				sender.sendMessage(String.valueOf(commands.get(name).get("usage")));
			}
		} else if (!SERVER_COMMANDS.contains(name)) {
			sender.sendMessage("Unbekannter Befehl: /" + name);
		} else if (!sender.isOp()) {
			sender.sendMessage("§cDazu hast du keine Rechte.");
		} else if (name.startsWith("p")) {
			sender.sendMessage("Plugins (" + pluginManager.getPlugins().length + "): " + plugin.getName());
		} else if (name.startsWith("r")) {
			Bukkit.reload();
		} else {
			sender.sendMessage("Befehle: /" + String.join(", /", commands.keySet()) + ", /" + String.join(", /", SERVER_COMMANDS));
		}
	}

	public static void main(String[] args) throws Exception {
		final CraftServer server = new CraftServer(new File("."));
		server.start();
		Timer timer = new Timer(true);
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				synchronized (server) {
					server.tick();
				}
			}
		}, 50, 50);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			synchronized (server) {
				try {
					server.run(line);
				} catch (Exception e) {
					log("Fehler: " + e);
				}
			}
		}
		timer.cancel();
		synchronized (server) {
			server.stop();
		}
	}
}
