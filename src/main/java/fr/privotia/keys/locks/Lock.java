/*
 * Holds one lock: its block location and material, its key type, a player string, and the ids of
 * the keys that open it. Only the id list can be replaced after construction.
 */
package fr.privotia.keys.locks;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;

public class Lock {
	
	private Location location;
	private Material material;
	private String key;
	private List<Integer> id;
	private String player;

	public Lock(Location location, Material material, String key, List<Integer> id, String player){
		this.location = location;
		this.material = material;
		this.key = key;
		this.id = id;
		this.player = player;
	}
	
	public Location getLocation(){
		return location;
	}
	
	public String getKey(){
		return key;
	}
	
	/**
	 * Returns the list itself, so a caller changing it changes this lock.
	 */
	public List<Integer> getId(){
		return id;
	}
	
	public void setId(List<Integer> id){
		this.id = id;
	}
	
	public String getPlayer(){
		return player;
	}
}
