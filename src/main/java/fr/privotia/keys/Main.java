/*
 * Runs a Bukkit plugin that ties locks on blocks to custom key items. On enable it registers the
 * listener and the keys command, writes the default config and builds crafting recipes from it. It
 * then reads every saved lock from locks.yml into the shared LockManager. Locks are stored as
 * strings ("x,y,z,world" locations and comma-joined id lists), and each save or delete rewrites
 * locks.yml at once. A key item fits a lock when its type, custom model data and one of its lore
 * lines match what the config and the lock hold.
 */
package fr.privotia.keys;

import com.google.common.base.Joiner;

import fr.privotia.keys.commands.Commands;
import fr.privotia.keys.locks.Lock;
import fr.privotia.keys.locks.LockManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

@SuppressWarnings("unused")
public class Main extends JavaPlugin {

	/**
	 * In-memory store of all locks, filled from locks.yml during onEnable and shared with the
	 * listener and command through getLockManager.
	 */
	private LockManager lockManager = new LockManager();

	private File lockFile;
	private YamlConfiguration lockConfig;
	/**
	 * Keys of every recipe added in setRecipes, one per craftable lock, hook and bunch item.
	 */
	private List<NamespacedKey> newRecipes = new ArrayList<>();

	@Override
	public void onEnable() {
		super.onEnable();

		getServer().getPluginManager().registerEvents(new Listeners(this), this);

		getCommand("keys").setExecutor(new Commands(this));

		// The default config is written first because setRecipes reads the locks, hooks and bunch
		// sections from it.
		saveDefaultConfig();
		setRecipes();

		// Creating lock file

		if (!getDataFolder().exists())
			getDataFolder().mkdir();

		this.lockFile = new File(getDataFolder() + File.separator + "locks.yml");

		if (!this.lockFile.exists())
			try {
				this.lockFile.createNewFile();
			} catch (final IOException e1) {
				e1.printStackTrace();
			}

		// A freshly created empty file loads as an empty configuration, so it has no "locks"
		// section and the loop below is skipped.
		this.lockConfig = YamlConfiguration.loadConfiguration(this.lockFile);

		// Saving locks in config to memory

		final ConfigurationSection lockSection = this.lockConfig.getConfigurationSection("locks");
		// No saved locks yet; returning here is harmless because listeners, command and recipes
		// are already set up.
		if (lockSection == null) {
			return;
		}

		// getKeys(false) yields only the direct children, one entry per saved lock name.
		for (final String lockName : lockSection.getKeys(false)) {
			final String location = lockSection.getString(lockName + ".location");
			final String material = lockSection.getString(lockName + ".material");
			final String key = lockSection.getString(lockName + ".key");
			final String id = lockSection.getString(lockName + ".id");
			final String player = lockSection.getString(lockName + ".keyOwner");
			// If the id entry is missing, stringToList passes null through, so the lock gets a
			// null id list.
			final Lock lock = new Lock(stringToLoc(location), Material.getMaterial(material), key, stringToList(id), player);
			getLockManager().newLock(lock);
		}
	}

	public static void main(String[] args) {
	}

	/**
	 * Parses the "x,y,z,world" form written by locToString; for example "10,64,-3,world" gives
	 * block coordinates 10, 64, -3 in the world named "world". Fewer than four parts throws an
	 * ArrayIndexOutOfBoundsException.
	 */
	public Location stringToLoc(String string) {
		final String[] parsedLoc = string.split(",");
		final double x = Double.valueOf(parsedLoc[0]);
		final double y = Double.valueOf(parsedLoc[1]);
		final double z = Double.valueOf(parsedLoc[2]);
		final String world = parsedLoc[3];
		return new Location(Bukkit.getWorld(world), (int) x, (int) y, (int) z);
	}

	public String locToString(Location location) {
		// Casting to int truncates toward zero, so x = 12.9 is stored as 12 and x = -3.7 as -3.
		return (int) location.getX() + "," + (int) location.getY() + "," + (int) location.getZ() + "," + location.getWorld().getName();
	}

	/**
	 * Splits a comma list such as "3,7" into [3, 7]; null gives null, and any non-numeric part
	 * throws NumberFormatException.
	 */
	public List<Integer> stringToList(String string) {
		if (string != null) {
			final String[] parsedId = string.split(",");
			final List<Integer> id = new ArrayList<>();
			for (final String str : parsedId) {
				id.add(Integer.parseInt(str));
			}
			return id;
		}
		return null;
	}

	public String listToString(List<Integer> id) {
		// Inverse of stringToList: [3, 7] becomes "3,7", the form stored under each lock's id.
		return Joiner.on(",").join(id);
	}

	// Config management

	public void saveLockConfig(String lockName, Location location, Material material, String key, String id, String player) {
		this.lockConfig.set("locks." + lockName + ".location", locToString(location));
		this.lockConfig.set("locks." + lockName + ".material", material.toString());
		this.lockConfig.set("locks." + lockName + ".key", key);
		this.lockConfig.set("locks." + lockName + ".id", id);
		this.lockConfig.set("locks." + lockName + ".keyOwner", player);
		try {
			this.lockConfig.save(this.lockFile);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public void delLockConfig(String lockName) {
		// Setting the whole locks.<lockName> path to null removes the lock and all of its fields
		// before the file is saved.
		this.lockConfig.set("locks." + lockName, null);
		try {
			this.lockConfig.save(this.lockFile);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public void changeKeyIdConfig(String lockName, List<Integer> idList) {
		// Only the id entry is replaced; location, material, key and owner stay as saved.
		this.lockConfig.set("locks." + lockName + ".id", listToString(idList));
		try {
			this.lockConfig.save(this.lockFile);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public List<Material> getDoors() {
		final List<Material> doors = new ArrayList<>();
		// The "doors" entry is a comma list of material names; a name that matches no Material
		// adds a null entry.
		for (String string : getConfig().getString("doors").split(",")) {
			doors.add(Material.getMaterial(string));
		}
		return doors;
	}

	public List<Material> getChests() {
		final List<Material> chests = new ArrayList<>();
		for (String string : getConfig().getString("chests").split(",")) {
			chests.add(Material.getMaterial(string));
		}
		return chests;
	}

	/**
	 * Example: a door whose halves are at y=64 and y=65, clicked at y=65, is reported at y=64, so
	 * both halves resolve to the same lock location.
	 */
	public Location getLoc(Location loc, Material mat) {
		final World world = loc.getWorld();
		double x = loc.getX();
		double y = loc.getY();
		double z = loc.getZ();
		final List<Material> doors = getDoors();
		// For the upper half of a door, use the lower block's location
		if ((doors.contains(world.getBlockAt((int) x, (int) y, (int) z).getType()))
				&& world.getBlockAt((int) x, (int) y - 1, (int) z).getType() == world
						.getBlockAt((int) x, (int) y, (int) z).getType()) {
			y = y - 1;
		}
		return new Location(world, x, y, z);
	}

	/**
	 * Checks in order: the item type equals the lock's configured item or the bunch item, its
	 * custom model data equals either model, and some lore line is the blue "<name> : <id> :
	 * <location>" for any id of the lock. With name "Iron key", id 3 and location
	 * "10,64,-3,world", the lore must hold ChatColor.BLUE + "Iron key : 3 : 10,64,-3,world".
	 */
	public Boolean checkKey(Lock lock, ItemStack item) {
		final String key = lock.getKey();
		final Material lockItem = Material
				.getMaterial(getConfig().getString("locks." + key + ".item"));
		final Integer lockModel = getConfig().getInt("locks." + key + ".model");
		final List<Integer> lockIds = lock.getId();
		Material bunchItem;
		Integer bunchModel;
		// When the bunch is disabled both values are null, so only the lock's own item type and
		// model can match.
		if (getConfig().getBoolean("bunch.enabled")) {
			bunchItem = Material.getMaterial(getConfig().getString("bunch.item"));
			bunchModel = getConfig().getInt("bunch.model");
		} else {
			bunchItem = null;
			bunchModel = null;
		}

		Material itemType = item.getType();

		if ((lockItem == itemType || bunchItem == itemType) && item.hasItemMeta() && item.getItemMeta().hasCustomModelData()) {
			// The null check on bunchModel comes before the comparison, which unboxes it to
			// compare with the int model data.
			if (lockModel == item.getItemMeta().getCustomModelData()
					|| (bunchModel != null && bunchModel == item.getItemMeta().getCustomModelData())) {
				for (Integer id : lockIds) {
					if (item.getItemMeta().hasLore()
							&& item.getItemMeta().getLore().contains(ChatColor.BLUE
									+ getConfig().getString("locks." + key + ".name") + " : " + id + " : "
									+ locToString(lock.getLocation()))) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Returns the first configured lock name whose item type and model data both match; lore is
	 * not checked. Returns null when the item has no meta, no model data or no match.
	 */
	public String getKey(ItemStack item) {
		if (item.hasItemMeta()) {
			if (item.getItemMeta().hasCustomModelData()) {
				for (final String lockName : getConfig().getConfigurationSection("locks").getKeys(false)) {
					final Material lockMaterial = Material.getMaterial(getConfig()
							.getConfigurationSection("locks").getString(lockName + ".item"));
					final Integer lockModel = getConfig().getConfigurationSection("locks")
							.getInt(lockName + ".model");
					if (item.getType() == lockMaterial
							&& item.getItemMeta().getCustomModelData() == lockModel) {
						return lockName;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Each lock, hook and the bunch gets a shaped 3x3 recipe unless its craft entry is "false".
	 * The craft entry must list nine material names in row order, filling slots A to I; fewer than
	 * nine throws IndexOutOfBoundsException.
	 */
	public void setRecipes() {
		Plugin plugin = getPlugin(Main.class);
		// Lock recipe
		for (String lockName : getConfig().getConfigurationSection("locks").getKeys(false)) {
			if (!getConfig().getString("locks." + lockName + ".craft").equals("false")) {

				final ItemStack item = new ItemStack(Material
						.getMaterial(getConfig().getString("locks." + lockName + ".item")));
				final ItemMeta meta = item.getItemMeta();
				meta.setDisplayName(
						ChatColor.RESET + getConfig().getString("locks." + lockName + ".name"));
				// The custom model data set here is the value checkKey and getKey later compare
				// against.
				meta.setCustomModelData(getConfig().getInt("locks." + lockName + ".model"));
				item.setItemMeta(meta);

				String craftItems = getConfig().getString("locks." + lockName + ".craft");
				String[] parsedCraftItems = craftItems.split(",");
				List<Material> craft = new ArrayList<>();
				for (String str : parsedCraftItems) {
					craft.add(Material.getMaterial(str));
				}

				// The recipe key is the lock name under this plugin's namespace.
				NamespacedKey key = new NamespacedKey(plugin, lockName);
				ShapedRecipe recipe = new ShapedRecipe(key, item);
				recipe.shape("ABC", "DEF", "GHI");
				recipe.setIngredient('A', craft.get(0));
				recipe.setIngredient('B', craft.get(1));
				recipe.setIngredient('C', craft.get(2));
				recipe.setIngredient('D', craft.get(3));
				recipe.setIngredient('E', craft.get(4));
				recipe.setIngredient('F', craft.get(5));
				recipe.setIngredient('G', craft.get(6));
				recipe.setIngredient('H', craft.get(7));
				recipe.setIngredient('I', craft.get(8));

				plugin.getServer().addRecipe(recipe);
				getNewRecipes().add(key);
			}
		}

		// Hook recipe
		for (String hookName : getConfig().getConfigurationSection("hooks").getKeys(false)) {
			if (!getConfig().getString("hooks." + hookName + ".craft").equals("false")) {

				final ItemStack item = new ItemStack(Material
						.getMaterial(getConfig().getString("hooks." + hookName + ".item")));
				final ItemMeta meta = item.getItemMeta();
				meta.setDisplayName(
						ChatColor.RESET + getConfig().getString("hooks." + hookName + ".name"));
				meta.setCustomModelData(getConfig().getInt("hooks." + hookName + ".model"));
				// Unlike lock and bunch results, a hook recipe yields the configured amount of
				// items per craft.
				item.setAmount(getConfig().getInt("hooks." + hookName + ".amount"));
				item.setItemMeta(meta);

				String craftItems = getConfig().getString("hooks." + hookName + ".craft");
				String[] parsedCraftItems = craftItems.split(",");
				List<Material> craft = new ArrayList<>();
				for (String str : parsedCraftItems) {
					craft.add(Material.getMaterial(str));
				}

				NamespacedKey key = new NamespacedKey(plugin, hookName);
				ShapedRecipe recipe = new ShapedRecipe(key, item);
				recipe.shape("ABC", "DEF", "GHI");
				recipe.setIngredient('A', craft.get(0));
				recipe.setIngredient('B', craft.get(1));
				recipe.setIngredient('C', craft.get(2));
				recipe.setIngredient('D', craft.get(3));
				recipe.setIngredient('E', craft.get(4));
				recipe.setIngredient('F', craft.get(5));
				recipe.setIngredient('G', craft.get(6));
				recipe.setIngredient('H', craft.get(7));
				recipe.setIngredient('I', craft.get(8));

				plugin.getServer().addRecipe(recipe);
				getNewRecipes().add(key);
			}
		}
		
		// Bunch of keys recipe
		if (!getConfig().getString("bunch.craft").equals("false")) {
			
			final ItemStack item = new ItemStack(Material.getMaterial(getConfig().getString("bunch.item")));
			final ItemMeta meta = item.getItemMeta();
			meta.setDisplayName(ChatColor.RESET + getConfig().getString("bunch.name"));
			meta.setCustomModelData(getConfig().getInt("bunch.model"));
			item.setItemMeta(meta);
			
			String craftItems = getConfig().getString("bunch.craft");
			String[] parsedCraftItems = craftItems.split(",");
			List<Material> craft = new ArrayList<>();
			for (String str : parsedCraftItems) {
				craft.add(Material.getMaterial(str));
			}
			
			// The bunch uses the fixed key "bunch", since there is only one such item.
			NamespacedKey key = new NamespacedKey(plugin, "bunch");
			ShapedRecipe recipe = new ShapedRecipe(key, item);
			recipe.shape("ABC", "DEF", "GHI");
			recipe.setIngredient('A', craft.get(0));
			recipe.setIngredient('B', craft.get(1));
			recipe.setIngredient('C', craft.get(2));
			recipe.setIngredient('D', craft.get(3));
			recipe.setIngredient('E', craft.get(4));
			recipe.setIngredient('F', craft.get(5));
			recipe.setIngredient('G', craft.get(6));
			recipe.setIngredient('H', craft.get(7));
			recipe.setIngredient('I', craft.get(8));
			
			plugin.getServer().addRecipe(recipe);
			getNewRecipes().add(key);
		}

	}

	/**
	 * Returns the online player whose display name equals the given string exactly, or falls back
	 * to the given player when none matches.
	 */
	public Player checkPlayer2(Player player, String string) {
		for (final Player player2 : Bukkit.getServer().getOnlinePlayers()) {
			if (player2.getDisplayName().equals(string)) {
				return player2;
			}
		}
		return player;
	}

	/**
	 * Returns the parsed integer, or null for null input and for text that is not a valid int.
	 */
	public Integer tryValue(String string) {
		Integer i = null;
		if (string != null) {
			try {
				i = Integer.valueOf(string);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return i;
	}

	public List<NamespacedKey> getNewRecipes() {
		return newRecipes;
	}

	public LockManager getLockManager() {
		return this.lockManager;
	}
}
