/*
 * Handles the drop-party command by dispatching on its first argument, with each branch gated by
 * its own permission. Parties are stored in the plugin config under their lower-cased label:
 * create writes the entry, and start reads it back and schedules a repeating Party task. Start
 * also records the label in currentparty, which join needs before it can teleport anyone. The
 * additem and removeitem branches edit the shared "Alloweditems" list that the Party task reads,
 * and stop cancels every scheduler task the plugin owns.
 */
package com.dradetor.autodropparty.commands;

import com.dradetor.autodropparty.AutoDropParty;
import com.dradetor.autodropparty.runnable.Party;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {
	AutoDropParty plugin;
	/**
	 * Null until startParty succeeds on this executor instance, so join does nothing before then.
	 */
	String currentparty;

	public Commands(AutoDropParty instance) {
		plugin = instance;
	}

	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		// Senders that are not players reach the final return true with no action and no message.
		if (sender instanceof Player) {
			YamlConfiguration config = (YamlConfiguration) plugin.getConfig();
			Player player = (Player) sender;
			// Returning false makes Bukkit show the command's usage text.
			if (args.length < 1)
				return false;
			// The branches are separate ifs, so an unknown subcommand or a missing permission
			// silently returns true.
			if (args[0].equalsIgnoreCase("start")
					&& player.hasPermission("autodropparty.start")) {
				if (args.length < 3)
					return false;
				// Integer.parseInt throws NumberFormatException on a non-numeric length.
				startParty(args[1].toLowerCase(), player, Integer.parseInt(args[2]));
			}
			if (args[0].equalsIgnoreCase("create")
					&& player.hasPermission("autodropparty.create")) {
				if (args.length < 3)
					return false;
				createParty(args[1].toLowerCase(), Integer.parseInt(args[2]),
						player.getLocation(), player);
			}
			if (args[0].equalsIgnoreCase("clear")
					&& player.hasPermission("autodropparty.clear")) {
				if (args.length < 2)
					return false;
				// The one argument is the half-extent on every axis; "clear 10" removes dropped
				// items in a 20-block box around the player.
				for (Entity entity : player.getNearbyEntities(
						Double.parseDouble(args[1]), Double
								.parseDouble(args[1]), Double
								.parseDouble(args[1]))) {
					if (entity instanceof Item)
						((Item) entity).remove();
				}
				sender.sendMessage(ChatColor.AQUA + "Cleared Items.");
			}
			if (args[0].equalsIgnoreCase("stop")
					&& player.hasPermission("autodropparty.stop")) {
				sender.sendMessage(ChatColor.AQUA + "Stopping Party.");
				stopParty();
			}
			if (args[0].equalsIgnoreCase("additem")
					&& player.hasPermission("autodropparty.add")) {
				if (args.length < 2)
					return false;
				// The list returned by the config is changed in place, written back and saved to
				// disk.
				@SuppressWarnings("unchecked")
				List<Integer> list = (List<Integer>) config
						.getList("Alloweditems");
				list.add(Integer.parseInt(args[1]));
				config.set("Alloweditems", list);
				plugin.saveConfig();
				sender.sendMessage(ChatColor.AQUA + "Adding " + args[1]
						+ " to party.");
			}
			if (args[0].equalsIgnoreCase("removeitem")
					&& player.hasPermission("autodropparty.removeitem")) {
				if (args.length < 2)
					return false;
				@SuppressWarnings("unchecked")
				List<Integer> list = (List<Integer>) config
						.getList("Alloweditems");
				if (list.contains(Integer.parseInt(args[1]))) {
					// Cast to Object so the value is removed, not the index
					list.remove((Object) Integer.parseInt(args[1]));
					config.set("Alloweditems", list);
					plugin.saveConfig();
					sender.sendMessage(ChatColor.AQUA + "Removing " + args[1]
							+ " from the party.");
				} else {
					sender.sendMessage(ChatColor.AQUA
							+ "Item is not a part of the party.");
				}
			}
			if (args[0].equalsIgnoreCase("join")
					&& player.hasPermission("autodropparty.join")) {
				if (this.currentparty != null) {
					String world = config.getString(this.currentparty
							+ ".location.world");
					// createParty stores whole-number coordinates, so the teleport lands on a
					// block corner.
					double x = config.getInt(this.currentparty + ".location.x");
					double y = config.getInt(this.currentparty + ".location.y");
					double z = config.getInt(this.currentparty + ".location.z");
					player.teleport(new Location(
							plugin.getServer().getWorld(world), x, y, z));
				}
			}
		}
		return true;
	}

	public void createParty(String label, Integer size, Location loc,
			Player admin) {
		YamlConfiguration config = (YamlConfiguration) plugin.getConfig();
		// A size of 0 falls back to Selection.MaxSize; if that is also 0 or absent, nothing is
		// saved.
		if (size == 0) {
			size = config.getInt("Selection.MaxSize", 0);
			if (size == 0) {
				admin.sendMessage(ChatColor.RED
						+ "No Size defined in the configuration!");
				return;
			}
		}
		config.set(label + ".name", label);
		config.set(label + ".size", size);
		config.set(label + ".administrator", admin.getName());
		config.set(label + ".location.world", loc.getWorld().getName());
		// The int cast truncates toward zero, so -3.7 becomes -3.
		config.set(label + ".location.x", (int) loc.getX());
		config.set(label + ".location.y", (int) loc.getY());
		config.set(label + ".location.z", (int) loc.getZ());
		plugin.saveConfig();
		admin.sendMessage(ChatColor.AQUA + "Party Saved.");

	}

	public void startParty(String label, Player admin, Integer length) {
		YamlConfiguration config = (YamlConfiguration) plugin.getConfig();
		// Only the player recorded as administrator at creation can start the party; anyone else
		// gets no message.
		if (admin.getPlayer().getName().equalsIgnoreCase(config.getString(label+".administrator"))) {
			currentparty = label;
			plugin.getServer().broadcastMessage(ChatColor.AQUA + "DropParty Starting!");
			plugin.getServer().broadcastMessage(ChatColor.GOLD+"type [/dparty join] to teleport.");
			// The first run has no delay, and the period is 10 ticks per entry in the string list,
			// so 4 entries run it every 40 ticks.
			plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin,
					new Party(plugin, label, length), 0L, config.getStringList("Alloweditems").size() * 10);
		}
	}

	public void stopParty() {
		// This cancels all of the plugin's scheduled tasks, not only the party.
		plugin.getServer().getScheduler().cancelTasks(plugin);
	}

}
