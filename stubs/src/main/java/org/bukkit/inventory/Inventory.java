// Stand-in for the Bukkit API, written for this project: only what the Keys plug-in and the stand-in server use.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/** Slots holding items; getItem gives the item itself, so a change to it shows in the inventory. */
public class Inventory {

	private final InventoryHolder holder;
	private final String title;
	private final ItemStack[] items;

	public Inventory(InventoryHolder holder, int size, String title) {
		this.holder = holder;
		this.title = title;
		this.items = new ItemStack[size];
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return items.length;
	}

	/** The item in the slot, or null when it is empty. */
	public ItemStack getItem(int slot) {
		return items[slot];
	}

	/** Air, or an amount under 1, empties the slot. */
	public void setItem(int slot, ItemStack item) {
		items[slot] = item == null || item.getType() == Material.AIR || item.getAmount() < 1 ? null : item;
	}

	/** Puts each item onto a stack of the same kind with room for it, else into the first empty slot; gives back, by index, the items that find neither. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		final HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int index = 0; index < add.length; index++) {
			final int slot = slotFor(add[index]);
			if (slot < 0) {
				left.put(index, add[index]);
			} else if (items[slot] == null) {
				setItem(slot, add[index]);
			} else {
				items[slot].setAmount(items[slot].getAmount() + add[index].getAmount());
			}
		}
		return left;
	}

	private int slotFor(ItemStack item) {
		for (int slot = 0; slot < items.length; slot++) {
			// Items of the same type and meta stack, up to 64
			if (items[slot] != null && items[slot].getType() == item.getType() && items[slot].getItemMeta().toString().equals(item.getItemMeta().toString())
					&& items[slot].getAmount() + item.getAmount() <= 64) {
				return slot;
			}
		}
		for (int slot = 0; slot < items.length; slot++) {
			if (items[slot] == null) {
				return slot;
			}
		}
		return -1;
	}
}
