/*
 * Runs the /dparty plug-in's commands on a Server built in memory and checks what the plug-in did
 * by reading the lines that Server prints and the config.yml it leaves on disk. Each test empties
 * the plugins folder, then calls start() to load the module's classes and log in the two players,
 * and only after that types commands and ticks the scheduler. A later call to start() builds a new
 * Server that reads the config file left by the earlier one, while all of a test's servers write
 * to the same printed buffer.
 */
package com.dradetor.autodropparty;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.toList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each /dparty job, driven through the stand-in server as its console does; both parts run it. */
class AutoDropPartyTest {
	/**
	 * Auto-flushed by the PrintStream made in start(), so a line can be read as soon as the call
	 * that printed it returns; lines from an earlier start() in the same test stay in the buffer.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * Relative to the working folder, where JavaPlugin.getDataFolder also puts plugins/NAME.
	 */
	private final Path config = Path.of("plugins/AutoDropParty/config.yml");
	private Server server;

	@BeforeEach
	void emptyPlugins() throws IOException {
		// Reverse order lists each path before the folder that holds it, so files are gone before
		// their folders are deleted; a delete that fails is ignored.
		if (Files.exists(Path.of("plugins")))
			try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
	}

	/** Loads this module's classes; alice, an operator, stands at 100.7 64 -20.5 and bob at 0 64 0. */
	private void start() throws Exception {
		server = new Server(new PrintStream(printed, true, UTF_8));
		// The code source of AutoDropParty is the jar or classes folder holding this module, so
		// load finds plugin.yml there.
		server.load(new File(AutoDropParty.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		server.login("alice", 100.7, 64, -20.5);
		server.op("alice");
		server.login("bob", 0, 64, 0);
	}

	private void type(String player, String line) {
		// Splits on single spaces, so "/dparty" becomes the label word and the rest become
		// arguments; two spaces in a row would give an empty argument.
		server.dispatch(player, line.split(" "));
	}

	private List<String> printed(String start) {
		// Searches the whole buffer on each call; the prefix "" returns every line.
		return printed.toString(UTF_8).lines().filter(line -> line.startsWith(start)).collect(toList());
	}

	private YamlConfiguration saved() {
		// Reads the file again on each call, so the checks see what the plug-in saved, not its
		// in-memory config.
		return YamlConfiguration.loadConfiguration(config.toFile());
	}

	@Test
	void enableWritesTheDefaultConfigOnlyWhenThereIsNone() throws Exception {
		start();
		assertEquals(List.of(264, 265, 266, 322), saved().getIntegerList("Alloweditems"));
		assertEquals(10, saved().getInt("Selection.MaxSize"));
		// Enabling again must leave an existing file exactly as it is, byte for byte.
		Files.writeString(config, "Alloweditems: [7]\n");
		start();
		assertEquals("Alloweditems: [7]\n", Files.readString(config));
	}

	@Test
	void createSavesThePartyAtItsAdministratorsBlock() throws Exception {
		start();
		type("alice", "/dparty create Fest 5");
		// Size 0 falls back to Selection.MaxSize, 10, as checked below.
		type("alice", "/dparty create whole 0");
		assertEquals(2, printed("[alice] \u00a7bParty Saved.").size());
		YamlConfiguration saved = saved();
		// "Fest" is saved as "fest", and alice's 100.7 64 -20.5 is saved as 100 64 -20.
		assertEquals(List.of("fest", "5", "alice", "world", "100", "64", "-20"),
				Stream.of("name", "size", "administrator", "location.world", "location.x", "location.y", "location.z")
						.map(key -> saved.getString("fest." + key)).collect(toList()));
		assertEquals(10, saved.getInt("whole.size"));
		// With no Selection.MaxSize in the file, size 0 has nothing to fall back on: an error, and
		// the file is not rewritten.
		Files.writeString(config, "Alloweditems: [1]\n");
		start();
		type("alice", "/dparty create none 0");
		assertEquals(List.of("[alice] \u00a7cNo Size defined in the configuration!"), printed("[alice] \u00a7c"));
		assertEquals("Alloweditems: [1]\n", Files.readString(config));
	}

	@Test
	void startByItsAdministratorDropsAllowedItemsInItsCubeThenEnds() throws Exception {
		start();
		type("alice", "/dparty create fest 10");
		// bob is an operator but not fest's administrator, so his start gives no broadcast and,
		// 100 ticks later, still no drop.
		server.op("bob");
		type("bob", "/dparty start fest 3");
		server.tick(100);
		assertEquals(List.of(), printed("[broadcast]"));
		assertEquals(List.of(), printed("dropped"));
		// The players map is keyed by the exact name, so ALICE is a second player; the checks
		// below show that the administrator check and the party name both ignore case, and that
		// drops come at the saved block, not at ALICE's place.
		server.login("ALICE", 0, 64, 0);
		server.op("ALICE");
		type("ALICE", "/dparty start FEST 3");
		assertEquals(List.of("[broadcast] \u00a7bDropParty Starting!", "[broadcast] \u00a76type [/dparty join] to teleport."),
				printed("[broadcast]"));
		// Counts the ticks on which new "dropped" lines appear; a tick with several drops counts
		// once.
		int runs = 0;
		for (int tick = 0; tick < 200; tick++) {
			int drops = printed("dropped").size();
			server.tick(1);
			if (printed("dropped").size() > drops)
				runs++;
		}
		assertEquals(2, runs);
		for (String drop : printed("dropped"))
			assertTrue(drop.matches("dropped item (264|265|266|322) at world (9|10)\\d 1[45]\\d -(1[1-9]|2\\d|30)"), drop);
		List<String> lines = printed("");
		int end = lines.indexOf("[broadcast] \u00a79The DropParty has ended!");
		// The end broadcast must follow at least one other line, and no drop may come after it.
		assertTrue(end > 0);
		assertEquals(List.of(), lines.subList(end, lines.size()).stream().filter(line -> line.startsWith("dropped")).collect(toList()));
	}

	@Test
	void joinTeleportsToTheSavedBlockOnlyAfterAStart() throws Exception {
		start();
		type("alice", "/dparty create fest 5");
		// Before any start, join teleports no one.
		type("bob", "/dparty join");
		assertEquals(List.of(), printed("bob teleported"));
		type("alice", "/dparty start fest 3");
		type("bob", "/dparty join");
		// bob goes to the saved block 100 64 -20, not to alice's 100.7 64 -20.5.
		assertEquals(List.of("bob teleported to world 100 64 -20"), printed("bob teleported"));
	}

	@Test
	void stopEndsTheDrops() throws Exception {
		start();
		type("alice", "/dparty create fest 10");
		// 100 runs keep drops pending when stop is typed, so an unchanged count after 200 more
		// ticks shows that stop ended them.
		type("alice", "/dparty start fest 100");
		server.tick(1);
		int drops = printed("dropped").size();
		assertTrue(drops > 0);
		type("alice", "/dparty stop");
		server.tick(200);
		assertEquals(drops, printed("dropped").size());
	}

	@Test
	void clearRemovesTheItemsWithinTheRadiusOnly() throws Exception {
		start();
		World world = server.getWorld("world");
		// The test thread built the Server, so it counts as the primary thread and may drop items.
		// alice stands at 100.7 64 -20.5: this item is within 10 on each axis, while the next one
		// is 20.5 away on z.
		world.dropItemNaturally(new Location(world, 105, 70, -25), new ItemStack(1, 1));
		Item far = world.dropItemNaturally(new Location(world, 100, 64, 0), new ItemStack(2, 1));
		type("alice", "/dparty clear 10");
		assertEquals(List.of("removed item 1 at world 105 70 -25"), printed("removed"));
		assertTrue(world.getEntities().contains(far));
		assertEquals(List.of("[alice] \u00a7bCleared Items."), printed("[alice] \u00a7bCleared"));
	}

	@Test
	void additemAndRemoveitemChangeTheSavedList() throws Exception {
		start();
		type("alice", "/dparty additem 1");
		// The new id goes at the end of the list, and the list is saved at once.
		assertEquals(List.of(264, 265, 266, 322, 1), saved().getIntegerList("Alloweditems"));
		type("alice", "/dparty removeitem 265");
		assertEquals(List.of(264, 266, 322, 1), saved().getIntegerList("Alloweditems"));
		String before = Files.readString(config);
		// An id not in the list leaves the file text unchanged.
		type("alice", "/dparty removeitem 9999");
		assertEquals(List.of("[alice] \u00a7bItem is not a part of the party."), printed("[alice] \u00a7bItem"));
		assertEquals(before, Files.readString(config));
	}

	@Test
	void tooFewArgumentsGiveTheUsageAndNoPermissionNothing() throws Exception {
		start();
		type("alice", "/dparty");
		type("alice", "/dparty create fest");
		// No arguments and too few arguments both make the executor return false, so PluginCommand
		// sends the usage once for each.
		assertEquals(2, printed("[alice] /dparty create <name> <size> | start <name> <runs> |").size());
		type("bob", "/dparty create fest 5");
		// bob is no operator, so create sends him no message at all and saves nothing.
		assertEquals(List.of(), printed("[bob]"));
		assertNull(saved().get("fest"));
	}
}
