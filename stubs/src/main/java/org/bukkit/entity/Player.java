package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for Bukkit's Player: an operator has every permission, any other player those that
 * plugin.yml gives by default. Its messages and teleports are printed by the stand-in server.
 */
public class Player extends Entity implements CommandSender {
	private final String name;
	private final Set<String> defaultPermissions;
	private boolean op;

	public Player(String name, Location location, Set<String> defaultPermissions) {
		super(location);
		this.name = name;
		this.defaultPermissions = defaultPermissions;
	}

	public String getName() {
		return name;
	}

	public Player getPlayer() {
		return this;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public boolean hasPermission(String permission) {
		return op || defaultPermissions.contains(permission);
	}

	public void sendMessage(String message) {
		getServer().out.println("[" + name + "] " + message);
	}

	public void teleport(Location to) {
		location = to;
		getServer().out.println(name + " teleported to " + to);
	}
}
