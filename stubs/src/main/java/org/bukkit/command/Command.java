package org.bukkit.command;

/** Stand-in for Bukkit's Command: what an executor is handed as the command that was typed. */
public class Command {
}
