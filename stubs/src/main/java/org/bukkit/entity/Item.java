package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's Item: an item stack lying in a world. */
public class Item extends Entity {
	private final ItemStack stack;

	public Item(Location location, ItemStack stack) {
		super(location);
		this.stack = stack;
	}

	public void remove() {
		if (location.getWorld().getEntities().remove(this))
			getServer().out.println("removed item " + stack.getTypeId() + " at " + location);
	}
}
