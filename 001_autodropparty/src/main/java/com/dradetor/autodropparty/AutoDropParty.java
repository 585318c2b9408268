/*
 * Bukkit plugin entry point that hands /dparty to Commands, copies the bundled config.yml into the
 * data folder on first enable, and caches the Alloweditems list that Party draws drop ids from.
 * Every task the plugin owns is cancelled on disable or when killParty ends a party.
 */
package com.dradetor.autodropparty;

import com.dradetor.autodropparty.commands.Commands;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class AutoDropParty extends JavaPlugin {
	/**
	 * Item ids read once during onEnable; Party picks random entries from it on every run.
	 */
	public List<?> list;
	@Override
	public void onDisable() {
		this.getServer().getScheduler().cancelTasks(this);
	}

	@Override
	public void onEnable() {
		this.getCommand("dparty").setExecutor(new Commands(this));
		// Create Plugin Folder
		new File("plugins/AutoDropParty/").mkdir();
		// The copy runs before getConfig so that on a fresh install the first read sees the
		// bundled file.
		this.createDefaultConfiguration("config.yml");
		YamlConfiguration config = (YamlConfiguration) this.getConfig();
		this.list = config.getList("Alloweditems");

	}
	public void createDefaultConfiguration(String name) {
		// copy default config into plugin directory.
        InputStream input = null;
        File file = new File(this.getDataFolder(),name);
        // An existing file is left untouched so edits survive restarts; if the jar has no such
        // resource nothing is written.
        if(!file.exists()){
        	input = this.getClass().getResourceAsStream("/" + name);
            if (input != null) {
            FileOutputStream output = null;

                try {
                    output = new FileOutputStream(file);

                    byte[] buf = new byte[8192];
                    int length = 0;
                    // Copies the resource in 8 KB chunks until read reports end of stream; close
                    // failures in the finally block are ignored.
                    while ((length = input.read(buf)) > 0) {
                        output.write(buf, 0, length);
                    }

                    System.out.println(this.getDescription().getName()
                            + ": Default configuration file written: " + name);

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try{
                        if (input != null)
                            input.close();
                    } catch (IOException e){
                    }

                    try{
                        if (output != null)
                            output.close();
                    } catch (IOException e){
                    }
                }
            }
        }
	}
	/**
	 * Cancels every task this plugin scheduled, not only the party, then announces the end to all
	 * players.
	 */
	public void killParty() {
		this.getServer().getScheduler().cancelTasks(this);
		this.getServer().broadcastMessage(ChatColor.BLUE + "The DropParty has ended!");
	}
}
