// Stand-in for the Bukkit API, written for this project: only what the Keys plug-in and the stand-in server use.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.data.type.Door;
import org.bukkit.inventory.ItemStack;

/** A world is a map of blocks; a block not set yet is air. */
public class World {

	private final String name;
	private final Map<List<Integer>, Block> blocks = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block(this, x, y, z));
	}

	public void dropItem(Location location, ItemStack item) {
		System.out.println("[" + name + "] dropped " + item + " at " + (int) location.getX() + "," + (int) location.getY() + "," + (int) location.getZ());
	}

	/** Sets a block, as the game does: a door fills this block and the one above, and replacing a door clears both halves. */
	public void place(int x, int y, int z, Material type) {
		final Block block = getBlockAt(x, y, z);
		if (block.getBlockData() instanceof Door) {
			block.otherHalf().set(Material.AIR, false);
		}
		block.set(type, false);
		if (block.getBlockData() instanceof Door) {
			getBlockAt(x, y + 1, z).set(type, true);
		}
	}
}
