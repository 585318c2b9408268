package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's BukkitScheduler: repeating tasks that the stand-in server runs tick by
 * tick; asynchronous ones run on the tick too.
 */
public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<>();
	private long now;

	/** The first run comes delay ticks from now (0: the next tick), then one every period ticks. */
	public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(plugin, task, now + Math.max(delay, 1), Math.max(period, 1)));
	}

	public void scheduleAsyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		scheduleSyncRepeatingTask(plugin, task, delay, period);
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	/** One server tick: each task that is due runs, unless a run before it cancelled it. */
	public void tick() {
		now++;
		for (Task task : new ArrayList<>(tasks)) {
			if (task.next <= now && tasks.contains(task)) {
				task.next = now + task.period;
				task.runnable.run();
			}
		}
	}

	private static class Task {
		final JavaPlugin plugin;
		final Runnable runnable;
		final long period;
		long next;

		Task(JavaPlugin plugin, Runnable runnable, long next, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}
}
