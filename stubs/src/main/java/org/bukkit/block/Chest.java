// Stand-in for the Bukkit API, written for this project: only what the Keys plug-in and the stand-in server use.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** A chest; beside a chest of the same type, the two form a double chest with one inventory. */
public class Chest extends BlockState implements InventoryHolder {

	public Chest(Block block) {
		super(block);
	}

	@Override
	public Inventory getInventory() {
		final Location location = getLocation();
		final int[][] sides = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
		for (int[] side : sides) {
			final Block other = location.getWorld().getBlockAt((int) location.getX() + side[0], (int) location.getY(), (int) location.getZ() + side[1]);
			if (other.getType() == block.getType()) {
				// The side with the lower coordinate is the left one, and keeps the inventory
				final Block left = side[0] + side[1] < 0 ? other : block;
				final Block right = left == block ? other : block;
				return left.inventory(new DoubleChest(new Chest(left), new Chest(right)), 54, "Large Chest");
			}
		}
		return block.inventory(this, 27, "Chest");
	}
}
