/*
 * Drives the System plug-in end to end through the stub CraftServer: each test starts a server in
 * a fresh temporary folder, feeds it console lines and ticks, and compares what gets printed.
 * System.out is swapped for an in-memory buffer before the server starts, and the stub server logs
 * through System.out, so player messages (prefixed "[name] ") and broadcasts all land in that
 * buffer. run and ticks clear the buffer first, so each returns only the output of its own lines
 * or ticks. A restart is simulated by stop followed by startServer on the same folder, so the
 * config saved by one run is read by the next.
 */
package me.flash.system;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	/**
	 * The trailing newline is the one println adds in CraftServer.log, so assertions compare whole
	 * lines.
	 */
	private static final String DENIED = "ERROR: You dont have enough permissions!\n";
	/**
	 * A new folder per test serves as the server root, so config.yml carries over only across
	 * restarts inside one test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private CraftServer server;

	@Before
	public void startServer() throws Exception {
		// Must come before the server is built, because enabling the plug-in already prints
		// output. Restart tests call this again, which wraps the same buffer in a new stream on
		// the same folder.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server = new CraftServer(folder.getRoot());
		server.start();
	}

	@After
	public void restoreConsole() {
		// The server is not stopped here, so tests that need the disable message stop it
		// themselves.
		System.setOut(stdout);
	}

	private String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			// Each line is either a console verb or a "name: text" chat line, as parsed by
			// CraftServer.run; a failing line throws out of the test.
			server.run(line);
		}
		return out.toString("UTF-8");
	}

	private String ticks(int count) throws Exception {
		out.reset();
		for (int i = 0; i < count; i++) {
			// One call is one scheduler tick; the stub's own main loop ticks every 50 ms, so 20
			// ticks make a second.
			server.tick();
		}
		return out.toString("UTF-8");
	}

	private Path configFile() {
		return folder.getRoot().toPath().resolve("plugins/System/config.yml");
	}

	private String config() throws Exception {
		return new String(Files.readAllBytes(configFile()), UTF_8);
	}

	@Test
	public void enableWritesDefaultsAndDisableSaysStopped() throws Exception {
		// The file already exists because @Before enabled the plug-in, which saved these defaults.
		assertEquals("Wartung:\n  Status: false\nUmfrage:\n  Aktiv: false\nServer:\n  Name: TestServer\nTab:\n  Show: true\n", config());
		out.reset();
		server.stop();
		assertEquals("[System] stopped\n", out.toString("UTF-8"));
	}

	@Test
	public void savedSettingsAreReadBackAtTheNextStart() throws Exception {
		run("join Alice", "op Alice", "Alice: /wartung on Update heute");
		server.stop();
		// Same folder, so the new server loads the maintenance state saved by /wartung.
		startServer();
		assertTrue(run("join Carol").startsWith("Carol wurde abgewiesen: Der Server ist im Wartungsmodus!\nUpdate heute \n"));
	}

	@Test
	public void loginSavesTheIp() throws Exception {
		run("join Alice 127.0.0.7");
		// Keyed by the UUID the stub derives from "OfflinePlayer:" plus the name, built the same
		// way here.
		assertTrue(config().contains("IPs:\n  " + UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(UTF_8)) + ": 127.0.0.7\n"));
	}

	@Test
	public void joinSendsTheTabListUnlessTabShowIsFalse() throws Exception {
		assertEquals("[Alice] Tabliste: Willkommen Alice | auf TestServer\nAlice betritt den Server.\n", run("join Alice"));
		server.stop();
		// Edited while stopped so that the next start reads Show: false.
		Files.write(configFile(), config().replace("Show: true", "Show: false").getBytes(UTF_8));
		startServer();
		assertEquals("Bob betritt den Server.\n", run("join Bob"));
	}

	@Test
	public void systemShowsInfoToPlayersAndRefusesTheConsole() throws Exception {
		run("join Alice");
		assertTrue(run("Alice: /system").contains("[Alice] Version: 1.3\n"));
		// A line starting with "/" is sent by the console.
		assertEquals("You must be a player!\n", run("/system"));
	}

	@Test
	public void ipShowsTheSavedAddress() throws Exception {
		run("join Alice", "op Alice", "join Bob 10.0.0.2");
		assertEquals("[Alice] IP von Bob: 10.0.0.2\n", run("Alice: /ip Bob"));
		assertEquals("[Alice] Der Spieler war noch nie auf dem Server!\n", run("Alice: /ip Carol"));
		assertEquals("[Alice] /ip [Player]\n", run("Alice: /ip"));
		assertEquals("[Bob] " + DENIED, run("Bob: /ip Alice"));
	}

	@Test
	public void trackerCompassFindsTheNearestPlayer() throws Exception {
		// Alice stays at (0, 64, 0); Bob is sqrt(10² + 3²) ≈ 10.44 blocks away and Carol 30, so
		// Bob is nearest and reported as 10.
		run("join Alice", "op Alice", "join Bob", "join Carol", "move Bob 10 64 3", "move Carol 30 64 0", "Alice: /tracker");
		assertEquals("[Alice] Spieler Bob ist 10 Blöcke von dir entfernt!\n", run("use Alice"));
		// /tracker put the compass in slot 0, which "use" reads; the target prints as Bob's x y z.
		assertTrue(run("inv Alice").endsWith("Items: [1 COMPASS]; Kompass: 10.0 64.0 3.0\n"));
		// Bob 600 away on x and Carol 501 on z must both count as out of range.
		run("move Bob 600 64 0", "move Carol 0 64 501");
		assertEquals("[Alice] Es ist kein Spieler in deiner näheren Umgebung!\n", run("use Alice"));
	}

	@Test
	public void trackerNeedsPermissionAndTracksOnlyForItsUser() throws Exception {
		run("join Alice", "op Alice", "join Carol", "Alice: /tracker");
		assertEquals("[Carol] " + DENIED, run("Carol: /tracker"));
		server.getOfflinePlayer("Carol").getInventory().addItem(new ItemStack(Material.COMPASS));
		// Holding a compass is not enough: Carol never ran /tracker, so nothing is printed.
		assertEquals("", run("use Carol"));
	}

	@Test
	public void discoArmorRecoloursUntilToggledOffOrQuit() throws Exception {
		run("join Alice", "op Alice");
		// Plain boots are set first so the test can check they are given back.
		server.getOfflinePlayer("Alice").getInventory().setBoots(new ItemStack(Material.LEATHER_BOOTS));
		run("Alice: /discoarmor");
		ticks(5);
		String first = run("inv Alice");
		// After five ticks all four slots hold leather pieces with a colour, shown as hex by the
		// stub Color; the existing boots are coloured too.
		assertTrue(first, first.matches("Alice: Rüstung: 1 LEATHER_HELMET #\\w+, 1 LEATHER_CHESTPLATE #\\w+, 1 LEATHER_LEGGINGS #\\w+, 1 LEATHER_BOOTS #\\w+; .*\n"));
		ticks(5);
		assertNotEquals(first, run("inv Alice"));
		run("Alice: /discoarmor");
		// Toggling off removes the three added pieces and returns the original boots, whose colour
		// is null.
		assertTrue(run("inv Alice").startsWith("Alice: Rüstung: null, null, null, 1 LEATHER_BOOTS null;"));
		run("Alice: /discoarmor", "quit Alice");
		// Quitting while the effect runs must also stop it: ten ticks later the armor matches the
		// toggled-off state.
		ticks(10);
		assertTrue(run("inv Alice").startsWith("Alice: Rüstung: null, null, null, 1 LEATHER_BOOTS null;"));
	}

	@Test
	public void maintenanceLetsOnlyWhitelistAndOpsIn() throws Exception {
		run("join Alice", "op Alice", "join Bob");
		assertTrue(run("Bob: /wartung on Jetzt").startsWith("[Bob] " + DENIED));
		assertEquals("[Alice] Wartungsmodus wurde aktiviert!\n", run("Alice: /wartung on Update heute"));
		// The reason is saved with a trailing space after its last word.
		assertTrue(config().startsWith("Wartung:\n  Status: true\n  Reason: 'Update heute '\n"));
		// Two players are online, Alice and Bob; the plug-in replaces the MOTD and sets the
		// maximum to 0.
		assertEquals("MOTD: Wartungsmodus! | Spieler: 2/0\n", run("ping"));
		assertTrue(run("join Carol").startsWith("Carol wurde abgewiesen"));
		// Whitelisting and op come before the join because the check runs at pre-login.
		assertTrue(run("whitelist Dave", "join Dave").endsWith("Dave betritt den Server.\n"));
		assertTrue(run("op Eve", "join Eve").endsWith("Eve betritt den Server.\n"));
		assertTrue(run("Alice: /wartung").startsWith("[Alice] /wartung on [Reason] OR: /wartung off\n"));
		assertEquals("[Alice] Wartungsmodus wurde deaktiviert!\n", run("Alice: /wartung off"));
		assertTrue(config().startsWith("Wartung:\n  Status: false\n"));
		assertTrue(run("join Carol").endsWith("Carol betritt den Server.\n"));
	}

	@Test
	public void broadcastTranslatesColourCodes() throws Exception {
		run("join Alice", "op Alice", "join Bob");
		// &a becomes a colour code that CraftServer.log strips again, leaving only the text and a
		// trailing space.
		assertEquals("[Broadcast]Hallo Welt \n", run("Alice: /broadcast &aHallo Welt"));
		assertEquals("[Alice] USAGE: /broadcast [Message]\n", run("Alice: /broadcast"));
		assertEquals("[Bob] " + DENIED, run("Bob: /broadcast Hallo"));
	}

	@Test
	public void pollCountsEachPlayersVoteAndEndsAfter61Seconds() throws Exception {
		run("join Alice", "op Alice", "join Bob", "op Bob", "Alice: /umfrage Pizza heute?", "Alice: /umfrage ja", "Bob: /umfrage nein");
		// Nothing ends during the first 1220 ticks, 61 seconds at 20 ticks per second; the result
		// comes on tick 1221.
		assertFalse(ticks(1220).contains("beendet"));
		assertTrue(ticks(1).endsWith("Die Umfrage ist beendet!\nJa und Nein hatten die gleiche Anzahl an stimmen!\n"
				+ "Es haben 1 Spieler für Ja gevotet!\nEs haben 1 Spieler für Nein gevotet!\n"));
	}

	@Test
	public void pollAnnouncesTheMajority() throws Exception {
		run("join Alice", "op Alice", "Alice: /umfrage Pizza heute?", "Alice: /umfrage ja");
		assertTrue(ticks(1221).contains("Die Mehrheit hat für Ja gestimmt!"));
		run("Alice: /umfrage Pizza morgen?", "Alice: /umfrage nein");
		assertTrue(ticks(1221).contains("Die Mehrheit hat für Nein gestimmt!"));
	}

	@Test
	public void pollRefusals() throws Exception {
		run("join Alice", "op Alice", "join Bob");
		assertEquals("[Alice] Es ist zurzeit keine Umfrage aktiv\n", run("Alice: /umfrage ja"));
		assertEquals("[Bob] " + DENIED, run("Bob: /umfrage Darf ich?"));
		run("Alice: /umfrage Pizza heute?", "Alice: /umfrage ja");
		assertEquals("[Alice] ERROR: You has already voted!\n", run("Alice: /umfrage nein"));
		assertEquals("[Alice] Es ist bereits eine Umfrage aktiv!\n", run("Alice: /umfrage Noch eine?"));
	}

	@Test
	public void afkIsPerPlayerAndEndsOnTheirOwnMoveOrChat() throws Exception {
		run("join Alice", "join Bob");
		assertEquals("Der Spieler Alice ist nun AFK.\n", run("Alice: /afk"));
		assertEquals("Der Spieler Alice ist nicht mehr AFK.\n", run("Alice: /afk"));
		run("Alice: /afk");
		assertEquals("", run("move Bob 1 64 1"));
		assertEquals("Der Spieler Alice ist nicht mehr AFK.\n", run("move Alice 1 64 1"));
		run("Alice: /afk");
		// The AFK end prints first because the chat event fires before the server broadcasts the
		// text.
		assertEquals("Der Spieler Alice ist nicht mehr AFK.\n<Alice> hallo\n", run("Alice: hallo"));
	}

	@Test
	public void commandWithoutHelpTopicIsBlocked() throws Exception {
		run("join Bob");
		// /spawn is neither in plugin.yml nor a server command, so the help map has no topic and
		// the plug-in answers, not the server's "Unbekannter Befehl".
		assertEquals("[Bob] [!] Der Befehl wurde nicht gefunden! [/spawn]\n", run("Bob: /spawn"));
	}

	@Test
	public void reloadIsAnnouncedAndLeavesPollsStartable() throws Exception {
		run("join Alice", "op Alice", "Alice: /umfrage Pizza heute?");
		String reload = run("Alice: /rl");
		assertTrue(reload.contains("Der Server wird neugeladen!\n"));
		// The server's reload stops the plug-in and starts a fresh instance, so the earlier poll
		// is gone.
		assertTrue(reload.contains("[System] stopped\n[System] started\n"));
		assertTrue(reload.contains("Reload abgeschlossen!\n"));
		assertTrue(run("Alice: /umfrage Pizza morgen?").contains("Umfrage: Pizza morgen? \n"));
	}

	@Test
	public void pluginsAndHelpAreForOpsOnly() throws Exception {
		run("join Alice", "op Alice", "join Bob");
		assertEquals("[Bob] Das wüsstest du wohl gerne :D\n", run("Bob: /pl"));
		assertEquals("[Bob] Nenene :D\n", run("Bob: /help"));
		// Only the exact names are caught; /plot has no help topic and gets the not-found reply.
		assertEquals("[Bob] [!] Der Befehl wurde nicht gefunden! [/plot]\n", run("Bob: /plot home"));
		// Ops reach the server's own command, which lists the one loaded plug-in.
		assertEquals("[Alice] Plugins (1): System\n", run("Alice: /plugins"));
		assertTrue(run("Alice: /?").startsWith("[Alice] Befehle: "));
	}
}
