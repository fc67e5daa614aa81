// Stand-in for the Bukkit API, written for this project: only what the Keys plug-in and the stand-in server use.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Door;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Block {

	private final World world;
	private final int x;
	private final int y;
	private final int z;
	private Material type = Material.AIR;
	private boolean upper;
	private boolean open;
	private Inventory inventory;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public BlockState getState() {
		return type.name().endsWith("CHEST") ? new Chest(this) : new BlockState(this);
	}

	/** A copy of the block's data: for a door, whether it is open. */
	public BlockData getBlockData() {
		return type.name().endsWith("_DOOR") ? new Door(open) : new BlockData();
	}

	public void setBlockData(BlockData data) {
		if (data instanceof Door door) {
			open = door.isOpen();
			otherHalf().open = open;
		}
	}

	/** Sets the block's type; upper marks the top half of a door. */
	public void set(Material type, boolean upper) {
		this.type = type;
		this.upper = upper;
		this.open = false;
		this.inventory = null;
	}

	/** The other half of a door. */
	public Block otherHalf() {
		return world.getBlockAt(x, upper ? y - 1 : y + 1, z);
	}

	/** The inventory kept in this block, made anew when none of that size is there. */
	public Inventory inventory(InventoryHolder holder, int size, String title) {
		if (inventory == null || inventory.getSize() != size) {
			inventory = new Inventory(holder, size, title);
		}
		return inventory;
	}
}
