package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for Bukkit's Server, and a stand-in Minecraft server: it loads plug-in jars (or classes
 * folders), has one world named "world", takes the console lines "login NAME X Y Z", "op NAME",
 * "NAME /COMMAND ARGS", "tick N" and "stop", and prints each effect on a line of its own.
 */
public class Server {
	public final PrintStream out;
	private final World world = new World(this, "world");
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Set<String> defaultPermissions = new HashSet<>();
	private final Map<String, Player> players = new HashMap<>();
	private final Thread primary = Thread.currentThread();

	public Server(PrintStream out) {
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		for (String jar : args)
			server.load(new File(jar));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && server.console(line.trim().split(" +"));)
			;
		server.stop();
	}

	/** Carries out one console line, split into words; false for "stop". */
	public boolean console(String[] words) {
		try {
			if (words[0].equals("stop"))
				return false;
			else if (words[0].equals("login"))
				login(words[1], Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			else if (words[0].equals("op"))
				op(words[1]);
			else if (words[0].equals("tick"))
				tick(Integer.parseInt(words[1]));
			else if (!words[0].isEmpty())
				dispatch(words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			out.println("Not understood: " + e);
		}
		return true;
	}

	/** Reads plugin.yml from the jar or folder, creates its main class, registers its commands and enables it. */
	public JavaPlugin load(File file) throws Exception {
		new File("plugins").mkdir(); // a real server has this folder: its plug-in jars lie there
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		YamlConfiguration yml = new YamlConfiguration();
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yml.load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(yml.getString("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new PluginDescriptionFile(yml.getString("name")));
		for (Object name : ((Map<?, ?>) yml.get("commands")).keySet())
			commands.put(name.toString(), new PluginCommand(yml.getString("commands." + name + ".usage")));
		if (yml.get("permissions") instanceof Map<?, ?> permissions)
			for (Map.Entry<?, ?> permission : permissions.entrySet())
				if (Boolean.TRUE.equals(((Map<?, ?>) permission.getValue()).get("default")))
					defaultPermissions.add(permission.getKey().toString());
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	public Player login(String name, double x, double y, double z) {
		Player player = new Player(name, new Location(world, x, y, z), defaultPermissions);
		players.put(name, player);
		out.println(name + " joined at " + player.getLocation());
		return player;
	}

	public void op(String name) {
		players.get(name).setOp(true);
	}

	/** The player types "/COMMAND ARGS"; an exception from the plug-in reaches them as an internal error. */
	public void dispatch(String name, String... line) {
		Player player = players.get(name);
		String label = line.length > 0 && line[0].startsWith("/") ? line[0].substring(1).toLowerCase() : "";
		PluginCommand command = getPluginCommand(label);
		if (player == null)
			out.println("No player " + name + ".");
		else if (command == null)
			player.sendMessage("Unknown command.");
		else {
			try {
				command.execute(player, label, Arrays.copyOfRange(line, 1, line.length));
			} catch (RuntimeException e) {
				e.printStackTrace(out);
				player.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command.");
			}
		}
	}

	public void tick(int count) {
		for (int i = 0; i < count; i++)
			scheduler.tick();
	}

	public void stop() {
		for (JavaPlugin plugin : plugins)
			plugin.onDisable();
	}

	boolean isPrimaryThread() {
		return Thread.currentThread() == primary;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public void broadcastMessage(String message) {
		out.println("[broadcast] " + message);
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}
}
