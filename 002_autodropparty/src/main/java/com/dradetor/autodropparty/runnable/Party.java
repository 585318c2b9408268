/*
 * Runs as a repeating drop-party task that counts its remaining runs down. On each run it scatters
 * random items from "Alloweditems" through a cube around the party's stored x and z, centred at
 * height 150. When the count reaches zero it calls killParty instead of dropping. With length 3,
 * two runs drop items and the third ends the party.
 */
package com.dradetor.autodropparty.runnable;

import com.dradetor.autodropparty.AutoDropParty;

import java.util.List;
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
		this.plugin = instance;
		this.label = name;
		this.length = time;
	}

	@Override
	public void run() {
		YamlConfiguration config = (YamlConfiguration) plugin.getConfig();
		// The list is re-read on every run, so additem and removeitem take effect on the next
		// drop.
		List<Integer> list = config.getIntegerList("Alloweditems");
		length -= 1;
		if (length > 0) {
			if (length != null) {
				Integer size = config.getInt(label + ".size");
				World world = plugin.getServer().getWorld(
						config.getString(label + ".location.world"));
				double x = config.getInt(label + ".location.x");
				// Items are dropped around a fixed height above the party area
				double y = 150;
				double z = config.getInt(label + ".location.z");
				// The cube has sides of 2*size; size 5 gives 1000 positions, or about 5.7 expected
				// drops per run.
				double x1 = x - size;
				double z1 = z - size;
				double x2 = x + size;
				double z2 = z + size;
				double y1 = y - size;
				double y2 = y + size;
				Random generator = new Random();
				for (double i = 0; i < x2 - x1; i++) {
					for (double j = 0; j < z2 - z1; j++) {
						for (double k = 0; k < y2 - y1; k++) {
							Location loc = new Location(world, x1+i, y1+k, z1+j);
							// Each block in the area has a 1 in 175 chance to drop an item
							if (generator.nextInt(175) == 0 && !list.isEmpty()){
						        synchronized(list){
									// The chosen entry is used as a numeric item id, one item per
									// drop.
									int itemID = list.get(generator.nextInt(list.size()));
									world.dropItemNaturally(loc,new ItemStack(itemID,1));
						        }
							}
						}
					}
				}
			}
		} else {
			plugin.killParty();
		}
	}
}
