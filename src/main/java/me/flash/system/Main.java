/*
 * A Bukkit plugin whose single class is both the plugin and its event listener. It provides a
 * maintenance mode, a timed yes/no poll, AFK status, a compass player tracker, colour-cycling
 * leather armour, broadcasts, an IP lookup and a tab-list greeting. onEnable registers the
 * handlers and loads settings from the config into fields, which onCommand and the event handlers
 * then read and change; maintenance and poll state are written back to the config when they
 * change. Per-player state is kept in in-memory sets and maps keyed by player name. Two
 * command-preprocess handlers reject unknown commands and hide the plugin and help listings from
 * non-ops.
 */
package me.flash.system;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import net.md_5.bungee.api.ChatColor;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerListHeaderFooter;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.help.HelpTopic;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements Listener {

	@Override
	public void onEnable() {
		// The plugin instance is passed both as the listener and as its owner, so every
		// @EventHandler method in this class starts receiving events from here on.
		Bukkit.getPluginManager().registerEvents(this, this);
		this.saveConfig();
		System.out.println("[System] started");
		System.out.println("[System] made by Kai!");
		System.out.println("[System] Skype: dev.example");
		System.out.println("=================================================");
		System.out.println("IMPORTANT:");
		System.out.println("DONT CHANGE 'Umfrage.Aktiv' in the config.yml!");
		System.out.println("IMPORTANT!");
		System.out.println("=================================================");
		// Each setting falls back to a default when its key is missing: maintenance off, no poll,
		// no reason, server name "TestServer" and the tab greeting shown.
		wartung = getConfig().get("Wartung.Status") != null ? getConfig().getBoolean("Wartung.Status") : false;
		// onDisable saves it false, because a stop or reload ends the poll's countdown.
		umfrage = getConfig().get("Umfrage.Aktiv") != null ? getConfig().getBoolean("Umfrage.Aktiv") : false;
		reason = getConfig().get("Wartung.Reason") != null ?  getConfig().getString("Wartung.Reason") : null;
		SERVERNAME = getConfig().get("Server.Name") != null ?  getConfig().getString("Server.Name") : "TestServer";
		showSystemTab = getConfig().get("Tab.Show") != null ?  getConfig().getBoolean("Tab.Show") : true;
		// The loaded or default values are written back, so every key exists in config.yml after
		// the first start.
		getConfig().set("Wartung.Status", wartung);
		getConfig().set("Umfrage.Aktiv", umfrage);
		getConfig().set("Wartung.Reason", reason);
		getConfig().set("Server.Name", SERVERNAME);
		getConfig().set("Tab.Show", showSystemTab);
		this.saveConfig();
	}
	
	@Override
	public void onDisable() {
		getConfig().set("Umfrage.Aktiv", false);
		this.saveConfig();
		System.out.println("[System] stopped");
	}
	
	/**
	 * Builds the tab-list packet for one player. Null texts become empty, '&' colour codes are
	 * translated, and "%PLAYER%" is replaced by the display name; replaceAll reads its first
	 * argument as a regex, in which '%' has no special meaning.
	 */
	private void sendTablist(Player p, String header, String footer){
		if(header == null) header = "";
		if(footer==null) footer = "";

		header = ChatColor.translateAlternateColorCodes('&', header);  	
		footer = ChatColor.translateAlternateColorCodes('&', footer);
		
		header = header.replaceAll("%PLAYER%", p.getDisplayName());
		footer = footer.replaceAll("%PLAYER%", p.getDisplayName());
		
		PlayerConnection con = ((CraftPlayer)p).getHandle().playerConnection;
		
		// Each text is placed as the "text" member of a one-field JSON object and parsed by the
		// server's chat serializer.
		IChatBaseComponent tabHeader = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + header + "\"}");
		IChatBaseComponent tabFooter = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + footer + "\"}");
		
		PacketPlayOutPlayerListHeaderFooter packet = new PacketPlayOutPlayerListHeaderFooter(tabHeader);
		
		// the footer has no constructor argument, so it is set through the packet's field "b"
		try {
			Field f = packet.getClass().getDeclaredField("b");
			f.setAccessible(true);
			f.set(packet, tabFooter);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		finally {
			// The finally block runs on both paths, so after a failed field write the packet is
			// still sent, with only the header set.
			con.sendPacket(packet);
		}
	}
	
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent e){
		Player p = e.getPlayer();
		String ip = e.getAddress().getHostAddress();
		// The address is stored under "IPs.<uuid>", and each login overwrites the previous entry;
		// /ip reads these keys back.
		getConfig().set("IPs." + p.getUniqueId(), ip);
		this.saveConfig();
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		Player p = e.getPlayer();
		e.setJoinMessage("§b" + p.getName() + "§3 betritt den Server.");
		if(showSystemTab == true){
		// The header greets the player through the %PLAYER% placeholder that sendTablist fills in,
		// and the footer shows the configured server name.
		sendTablist(p, "§aWillkommen %PLAYER%", "§6auf " + SERVERNAME);
		}
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e){
		Player p = e.getPlayer();
		
		// A running disco task is stopped on quit and the saved armour is put back, so no timer
		// keeps changing the inventory of a player who has left, and both map entries are dropped.
		if(run.containsKey(p.getName())) {
		    run.get(p.getName()).cancel();
		    run.remove(p.getName());
		    p.sendMessage("§6Disco§5Armor §c>> §4deaktiviert!");
		    p.getInventory().setArmorContents(armor.remove(p.getName()));
		}
		
		
	}
	
	
	/*------------------------------------Wartung------------------------------------*/
	
	boolean wartung = false;
	/**
	 * The maintenance reason shown to refused players; it is set by "/wartung on" or loaded from
	 * the config.
	 */
	String reason;
	/**
	 * Seconds left in the current poll, counted down once per second by the poll task. Starting at
	 * 61, it reaches 0 on the 62nd run, which ends the poll.
	 */
	int time = 61;
	boolean umfrage = false;
	/**
	 * Names of players who voted in the current poll; cleared when the poll ends.
	 */
	HashSet<String> voted = new HashSet<String>();
	/**
	 * The ja and nein vote counts; both are reset to 0 when a poll ends.
	 */
	int ja = 0;
	int nein = 0;
	/**
	 * Scheduler id of the poll countdown task, kept so the task can cancel itself.
	 */
	int umfrageTask;
	int timeToStop = 5;
	int shutdown;
	String SERVERNAME = "TestServer";
	String PLAYER_IP = null;
	boolean showSystemTab = true;
	/**
	 * Names allowed to track with a compass. /tracker adds names, and nothing in this class
	 * removes them.
	 */
	HashSet<String> canTrack = new HashSet<String>();
	/**
	 * Names of players currently marked AFK. /afk toggles an entry, and a move or a chat message
	 * removes it.
	 */
	HashSet<String> isAFK = new HashSet<String>();
	
    /*------------------------------------Login------------------------------------*/
	
	@EventHandler
	public void onLogin(AsyncPlayerPreLoginEvent e){
		// During maintenance, a name on the whitelist (matched ignoring case) returns early and
		// may join. Any other non-op is refused with the stored reason, which reads "null" if none
		// was ever set.
		if(wartung == true){
			for(OfflinePlayer op : Bukkit.getWhitelistedPlayers()){
				if(op.getName().equalsIgnoreCase(e.getName()))
				return;
			}
			if(!Bukkit.getOfflinePlayer(e.getName()).isOp()){
				e.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, "§4Der Server ist im Wartungsmodus!" + "\n§3" + reason);
			}
		}
	}
	
	/*------------------------------------Ping-------------------------------------*/
	
	@EventHandler
	public void onPing(ServerListPingEvent e){
		if(wartung == true){
			// While maintenance is on, the server list shows 0 as the player limit and the
			// maintenance MOTD.
			e.setMaxPlayers(0);
			e.setMotd("§4§lWartungsmodus!");
		}
	}	
	
	/*--------------------------------- DiscoArmor---------------------------------*/	
	StringBuilder builder = new StringBuilder();
	
	/**
	 * Makes a fresh leather piece with a random colour and puts it in the matching armour slot.
	 * Each channel is getRandom(255)+1, which is 1 to 255. The cast needs leather armour, and a
	 * material other than the four handled is built but never worn.
	 */
	public void changeArmor(Player p, Material mat){
		ItemStack item = new ItemStack(mat);
		LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();
		meta.setColor(Color.fromRGB(getRandom(255) + 1, getRandom(255) + 1, getRandom(255) + 1));
		item.setItemMeta(meta);
		if(mat==Material.LEATHER_HELMET) {
		    p.getInventory().setHelmet(item);
		}
		if(mat==Material.LEATHER_BOOTS) {
		    p.getInventory().setBoots(item);
		}
		if(mat==Material.LEATHER_CHESTPLATE) {
		    p.getInventory().setChestplate(item);
		}
		if(mat==Material.LEATHER_LEGGINGS) {
		    p.getInventory().setLeggings(item);
		}
	}
	
	/**
	 * Returns 0 to max-1; Math.max keeps nextInt's bound positive, so a max of 0 or less always
	 * gives 0. A new Random is created on every call.
	 */
	public int getRandom(int max) {
	    Random r = new Random();
	    return r.nextInt(Math.max(max, 1));
	    }
	
	/**
	 * run holds each player's repeating disco task, and armor holds the armour they wore before it
	 * started. Entries are added and removed together in the disco toggle and in onQuit.
	 */
	private HashMap<String, BukkitRunnable> run = new HashMap<String, BukkitRunnable>();
	private HashMap<String, ItemStack[]> armor = new HashMap<String, ItemStack[]>();

	/*----------------------------Tracker-------------------------------------------*/
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e){
		Player p = e.getPlayer();
		if(e.getMaterial() == Material.COMPASS){
			// Only players who ran /tracker track with the compass.
			if(canTrack.contains(p.getName())){
				Player target = getNearest(p);
				if(target == null){
					p.sendMessage("§4Es ist kein Spieler in deiner näheren Umgebung!");
					return;
				}
				// The distance is truncated to whole blocks by the int cast, for example 12.9
				// becomes 12. getNearest is called again for the distance, the name and the
				// compass target, and each call rescans the area.
				int blocks = (int) p.getLocation().distance(getNearest(p).getLocation());
				p.sendMessage("§6Spieler §c" + getNearest(p).getName() + " §6ist §e" + blocks + " §6Blöcke von dir entfernt!");
				p.setCompassTarget(getNearest(p).getLocation());
			}
		}
	}
	
	/*------------------------------------CommandPreProcess------------------------------------*/
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onUnknown(PlayerCommandPreprocessEvent e){
		// This handler runs at HIGHEST priority and returns early for cancelled events, so a
		// command already blocked by another handler gets no "not found" message.
		if(e.isCancelled()) return;

		Player p = e.getPlayer();
		// Only the first word, slash included, is looked up in the help map; "/spawn home" is
		// checked as "/spawn". A command without a help topic is cancelled.
		String msg = e.getMessage().split(" ")[0];
		HelpTopic topic = Bukkit.getServer().getHelpMap().getHelpTopic(msg);
		if (topic == null) {
			p.sendMessage("§7[§3!§7] §6Der Befehl wurde nicht gefunden! §7[" + "§e" + msg + "§7]");
			e.setCancelled(true);
		}
	}
	
	/*--------------------------------- PlayerCommandPreProcess---------------------------------*/	
	
	@EventHandler
	public void ReloadMessage(PlayerCommandPreprocessEvent e){
		Player p = e.getPlayer();
		String command = e.getMessage();
		// Matches only the bare "/reload" or "/rl" (ignoring case) from an op. The event is
		// cancelled, the server is reloaded directly, and the messages are broadcast before and
		// after.
		if((command.equalsIgnoreCase("/reload") || command.equalsIgnoreCase("/rl")) && p.isOp()){
			e.setCancelled(true);
			Bukkit.broadcastMessage("");
			Bukkit.broadcastMessage("");
			Bukkit.broadcastMessage("");
			Bukkit.broadcastMessage("§4§lDer Server wird §oneugeladen!");
			Bukkit.broadcastMessage("§4Bitte nicht §nbewegen §r§4oder §nschreiben!");
			Bukkit.broadcastMessage("");
			Bukkit.broadcastMessage("");
			Bukkit.broadcastMessage("");
			Bukkit.reload();
			Bukkit.broadcastMessage("§a§lReload abgeschlossen!");
			Bukkit.broadcastMessage("§aIhr könnt euch nun wieder §nbewegen!");
			Bukkit.broadcastMessage("§aDanke für eure Geduld!");
			Bukkit.broadcastMessage("");
		}
		// Only the command word counts, so "/plugins" is caught and "/plot" is not. Ops get the
		// event uncancelled, so the server handles it normally.
		String word = command.split(" ")[0];
		if(word.equalsIgnoreCase("/pl") || word.equalsIgnoreCase("/plugins")){
			if(p.isOp()){
				Bukkit.getPluginManager().getPlugins();
			} else {
			e.setCancelled(true);
			p.sendMessage("§4Das wüsstest du wohl gerne :D");
			}
		}
		// "/help" in any case and "/?" are caught, with or without arguments, but no longer command
		// such as "/helpop".
		if(word.equalsIgnoreCase("/help") || word.equals("/?")){
			if(p.isOp()){
				Bukkit.getHelpMap();
			} else {
			e.setCancelled(true);
			p.sendMessage("§4Nenene :D");
			}
		}
	}
	
	/*--------------------------------- Tracker NearestPlayer---------------------------------*/	
	
	public Player getNearest(Player p) {
	    // Scans a box reaching 500 blocks along each axis from the player and keeps the closest
	    // Player, or returns null if there is none. getNearbyEntities leaves out the player
	    // itself. Along the diagonals the box reaches further than 500 blocks.
	    double distance = Double.MAX_VALUE;
	    Player target = null;
	    for(Entity entity : p.getNearbyEntities(500, 500, 500)) {
	        if(entity instanceof Player) {
	            double dis = p.getLocation().distance(entity.getLocation());
	            if(dis < distance) {
	                distance = dis;
	                target = (Player) entity;
	            }
	        }
	    }
	    return target;
	}
	
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		/*--------------------------------- System Command---------------------------------*/		
		if(cmd.getName().equalsIgnoreCase("system")){
			if(sender instanceof Player){
				Player p = (Player) sender;
				p.sendMessage("§3[§b=== §3System §b===§3]");
				p.sendMessage("§3Version: §b1.3");
				p.sendMessage("§3Developer: §bKai");
				p.sendMessage("§3YouTube: §bKai");
				p.sendMessage("§3Skype: §bdev.example");
				p.sendMessage("§3[§b=== §3System §b===§3]");
				return true;
			} 	else {
					sender.sendMessage("§3You must be a player!");
				return true;
			}
		}
		/*--------------------------------- IP Command---------------------------------*/	
		if(cmd.getName().equalsIgnoreCase("ip")){
			// The sender needs the "showip" permission or op, plus exactly one argument. The name
			// is resolved to a UUID through Bukkit's offline-player lookup.
			if(sender.hasPermission("showip") || sender.isOp()){
				if(args.length==1){
					String tname = args[0];
					// A missing key means no login was ever recorded for that UUID.
					if(getConfig().get("IPs." + Bukkit.getOfflinePlayer(tname).getUniqueId().toString()) != null){
						String ip = (String) getConfig().get("IPs." + Bukkit.getOfflinePlayer(tname).getUniqueId().toString());
						sender.sendMessage("§3IP von §b" + tname + "§3: " + ip);
					} else {
						sender.sendMessage("§3Der Spieler war noch nie auf dem Server!");
					}
				} else {
					sender.sendMessage("§3/ip [Player]");
				}
			} else {
			sender.sendMessage("§4ERROR: §cYou dont have enough permissions!");
			}
			return true;
		}
		/*--------------------------------- Tracker Command---------------------------------*/
		if(cmd.getName().equalsIgnoreCase("tracker")) { 
			if(sender instanceof Player){
				Player p = (Player) sender;
				if(p.hasPermission("tracker") || p.isOp()){
					p.sendMessage("§aDu kannst nun Spieler die in einem Radius von 500 Blöcken sind tracken!");
					// The name goes into a set, so running the command again leaves tracking
					// unchanged but hands out another compass.
					canTrack.add(p.getName());
					ItemStack compass = new ItemStack(Material.COMPASS,1); 
					p.getInventory().addItem(compass); 
					p.updateInventory(); 
				} else {
					p.sendMessage("§4ERROR: §cYou dont have enough permissions!");
				}
			} else {
					sender.sendMessage("You must be a player!");
			}
			return true;
		}
		/*--------------------------------- DiscoArmor Command---------------------------------*/
		if(cmd.getName().equalsIgnoreCase("discoarmor")) { 
			if(sender instanceof Player){
			Player p = (Player) sender;
				if(p.hasPermission("discoarmor") || p.isOp()){
					// The command toggles: an existing task means the effect is on, so the task is
					// cancelled and the saved armour restored.
					if(run.containsKey(p.getName())) {
					    run.get(p.getName()).cancel();
					    run.remove(p.getName());
					    p.sendMessage("§6Disco§5Armor §c>> §4deaktiviert!");
					    p.getInventory().setArmorContents(armor.remove(p.getName()));
					} else {
					    p.sendMessage("§6Disco§5Armor §c>> §aaktiviert!");
					    // The worn armor is kept aside and put back when the effect ends.
					    armor.put(p.getName(), p.getInventory().getArmorContents());
					    run.put(p.getName(), new BukkitRunnable(){

							@Override
					          public void run() {
					          changeArmor(p, Material.LEATHER_HELMET);
					          changeArmor(p, Material.LEATHER_CHESTPLATE);
					          changeArmor(p, Material.LEATHER_LEGGINGS);
					          changeArmor(p, Material.LEATHER_BOOTS);
					          }
					        }	
					    );
					    // The first recolour runs after 5 ticks and then repeats every 5 ticks,
					    // which is four times a second at 20 ticks per second.
					    run.get(p.getName()).runTaskTimer(this, 5L, 5L);
					}
				} else {
					p.sendMessage("§4ERROR: §cYou dont have enough permissions!");
				}
			} else {
				sender.sendMessage("You must be a player!");
			}
			return true;
		}
			/*--------------------------------- wartung Command---------------------------------*/
		if(cmd.getName().equalsIgnoreCase("wartung")){
			if(sender instanceof Player){
				Player p = (Player) sender;
				if(sender.hasPermission("wartung") || sender.isOp()){
					// "on" needs at least one reason word. Arguments from index 1 are each
					// appended with a trailing space, so "/wartung on Update heute" gives the
					// reason "Update heute ". builder is a field, so setLength(0) clears the
					// previous reason.
					if(args.length >= 2){
						if(args[0].equalsIgnoreCase("on")) {
							builder.setLength(0);
							for(int i = 1; i < args.length; i++){
								if(i == args.length) builder.append(args[i]);
								builder.append(args[i] + " ");
							}
							wartung = true;
							getConfig().set("Wartung.Status", wartung);
							getConfig().set("Wartung.Reason", builder.toString());
							this.saveConfig();
							reason = builder.toString();
							p.sendMessage("§aWartungsmodus wurde aktiviert!");
							return true;
						}
						// Two or more arguments whose first word is not "on" return true with no
						// message.
						return true;
					} else {
						if(args.length == 1){
							if(args[0].equalsIgnoreCase("off")){
								wartung = false;
								// The reason is written from builder's current content, which is
								// whatever the last "on" left, or empty since start.
								getConfig().set("Wartung.Reason", builder.toString());
								getConfig().set("Wartung.Status", wartung);
								this.saveConfig();
								p.sendMessage("§cWartungsmodus wurde deaktiviert!");
								return true;
							}
						} else {
							p.sendMessage("§3/wartung on [Reason] OR: /wartung off");
							return false;
						}
					}
				} else {
					p.sendMessage("§4ERROR: §cYou dont have enough permissions!");
					return false;
				}
			} else {
				// A console sender gets this message and then falls through to the final return
				// false.
				sender.sendMessage("You must be a player!");
			}
		}
		/*--------------------------------- Broadcast Command---------------------------------*/	
			StringBuilder builder2 = new StringBuilder();
			// All arguments are joined, each followed by a space, and '&' colour codes are
			// translated before broadcasting.
			if(cmd.getName().equalsIgnoreCase("broadcast")) { 
				if(sender instanceof Player){
					Player p = (Player) sender;
					if(p.hasPermission("broadcast")|| p.isOp()){
						if(args.length >= 1) {
							for(int i = 0; i < args.length; i++){
								if(i == args.length) builder2.append(args[i]);
								builder2.append(args[i] + " ");
									}
								String broadcast = builder2.toString();
								broadcast = ChatColor.translateAlternateColorCodes('&', broadcast);
								Bukkit.broadcastMessage("§b[§3Broadcast§b]" + "§6" + broadcast);
								return true;
							} else {
								p.sendMessage("§4USAGE: §c/broadcast [Message]");
								return true;
							}
						} else {
							p.sendMessage("§4ERROR: §cYou dont have enough permissions!");
					}
				} else {
					sender.sendMessage("You must be a player!");
				}
			return true;
		}
		/*--------------------------------- Umfrage Command---------------------------------*/	
			
			StringBuilder builder3 = new StringBuilder();
			
			if(cmd.getName().equalsIgnoreCase("umfrage")) { 
				if(sender instanceof Player){
					Player p = (Player) sender;
					// Starting a poll needs at least two words, and all of them, including the
					// first, form the question. A single "ja" or "nein" is a vote; any other
					// single word, or no argument, does nothing and returns true.
					if(args.length >= 2){
						if(p.hasPermission("umfrage")|| p.isOp()){
							if(!umfrage){
								for(int i = 0; i < args.length; i++){
									if(i == args.length) builder3.append(args[i]);
									builder3.append(args[i] + " ");
										}
									String frage = builder3.toString();
									Bukkit.broadcastMessage("§b[§3====== §6Umfrage §3======§b]");
									Bukkit.broadcastMessage("§bUmfrage: §3" + frage);
									Bukkit.broadcastMessage("");
									Bukkit.broadcastMessage("");
									Bukkit.broadcastMessage("§3/Umfrage Ja §b- Stimme für 'Ja' abgeben");
									Bukkit.broadcastMessage("§3/Umfrage Nein §b- Stimme für 'Nein' abgeben");
									Bukkit.broadcastMessage("§3Die Umfrage endet in §660 §3Sekunden!");
									umfrage = true;
									getConfig().set("Umfrage.Aktiv", umfrage);
									this.saveConfig();
									// Runs immediately and then every 20 ticks (one second).
									// Warnings go out at 30, 15, 10, 5, 3, 2 and 1 seconds left,
									// and time is decremented on each run until it reaches 0.
									umfrageTask = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {

										@Override
										public void run() {
											
											if(time != 0){
												if(time == 30) Bukkit.broadcastMessage("§3Die Umfrage endet in §630 §3Sekunden!");
												if(time == 15) Bukkit.broadcastMessage("§3Die Umfrage endet in §615 §3Sekunden!");
												if(time == 10) Bukkit.broadcastMessage("§3Die Umfrage endet in §610 §3Sekunden!");
												if(time == 5) Bukkit.broadcastMessage("§3Die Umfrage endet in §65 §3Sekunden!");
												if(time == 3) Bukkit.broadcastMessage("§3Die Umfrage endet in §63 §3Sekunden!");
												if(time == 2) Bukkit.broadcastMessage("§3Die Umfrage endet in §62 §3Sekunden!");
												if(time == 1) Bukkit.broadcastMessage("§3Die Umfrage endet in §61 §3Sekunden!");
												time--;
											} else {
												Bukkit.broadcastMessage("§3Die Umfrage ist beendet!");
												umfrage = false;
												getConfig().set("Umfrage.Aktiv", umfrage);
												saveConfig();
												time = 61;
												// Equal counts, including a poll with no votes at
												// all, take the tie message.
												if(ja > nein){
													Bukkit.broadcastMessage("§3Die Mehrheit hat für §aJa §3gestimmt!");
												} else if(ja < nein){
													Bukkit.broadcastMessage("§3Die Mehrheit hat für §cNein §3gestimmt!");
												} else if(ja == nein){
													Bukkit.broadcastMessage("§3Ja und Nein hatten die gleiche Anzahl an stimmen!");
												}
												Bukkit.broadcastMessage("§3Es haben §b" + ja + " §3Spieler für Ja gevotet!");
												Bukkit.broadcastMessage("§3Es haben §b" + nein + " §3Spieler für Nein gevotet!");
												ja = 0;
												nein = 0;
												voted.clear();
												// Before cancelling itself through the stored id,
												// the task resets time to 61 and clears the counts
												// and voters, so the next poll starts fresh.
												Bukkit.getScheduler().cancelTask(umfrageTask);
											}
										}
									}, 0L, 20L);
									return true;
									} else {
										p.sendMessage("§3Es ist bereits eine Umfrage aktiv!");
									}
								} else {
									p.sendMessage("§4ERROR: §cYou dont have enough permissions!");
								}
							} else {
								if(args.length == 1){
									if(args[0].equalsIgnoreCase("ja")){
										if(umfrage){
											// Each player votes once per poll.
											if(voted.contains(p.getName())){
												p.sendMessage("§4ERROR: §cYou has already voted!");
											} else {
												ja++;
												voted.add(p.getName());
												Bukkit.broadcastMessage("§b" + p.getName() + " §3hat für §aJa §3gestimmt!");
											}
										} else {
											p.sendMessage("§3Es ist zurzeit keine Umfrage aktiv");
										}
									}
									if(args[0].equalsIgnoreCase("nein")){
										if(umfrage){
											if(voted.contains(p.getName())){
												p.sendMessage("§4ERROR: §cYou has already voted!");
											} else {
												nein++;
												voted.add(p.getName());
												Bukkit.broadcastMessage("§b" + p.getName() + " §3hat für §cNein §3gestimmt!");
											}
										} else {
											p.sendMessage("§3Es ist zurzeit keine Umfrage aktiv");
										}
									}
								}
							}
				 } else {
					 sender.sendMessage("You must be a player!");
				 }
			 return true;
		} 
			
		/*--------------------------------- AFK Command---------------------------------*/
		if(cmd.getName().equalsIgnoreCase("afk")) { 
			if(sender instanceof Player){
					Player p = (Player) sender;
					// Each player has their own AFK state. Their own move or chat clears it.
					if(isAFK.contains(p.getName())){
						Bukkit.broadcastMessage("§3Der Spieler §b" + p.getName() + " §3ist nicht mehr AFK.");
						isAFK.remove(p.getName());
					} else {
						Bukkit.broadcastMessage("§3Der Spieler §b" + p.getName() + " §3ist nun AFK.");
						isAFK.add(p.getName());
					}
			} else {
				sender.sendMessage("You must be a player!");
			}
			return true;
		}
		// Reached by unmatched commands and by the wartung paths that do not return earlier.
		return false;
		}
	
	
	@EventHandler
	public void onMove(PlayerMoveEvent e){
		// A move event also fires when the player only turns their head, so looking around clears
		// the AFK state too.
		if(isAFK.contains(e.getPlayer().getName())){
			Player p = e.getPlayer();
			Bukkit.broadcastMessage("§3Der Spieler §b" + p.getName() + " §3ist nicht mehr AFK.");
			isAFK.remove(p.getName());
		}
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
		// A chat message from an AFK player removes the mark first and then announces it, matching
		// the message /afk and onMove send.
		if(isAFK.contains(e.getPlayer().getName())){
			Player p = e.getPlayer();
			isAFK.remove(p.getName());
			Bukkit.broadcastMessage("§3Der Spieler §b" + p.getName() + " §3ist nicht mehr AFK.");
		}
	}
	
}
