// Stand-in for the Bukkit API, written for this project: only what the Keys plug-in and the stand-in server use.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** An open inventory: raw slots run through the top inventory, then through the player's 36 slots. */
public class InventoryView {

	private final HumanEntity player;
	private final Inventory top;

	public InventoryView(HumanEntity player, Inventory top) {
		this.player = player;
		this.top = top;
	}

	public HumanEntity getPlayer() {
		return player;
	}

	public Inventory getTopInventory() {
		return top;
	}

	public String getTitle() {
		return top.getTitle();
	}

	private Inventory inventoryOf(int rawSlot) {
		return rawSlot < top.getSize() ? top : player.getInventory();
	}

	private int slotOf(int rawSlot) {
		return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize();
	}

	public ItemStack getItem(int rawSlot) {
		return inventoryOf(rawSlot).getItem(slotOf(rawSlot));
	}

	public void setItem(int rawSlot, ItemStack item) {
		inventoryOf(rawSlot).setItem(slotOf(rawSlot), item);
	}
}
