/*
 * Handles /dparty subcommands sent by players. create stores a named party's centre, size and
 * owner in config.yml; start schedules a repeating Party task and records the party as joinable;
 * join teleports the player to that party's stored centre. additem and removeitem edit
 * Alloweditems and save it to disk. Both stop and Party's own countdown end drops by cancelling
 * all of the plugin's tasks.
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
	 * Label of the last party started here; it stays null until a start succeeds, and while it is
	 * null join does nothing.
	 */
	String currentparty;

	public Commands(AutoDropParty instance) {
		plugin = instance;
	}

	public boolean onCommand(CommandSender sender, Command command,String lab, String[] args) {
		if (sender instanceof Player) {
			YamlConfiguration config = (YamlConfiguration) this.plugin.getConfig();
			Player player = (Player) sender;
			// Returning false makes Bukkit show the command's usage text; a non-player sender or a
			// missing permission falls through to return true with no message.
			if (args.length < 1)
				return false;
			if (args[0].equalsIgnoreCase("start")) {
				if (player.hasPermission("autodropparty.start")) {
					if (args.length < 3)
						return false;
					startParty(args[1].toLowerCase(),player, Integer.parseInt(args[2]));
				}
			}
			if (args[0].equalsIgnoreCase("create")) {
				if (player.hasPermission("autodropparty.create")) {
					if (args.length < 3)
						return false;
					createParty(args[1].toLowerCase(),Integer.parseInt(args[2]),player.getLocation(),player);
				}
			}
			if (args[0].equalsIgnoreCase("clear")) {
				if (player.hasPermission("autodropparty.clear")) {
					if (args.length < 2)
						return false;
					// The single radius is used for x, y and z, so "clear 10" removes dropped
					// items within a 20-block-wide box around the player.
					for (Entity entity : player.getNearbyEntities(Double.parseDouble(args[1]), Double.parseDouble(args[1]), Double.parseDouble(args[1]))) {
						if (entity instanceof Item)
							((Item) entity).remove();
						}
					sender.sendMessage(ChatColor.AQUA + "Cleared Items.");
				}
			}
			if (args[0].equalsIgnoreCase("stop")) {
				if (player.hasPermission("autodropparty.stop")) {
					sender.sendMessage(ChatColor.AQUA + "Stopping Party.");
					this.stopParty();
				}
			}
			if (args[0].equalsIgnoreCase("additem")) {
				if (player.hasPermission("autodropparty.add")) {
					if (args.length < 2)
						return false;
						List<Integer> list = (List<Integer>) config.getList("Alloweditems");
						list.add(Integer.parseInt(args[1]));
						config.set("Alloweditems", list);
						this.plugin.saveConfig();
						sender.sendMessage(ChatColor.AQUA + "Adding " + args[1]+ " to party.");
				}
			}
			if (args[0].equalsIgnoreCase("removeitem")) {
				if (player.hasPermission("autodropparty.removeitem")) {
					if (args.length < 2)
						return false;
						List<Integer> list = (List<Integer>) config.getList("Alloweditems");
						if (list.contains(Integer.parseInt(args[1]))) {
							// Casting to Object selects List.remove(Object), so the id is removed
							// as a value rather than used as an index.
							list.remove((Object) Integer.parseInt(args[1]));
							config.set("Alloweditems", list);
							this.plugin.saveConfig();
							sender.sendMessage(ChatColor.AQUA + "Removing " + args[1] + " from the party.");
						} else {
							sender.sendMessage(ChatColor.AQUA + "Item is not a part of the party.");
						}
				}
			}
			if (args[0].equalsIgnoreCase("join")) {
				if (player.hasPermission("autodropparty.join"))
					if (this.currentparty != null) {
						String world = config.getString(this.currentparty + ".location.world");
						// Reads the whole-block coordinates that createParty saved.
						double x = config.getInt(this.currentparty + ".location.x");
						double y = config.getInt(this.currentparty + ".location.y");
						double z = config.getInt(this.currentparty + ".location.z");
						player.teleport(new Location(this.plugin.getServer().getWorld(world),x,y,z));
					}
			}
		}
		return true;
	}

	public void createParty(String label, Integer size, Location loc,Player admin) {
		YamlConfiguration config = (YamlConfiguration) this.plugin.getConfig();
		// A size of 0 falls back to Selection.MaxSize; if that is also missing or 0, nothing is
		// saved.
		if (size == 0) {
			size = config.getInt("Selection.MaxSize", 0);
			if (size == 0) {
				admin.sendMessage(ChatColor.RED+ "No Size defined in the configuration!");
				return;
			}
		}
		config.set(label + ".name", label);
		config.set(label + ".size", size);
		config.set(label + ".administrator", admin.getName());
		config.set(label + ".location.world", loc.getWorld().getName());
		// The int cast truncates toward zero, so x = -3.7 is stored as -3.
		config.set(label + ".location.x", (int) loc.getX());
		config.set(label + ".location.y", (int) loc.getY());
		config.set(label + ".location.z", (int) loc.getZ());
		this.plugin.saveConfig();
		admin.sendMessage(ChatColor.AQUA + "Party Saved.");
	}

	public void startParty(String label, Player admin, Integer length) {
		YamlConfiguration config = (YamlConfiguration) this.plugin.getConfig();
		// Only the player recorded as administrator at creation can start the party, compared
		// case-insensitively; an unknown label also fails here, and neither case gets a reply.
		if (admin.getPlayer().getName().equalsIgnoreCase(config.getString(label + ".administrator"))) {
			this.currentparty = label;
			this.plugin.getServer().broadcastMessage(ChatColor.AQUA + "DropParty Starting!");
			this.plugin.getServer().broadcastMessage(ChatColor.GOLD + "type [/dparty join] to teleport.");
			// The first run is immediate, then one every 20 ticks (about a second); length is the
			// run budget Party counts down.
			this.plugin.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Party(this.plugin, label, length), 0, 20);
		}
	}
	/**
	 * Unlike killParty, this cancels without broadcasting.
	 */
	public void stopParty() {
		this.plugin.getServer().getScheduler().cancelTasks(this.plugin);
	}
}
