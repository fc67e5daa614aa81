// Stand-in for the Bukkit API, written for this project: only what the Keys plug-in and the stand-in server use.
package org.bukkit;

public enum Material {
	AIR, STONE, OAK_DOOR, IRON_DOOR, CHEST, TRAPPED_CHEST, TRIPWIRE_HOOK, IRON_INGOT, IRON_NUGGET, STRING,
	WHITE_STAINED_GLASS_PANE, YELLOW_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE;

	/** The material of that name, or null when there is none. */
	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
