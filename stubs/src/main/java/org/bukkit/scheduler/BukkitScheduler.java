package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's BukkitScheduler: repeating tasks that the stand-in server runs tick by
 * tick, asynchronous ones on a thread of their own. A run that throws is printed and the task
 * goes on.
 */
public class BukkitScheduler {
	private final List<Task> tasks = new CopyOnWriteArrayList<>();
	private final Executor async = Executors.newCachedThreadPool(run -> {
		Thread thread = new Thread(run, "Scheduler async");
		thread.setDaemon(true);
		return thread;
	});
	private long now;

	/** The first run comes delay ticks from now (0: the next tick), then one every period ticks. */
	public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(plugin, task, now + Math.max(delay, 1), Math.max(period, 1), Runnable::run));
	}

	public void scheduleAsyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(plugin, task, now + Math.max(delay, 1), Math.max(period, 1), async));
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	/**
	 * One server tick: each task that is due runs, unless a run before it cancelled it (the loop
	 * goes over a snapshot of the list).
	 */
	public void tick() {
		now++;
		for (Task task : tasks) {
			if (task.next <= now && tasks.contains(task)) {
				task.next = now + task.period;
				task.executor.execute(() -> {
					try {
						task.runnable.run();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				});
			}
		}
	}

	private static class Task {
		final JavaPlugin plugin;
		final Runnable runnable;
		final long period;
		final Executor executor;
		long next;

		Task(JavaPlugin plugin, Runnable runnable, long next, long period, Executor executor) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.next = next;
			this.period = period;
			this.executor = executor;
		}
	}
}
