// Stand-in for the Bukkit API, written for this project: only what the Keys plug-in and the stand-in server use.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

public class Door extends BlockData {

	private boolean open;

	public Door(boolean open) {
		this.open = open;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
