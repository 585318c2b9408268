package org.bukkit;

/** Stand-in for Bukkit's ChatColor: the colour code ("§" and its character) put before a message. */
public enum ChatColor {
	AQUA('b'), BLUE('9'), GOLD('6'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
