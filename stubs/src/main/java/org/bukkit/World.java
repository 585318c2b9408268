package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for Bukkit's World: a name and the entities in it, which only the server's own thread
 * may add to.
 */
public class World {
	private final Server server;
	private final String name;
	private final List<Entity> entities = new ArrayList<>();

	public World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public Server getServer() {
		return server;
	}

	public String getName() {
		return name;
	}

	public List<Entity> getEntities() {
		return entities;
	}

	public Item dropItemNaturally(Location location, ItemStack item) {
		if (!server.isPrimaryThread())
			throw new IllegalStateException("Asynchronous entity add!");
		server.out.println("dropped item " + item.getTypeId() + " at " + location);
		return new Item(location, item);
	}
}
