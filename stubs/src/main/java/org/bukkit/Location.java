package org.bukkit;

/** Stand-in for Bukkit's Location: a point in a world. */
public class Location {
	private final World world;
	private final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	/** "WORLD X Y Z", as the stand-in server prints a place; whole numbers without ".0". */
	@Override
	public String toString() {
		return world.getName() + " " + number(x) + " " + number(y) + " " + number(z);
	}

	private static String number(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}
}
