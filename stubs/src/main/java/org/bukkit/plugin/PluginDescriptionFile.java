package org.bukkit.plugin;

/** Stand-in for Bukkit's PluginDescriptionFile: the plug-in's name from plugin.yml. */
public class PluginDescriptionFile {
	private final String name;

	public PluginDescriptionFile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
