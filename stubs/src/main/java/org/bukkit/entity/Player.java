// Stand-in for the Bukkit API, written for this project: only what the Keys plug-in and the stand-in server use.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** A player standing at 0 64 0; what the plug-in sends it is printed on the console. */
public class Player extends HumanEntity implements CommandSender {

	private final String name;
	private final World world;
	private final Set<String> permissions = new HashSet<>();
	private final Set<String> recipes = new TreeSet<>();
	private boolean op;
	private boolean sneaking;
	private boolean playedBefore;
	private Block target;
	private InventoryView view;

	public Player(String name, World world) {
		this.name = name;
		this.world = world;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public UUID getUniqueId() {
		// An id from the name alone, unlike a real server, where it comes from the player's
		// account.
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** An operator has every permission. */
	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	public void addPermission(String permission) {
		permissions.add(permission);
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	public void setPlayedBefore() {
		playedBefore = true;
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return new Location(world, 0, 64, 0);
	}

	/** The block the player faces, or null. */
	public Block getTargetBlockExact(int maxDistance) {
		// The distance is ignored; this gives the block set by setTarget, unlike Bukkit, which
		// traces the line of sight.
		return target;
	}

	public void setTarget(Block target) {
		this.target = target;
	}

	public int discoverRecipes(Collection<NamespacedKey> keys) {
		int discovered = 0;
		for (NamespacedKey key : keys) {
			if (recipes.add(key.toString())) {
				discovered++;
			}
		}
		System.out.println("[" + name + "] knows the recipes " + recipes);
		return discovered;
	}

	/**
	 * Only prints the sound; location, volume and pitch are ignored, where Bukkit plays it to the
	 * player's client.
	 */
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		System.out.println("[" + name + "] sound " + sound);
	}

	public InventoryView getOpenInventory() {
		// Null with nothing open, unlike Bukkit, which then gives a view of the player's own
		// inventory.
		return view;
	}

	/** Opens a view of the inventory, closing the one open before. */
	public void openInventory(Inventory inventory) {
		closeInventory();
		view = new InventoryView(this, inventory);
		System.out.println("[" + name + "] opens " + inventory.getTitle());
	}

	public void closeInventory() {
		if (view != null) {
			final InventoryView closed = view;
			view = null;
			Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(closed));
		}
	}
}
