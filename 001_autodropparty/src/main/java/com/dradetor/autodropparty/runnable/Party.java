/*
 * Repeating task that counts down its run budget and, on each run before it hits zero, scatters
 * random allowed items through a cube around the party's stored x and z, centred at height 150.
 */
package com.dradetor.autodropparty.runnable;

import com.dradetor.autodropparty.AutoDropParty;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class Party implements Runnable {
	AutoDropParty plugin;
	String label;
	Integer length;

	public Party(AutoDropParty instance, String name, Integer time) {
		plugin = instance;
		label = name;
		length = time;
	}

	public void run() {
		// The decrement comes first, so a length of 3 drops items on two runs and ends on the
		// third.
		length -= 1;
		if (length <= 0 || length == null) {
			plugin.killParty();
			return;
		}
		YamlConfiguration config = (YamlConfiguration) plugin.getConfig();
		Integer size = config.getInt(label+".size");
		World world = plugin.getServer().getWorld(config.getString(label+".location.world"));
		// Define boundaries
		double x = config.getInt(label+".location.x");
		double y = 150;
		double z = config.getInt(label+".location.z");
		// With size 5 and x = 100 the range is 95 to 105, which the loops walk as 10 positions per
		// axis, 1000 cells in all.
		double minX = x - size; double minZ = z - size;double maxX = x + size;double maxZ = z + size;
		double minY = y - size;double maxY = y + size;
		Random generator = new Random();
		for(double i = 0; i < maxX-minX; i++) {
			for(double ii = 0; ii < maxZ-minZ; ii++) {
				for(double iii = 0; iii < maxY-minY; iii++) {
					Location loc = new Location(world,minX+i,minY+iii,minZ+ii);
					// Each cell has a 1 in 175 chance, about 5.7 drops per run for those 1000
					// cells.
					if(generator.nextInt(175)==0 && !plugin.list.isEmpty()) {
						int itemID = (Integer) plugin.list.get(generator.nextInt(plugin.list.size())); 
						world.dropItemNaturally(loc, new ItemStack(itemID,1));
					}
				}
			}
		}
	}
}
