// Stand-in for a Minecraft server, written for this project: one world, the players on the console, and the plug-in it loads.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final File folder;
	private final World world = new World("world");
	private final Map<String, Player> players = new HashMap<>();
	private final List<Player> online = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private JavaPlugin plugin;

	/** A server whose plug-ins keep their data in folder/plugins. */
	public Server(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public Collection<Player> getOnlinePlayers() {
		return online;
	}

	public Player getPlayer(String name) {
		for (Player player : online) {
			// Finds only an online player whose name equals the given one, ignoring case; Bukkit's
			// getPlayer also accepts a matching name prefix.
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	/**
	 * Only prints the recipe and always returns true; Bukkit registers it with the crafting
	 * manager and can return false.
	 */
	public boolean addRecipe(ShapedRecipe recipe) {
		System.out.println("recipe " + recipe);
		return true;
	}

	/** Loads the plug-in from its jar (or classes folder) as named by its plugin.yml, and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(File jar) throws IOException, ReflectiveOperationException {
		final URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		final Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		final String name = (String) description.get("name");
		final Map<String, PluginCommand> commands = new HashMap<>();
		final Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
			commands.put(command.getKey(), new PluginCommand(command.getKey(), (String) command.getValue().get("usage")));
		}
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(folder, "plugins" + File.separator + name), commands);
		System.out.println("enabling " + name + " " + description.get("version"));
		plugin.onEnable();
		return plugin;
	}

	/** A player joins; the first join of a name has not played before. */
	public Player join(String name) {
		final Player player = players.computeIfAbsent(name, n -> new Player(n, world));
		if (!online.contains(player)) {
			online.add(player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
			player.setPlayedBefore();
		}
		return player;
	}

	public void quit(String name) {
		final Player player = getPlayer(name);
		if (player != null) {
			player.closeInventory();
			online.remove(player);
		}
	}

	public void stop() {
		System.out.println("disabling " + plugin.getName());
		plugin.onDisable();
	}
}
