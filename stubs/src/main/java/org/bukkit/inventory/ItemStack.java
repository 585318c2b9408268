package org.bukkit.inventory;

/** Stand-in for Bukkit's ItemStack: items of one numeric id. */
public class ItemStack {
	private final int typeId;

	public ItemStack(int typeId, int amount) {
		this.typeId = typeId;
	}

	public int getTypeId() {
		return typeId;
	}
}
