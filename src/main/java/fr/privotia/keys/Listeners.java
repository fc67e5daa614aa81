/*
 * Protects locked doors and chests, binds blank keys to blocks, runs a lock-picking game for hook
 * items, and stores keys as lore lines on a "bunch" item, all as Bukkit event handlers. Locks are
 * looked up through the lock manager by location, and the location is usually first passed through
 * main.getLoc with the block's type, as when a lock is created. Locks are saved in config under
 * "lock-" plus main.locToString. A hook GUI opened on right-click records per-player state in two
 * maps, which the click handler reads back. GUIs are recognised only by their titles, which are
 * built from config strings.
 */
package fr.privotia.keys;

import fr.privotia.keys.locks.Lock;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.block.data.type.Door;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Listeners implements Listener {

	private Main main;
	/**
	 * Per player, whether the lock-breaking toggle in his latest hook GUI is on. It is reset to
	 * false each time a hook GUI opens and flipped by clicks on the yellow or red pane.
	 */
	private Map<UUID, Boolean> delLockHook = new HashMap<UUID, Boolean>();
	/**
	 * Location of the lock that the player's latest hook GUI offered to break. It is only written
	 * when the yellow pane is shown.
	 */
	private Map<UUID, Location> locLockHook = new HashMap<UUID, Location>();
	/**
	 * Source of key ids. nextInt(99999) gives a value from 0 to 99998.
	 */
	private final SecureRandom keyIdRandom = new SecureRandom();

    public Listeners(Main main) {
        this.main = main;
    }

    //	When a player does his first join, give him the recipes
    @EventHandler
    public void onFirstJoin(PlayerJoinEvent e) {
    	Player player = e.getPlayer();
        if (!player.hasPlayedBefore()) {
            // hasPlayedBefore is false only on the first join, so the recipes are unlocked once
            // per player.
            player.discoverRecipes(main.getNewRecipes());
        }
    }

// 	When a player breaks a door or a chest
	@EventHandler
	public void onDoorBreaking(BlockBreakEvent e) {
		if (e.getBlock() != null) {	// Check if block is not empty
			Block block = e.getBlock();
			Player p = e.getPlayer();
			
			Location loc = block.getLocation();
			// Three spots are checked because the code can't tell which half of a two-block door
			// holds the lock: the block above, the block itself and the block below. These use the
			// raw location without main.getLoc.
			Location locAbove = new Location(loc.getWorld(), loc.getX(), loc.getY()+1, loc.getZ());
			Location locBefore = new Location(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ());
			Location locUnder = new Location(loc.getWorld(), loc.getX(), loc.getY()-1, loc.getZ());
		
			List<Material> doors = main.getDoors();
		    
		    // Either the broken block is a door, or a door stands on top of it and would go with
		    // it.
		    if (doors.contains(e.getBlock().getType()) || doors.contains(locAbove.getBlock().getType())) {
				Lock lockA = main.getLockManager().getLockByCo(locAbove);	// Lock above the block
				Lock lockB = main.getLockManager().getLockByCo(locBefore);	// Lock on the block itself
				Lock lockU = main.getLockManager().getLockByCo(locUnder);	// Lock below the block
				// Any single lock stops the break. Ops and non-ops get separate configured
				// messages, and an empty message string sends nothing.
				if(lockA != null || lockB != null || lockU != null) {
					if(p.isOp() && !main.getConfig().getString("messages.playerOp-breakingDoor").equals("")) {
						p.sendMessage("§a[Keys]§7" + main.getConfig().getString("messages.playerOp-breakingDoor"));			
					}
					if(!p.isOp() && !main.getConfig().getString("messages.playerNotOp-breakingDoor").equals("")) {
						p.sendMessage("§a[Keys]§7" + main.getConfig().getString("messages.playerNotOp-breakingDoor"));		
					}
					e.setCancelled(true);
				}
		    }

			List<Material> chests = main.getChests();
			
			// For chests, the block's own location is checked, plus both halves of a double chest,
			// so breaking the unlocked half of a locked pair is also refused.
			if(chests.contains(block.getType())) {
				Lock lockB = null;
				Lock lockBD2 = null;
				Lock lockBD3 = null;
				
				lockB = main.getLockManager().getLockByCo(locBefore);	// Lock on the block itself
				// The state must be checked as a Chest before the cast, because the chest list may
				// hold materials whose state is not a Chest.
				if (block.getState() instanceof Chest) {
					Chest ch = (Chest) block.getState();
					if (ch.getInventory().getHolder() instanceof DoubleChest) {
						DoubleChest dch = (DoubleChest) ch.getInventory().getHolder();

						Chest dch2 = (Chest) dch.getLeftSide();
				        Chest dch3 = (Chest) dch.getRightSide();
				        Location loc2 = main.getLoc(dch2.getLocation(), block.getType());
				        Location loc3 = main.getLoc(dch3.getLocation(), block.getType());
				        
				        lockBD2 = main.getLockManager().getLockByCo(loc2);
				        lockBD3 = main.getLockManager().getLockByCo(loc3);

					}
				}
				if(lockB != null || lockBD2 != null || lockBD3 != null) {
					if(p.isOp() && !main.getConfig().getString("messages.playerOp-breakingChest").equals("")) {
						p.sendMessage("§a[Keys]§7" + main.getConfig().getString("messages.playerOp-breakingChest"));			
					}
					if(!p.isOp() && !main.getConfig().getString("messages.playerNotOp-breakingChest").equals("")) {
						p.sendMessage("§a[Keys]§7" + main.getConfig().getString("messages.playerNotOp-breakingChest"));		
					}
					e.setCancelled(true);
				}
			}
		}
	}

// 	When a player opens a door or a chest
	@EventHandler
	public void onPlayerDoorOpen(PlayerInteractEvent e) {
		Block b = e.getClickedBlock();
		Player p = e.getPlayer();
		ItemStack i = e.getItem();
		
		List<Material> doors = main.getDoors();
		List<Material> chests = main.getChests();
		
		Lock lockB = null;
		Lock lockBD2 = null;
		Lock lockBD3 = null;

		// The clicked block is null for clicks in the air; those skip straight to the bunch
		// handling below.
		if (b != null) { // Check if interacting block is not empty
			if (b.getState() instanceof Chest) {
				Chest ch = (Chest) b.getState();
				if (ch.getInventory().getHolder() instanceof DoubleChest) {
					DoubleChest dch = (DoubleChest) ch.getInventory().getHolder();

					Chest dch2 = (Chest) dch.getLeftSide();
			        Chest dch3 = (Chest) dch.getRightSide();
			        Location loc2 = main.getLoc(dch2.getLocation(), b.getType());
			        Location loc3 = main.getLoc(dch3.getLocation(), b.getType());
			        
			        lockBD2 = main.getLockManager().getLockByCo(loc2);
			        lockBD3 = main.getLockManager().getLockByCo(loc3);
				}
			}
			
	        // This normalised location is also the one used below to create a new lock, so lookups
	        // and creation agree.
	        Location loc = main.getLoc(b.getLocation(), b.getType());
	        
			lockB = main.getLockManager().getLockByCo(loc);	// Check if interacting block
			
			// If the clicked half of a double chest has no lock, the lock of either half is used.
			// When both halves have one, the right half's lock wins, being assigned last.
			if (b.getType() != null) {
				if (lockB == null) {
					if(lockBD2 != null) { lockB = lockBD2; }
					if(lockBD3 != null) { lockB = lockBD3; }
				}
				if (lockB != null) {
					if(i != null) {												// If the hand is not empty
						if (main.checkKey(lockB, i)) {
							// Skipped when the item is the bunch item (same material and model).
							// In that case a sneak right-click goes on to open the bunch GUI below
							// instead of unbinding a key.
							if (i.getType() != Material.getMaterial(main.getConfig().getString("bunch.item")) || i.getItemMeta().getCustomModelData() != main.getConfig().getInt("bunch.model")) {
								if(e.getAction() == Action.RIGHT_CLICK_BLOCK && p.isSneaking()){
									// The value "false" means no permission is needed. Any other
									// value is the permission node to check.
									if("false".equals(main.getConfig().getString("other-permissions.remove-keys")) || p.hasPermission(main.getConfig().getString("other-permissions.remove-keys"))) {
										
										// The config name is "lock-x,y,z,world" from the lock's
										// truncated coordinates, e.g. (10, 64, -5) gives
										// "lock-10,64,-5,world", also when the other half of a
										// double chest was clicked. It must match the name used
										// when the lock was saved.
										String lockName = "lock-" + main.locToString(lockB.getLocation());
	
										// The id is read from the second " : " field of the lore,
										// in the format written when the key is bound ("name : id
										// : location"). With several lore lines, the last one
										// wins.
										List<String> newLore = i.getItemMeta().getLore();
										Integer idKey = null;
										for(String l : newLore) {
											String[] lSplit = l.split(" : ");
											idKey = Integer.parseInt(lSplit[1]);
										}
										
										// The id is removed from the lock, and the remaining ids
										// are written back to config. When no id is left, the lock
										// itself is deleted from memory and config.
										main.getLockManager().delId(lockB, idKey);
										main.changeKeyIdConfig(lockName, lockB.getId());
										if(lockB.getId().isEmpty()) {
											main.getLockManager().delLock(lockB);
											main.delLockConfig(lockName);
										}
										
										// The key loses its lore and gets the lock type's plain
										// name, which makes it a blank key again. Binding only
										// accepts items without lore.
										ItemStack newItem = new ItemStack(i);
										ItemMeta newItemMeta = newItem.getItemMeta();
										newItemMeta.setDisplayName(ChatColor.RESET + main.getConfig().getString("locks." + lockB.getKey() + ".name"));
										newItemMeta.setLore(null);
										newItem.setItemMeta(newItemMeta);
										p.getInventory().setItemInMainHand(newItem);
										
										e.setCancelled(true);
									} else {
										return;
									}
								}
							}
							
							// A right-click with the correct key and no sneaking returns without
							// cancelling, so the door or chest opens normally.
							if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
								if(!p.isSneaking()) {
									return;	
								}
							}
						} else {
							// The item is not a key for this lock, so each configured hook is
							// tried. A hook whose permission the player lacks is skipped.
							for(String number: main.getConfig().getConfigurationSection("hooks").getKeys(false)) {
								if("false".equals(main.getConfig().getString("hooks." + number + ".use-permission")) || p.hasPermission(main.getConfig().getString("hooks." + number + ".use-permission"))) {
									if (i.getType() == Material.getMaterial(main.getConfig().getString("hooks." + number + ".item")) && i.hasItemMeta() && i.getItemMeta().hasCustomModelData() && i.getItemMeta().getCustomModelData() == main.getConfig().getInt("hooks." + number + ".model")) {
										// The GUI has 45 slots. Its title is what onInventoryClick
										// matches to recognise it.
										Inventory inv = Bukkit.createInventory(null,  45,  ChatColor.GRAY + "[KEYS] - " + main.getConfig().getString("messages.hook-gui-name"));
										
										Integer strHook = main.getConfig().getInt("hooks." + number + ".strength");
										Integer strLock = main.getConfig().getInt("locks." + lockB.getKey() + ".strength");
										// Hook strength minus lock strength shifts the chance of
										// success. For example, hook 3 against lock 5 gives -2.
										Integer sum = strHook - strLock;
										
										List<Integer> choices = new ArrayList<Integer>();
										int total = 10;
										int middle = (int) Math.floor(total/2);
										int min = 0;
										int max = total;
										// f is the number of winning slots out of ten, clamped to
										// 0..10. With sum -2, f is 5-2 = 3; with hook 8 and lock
										// 1, 5+7 = 12 is clamped to 10, so every slot wins.
										int f = middle + sum;
										if(f < min) {
											f = min;
										} else if(f > max) {
											f = max;
										}
										
										for(int g = 0; g < total; g++) {
											choices.add(0);
										}
										if(f != 0) {
											// Picks f distinct positions by redrawing until it
											// hits a free one. This always ends, because f never
											// exceeds total.
											for(int h = 1; h <= f; h++) {
												int chosen = 0;
												while(chosen != 1) {
													int rand = new Random().nextInt(total);
													if (choices.get(rand) != 1) {
														choices.set(rand, 1);
														chosen = 1;
													}
												}
											}
										}
										
										// Ten GUI slots, matched in order to the ten entries of
										// choices.
										List<Integer> slots = new ArrayList<Integer>();
										slots.add(3);
										slots.add(5);
										slots.add(11);
										slots.add(15);
										slots.add(20);
										slots.add(24);
										slots.add(29);
										slots.add(33);
										slots.add(39);
										slots.add(41);
										
										int place = 0;
										for(Integer k : slots) {
											ItemStack hook = new ItemStack(i);
											hook.setAmount(1);
											ItemMeta metaHook = hook.getItemMeta();
											// HIDE_ENCHANTS is the only mark a winning copy
											// carries. onInventoryClick tests for it to decide
											// success.
											if(choices.get(place) == 1) {
												metaHook.addItemFlags(ItemFlag.HIDE_ENCHANTS);
											}
											metaHook.setDisplayName(ChatColor.RESET + main.getConfig().getString("hooks." + number + ".name"));
											hook.setItemMeta(metaHook);
											place++;
											inv.setItem(k, hook);
										}
										
										// Slot 0 holds an info pane. If enabled, it shows the
										// chance as f / 10. Its lore comes from a comma-separated
										// config string, one line per part.
										ItemStack inf = new ItemStack(Material.WHITE_STAINED_GLASS_PANE, 1);
								        ItemMeta metaInf = inf.getItemMeta();
								        metaInf.setDisplayName(ChatColor.RESET + main.getConfig().getString("messages.hook-gui-help-name"));
								        
								        List<String> loreInf=new ArrayList<String>();
								        if(main.getConfig().getBoolean("messages.hook-gui-help-displayChance")) {
									        loreInf.add(ChatColor.YELLOW + "Chances : " + ChatColor.AQUA + f + " / " + total);
								        }
							        	for (String d : main.getConfig().getString("messages.hook-gui-help-lore").split(",")) {
											loreInf.add(ChatColor.GRAY + d);
							        	}
							        	metaInf.setLore(loreInf);
							        
							        	inf.setItemMeta(metaInf);
							        	inv.setItem(0, inf);
							        	
							        	// These two maps hold, for each player, the choice from
							        	// his latest hook GUI and are read back in
							        	// onInventoryClick.
							        	delLockHook.put(p.getUniqueId(), false);
							        	// lock-breaking "false" never offers the pane and "true"
							        	// always does. Any other value offers it only when the
							        	// player owns the lock, meaning his UUID string was stored
							        	// as the lock's player when it was bound.
							        	if(!main.getConfig().getString("hooks." + number + ".lock-breaking").equals("false") && (main.getConfig().getString("hooks." + number + ".lock-breaking").equals("true") || lockB.getPlayer().equals(p.getUniqueId().toString()))) {
											ItemStack del = new ItemStack(Material.YELLOW_STAINED_GLASS_PANE, 1);
								        	ItemMeta metaDel = del.getItemMeta();
								        	metaDel.setDisplayName(ChatColor.RESET + main.getConfig().getString("messages.hook-gui-del-name"));
								        
								        	List<String> loreDel = new ArrayList<String>();
								        	loreDel.add(ChatColor.AQUA + main.locToString(lockB.getLocation()));
								        	for (String line : main.getConfig().getString("messages.hook-gui-del-lore").split(",")) {
												loreDel.add(ChatColor.GRAY + line);
								        	}
								        	metaDel.setLore(loreDel);
								        
								        	del.setItemMeta(metaDel);
								        	inv.setItem(8, del);
								        	
								        	locLockHook.put(p.getUniqueId(), lockB.getLocation());
							        	}
							        	
										p.openInventory(inv);
										
									}
								} else {
									continue;
								}
							}
							// A wrong item is always cancelled once every hook has been checked,
							// whether or not a hook GUI was opened. A hook lacking permission is
							// skipped.
							e.setCancelled(true);						}
					} else {
						// A locked block clicked with an empty hand is always blocked.
						e.setCancelled(true);
					}
				} else {
					// The block has no lock: a sneak-less right-click on a door or chest with a
					// blank key binds the key to it.
					if(i != null) {
						if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
							if (!p.isSneaking()) {
								if(doors.contains(b.getType()) || chests.contains(b.getType())) {
									// The returned name selects the "locks.<name>" config section.
									// A null result means the item is not treated as a key.
									String key = main.getKey(i);
									
									if(key != null) {
										// Keys that already have lore are bound ones and are not
										// bound again.
										if(!i.getItemMeta().hasLore()) {
											if("false".equals(main.getConfig().getString("locks." + key + ".set-permission")) || p.hasPermission(main.getConfig().getString("locks." + key + ".set-permission"))) {
												// Set key on a door
		
													Integer id = keyIdRandom.nextInt(99999);
													List<Integer> idList = new ArrayList<Integer>();
													idList.add(id);
			
													// The lock is created with the normalised location,
													// block type, lock type, a one-id list and the
													// owner's UUID string. The owner is read later to
													// decide whether the hook GUI offers lock breaking.
													lockB = new Lock(loc, b.getType(), key, idList, p.getUniqueId().toString());
													main.getLockManager().newLock(lockB);
			
													String lockName = "lock-" + main.locToString(loc);
			
													// The config name is built from the same normalised
													// location, so that unbinding and hook breaking can
													// later find it.
													main.saveLockConfig(lockName, loc, b.getType(), key, main.listToString(idList), p.getUniqueId().toString());
													
													// Give the key corresponding to the door
													
													ItemStack i_bis = new ItemStack(i);
											        ItemMeta iMeta = i_bis.getItemMeta();
											        iMeta.setDisplayName(ChatColor.RESET + main.getConfig().getString("locks." + lockB.getKey() + ".name"));
											        
											        List<String> loreList = new ArrayList<String>();
											        // This lore line carries the key's id and lock
											        // location. Unbinding splits it on " : ", and the
											        // bunch GUI uses its first field to rebuild a key.
											        loreList.add(ChatColor.BLUE + main.getConfig().getString("locks." + lockB.getKey() + ".name") + " : " + id + " : " + main.locToString(lockB.getLocation()));
											        iMeta.setLore(loreList);
											        
													i_bis.setItemMeta(iMeta);
													
													// One blank key is taken from the hand and a bound
													// copy with amount 1 is added to the inventory, or
													// dropped at the player's feet when it is full.
													i.setAmount(i.getAmount()-1);
													
													i_bis.setAmount(1);
													p.getInventory().setItemInMainHand(i);
													// addItem returns the stacks that did not fit, and
													// these are dropped.
													for (ItemStack left : p.getInventory().addItem(i_bis).values()) {
														p.getWorld().dropItem(p.getLocation(), left);
													}
													
													// Cancelled so that binding the key does not also
													// open the door or chest.
													e.setCancelled(true);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Reached on every right-click that did not return earlier, including clicks on unlocked
		// blocks or in the air.
		if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {	// Bunch of keys
			if(main.getConfig().getBoolean("bunch.enabled")) {
				if("false".equals(main.getConfig().getString("bunch.use-permission")) || p.hasPermission(main.getConfig().getString("bunch.use-permission"))) {
					if (p.isSneaking()) {
						if(i != null) {
							if (i.getType() == Material.getMaterial(main.getConfig().getString("bunch.item")) && i.hasItemMeta() && i.getItemMeta().hasCustomModelData() && i.getItemMeta().getCustomModelData() == main.getConfig().getInt("bunch.model")) {
								// The size comes from config. Bukkit needs chest inventory sizes
								// to be a multiple of 9.
								Inventory inv = Bukkit.createInventory(null,  main.getConfig().getInt("bunch.size"),  ChatColor.GRAY + "[KEYS] - " + main.getConfig().getString("bunch.name"));
								if (i.getItemMeta().hasLore()){
									List<String> newLore = i.getItemMeta().getLore();
									int in = 0;
									
									// Each lore line of the bunch becomes one key item, in slot
									// order from 0.
									for(String n : newLore) {
										String[] nSplit = n.split(" : ");
										String name = nSplit[0];
										String target = null;
										for(String key: main.getConfig().getConfigurationSection("locks").getKeys(false)) {
											// The lore's name field is matched against each lock
											// type's name with a blue prefix, as written when
											// binding. If nothing matches, the whole GUI is
											// abandoned with a console message.
											if(name.equals(ChatColor.BLUE + main.getConfig().getString("locks."+key+".name"))) {
												target = key;
											}
										}
										if (target == null) {
											System.out.println("[Keys] Error bunch of keys - Error on the name of the keys : one might have been changed");
											return;
										}
										ItemStack key_bunch = new ItemStack(Material.getMaterial(main.getConfig().getString("locks." + target + ".item")));
								        ItemMeta key_bunch_Meta = key_bunch.getItemMeta();
								        key_bunch_Meta.setDisplayName(ChatColor.RESET + main.getConfig().getString("locks." + target + ".name"));
								        key_bunch_Meta.setCustomModelData(main.getConfig().getInt("locks." + target + ".model"));
								        // The original lore line is kept whole, so the id and
								        // location survive when the close handler folds the keys
								        // back into lore.
								        key_bunch_Meta.setLore(Arrays.asList(n));
								        key_bunch.setItemMeta(key_bunch_Meta);
								        inv.setItem(in, key_bunch);
								        in++;
									}
								}
								p.openInventory(inv);
						    } 
						}
					}
				}
			}
		}
	}
	
	// When door opening (Redstones)
	@EventHandler
	public void onDoorRedstoneOn(BlockRedstoneEvent e) {
		Block b = e.getBlock();
		if(b != null) { // Check if block is not empty
			List<Material> doors = main.getDoors();
		
			if(doors.contains(b.getType())) { // Check if the block is a door
				Location loc = main.getLoc(b.getLocation(), b.getType());
		        
				Lock lockB = main.getLockManager().getLockByCo(loc);
				if (lockB != null) {
					// Forcing the new current to 0 keeps a locked door from being opened or closed
					// by redstone.
					e.setNewCurrent(0);
				}
			}
		}
	}
	
	// When door opening (Pistons)
	@EventHandler
	public void onPistonPushs(BlockPistonExtendEvent e) {
		// One locked door or chest among the pushed blocks cancels the whole extension.
		List<Block> blocks = e.getBlocks();
		for(Block b : blocks) {
			List<Material> doors = main.getDoors();
			List<Material> chests = main.getChests();
		
			if (doors.contains(b.getType()) || chests.contains(b.getType())) { // Check if the block is a door or a chest
				Lock lockB = null;
				Lock lockBD2 = null;
				Lock lockBD3 = null;
				
				if (b.getState() instanceof Chest) {
					Chest ch = (Chest) b.getState();
					if (ch.getInventory().getHolder() instanceof DoubleChest) {
						DoubleChest dch = (DoubleChest) ch.getInventory().getHolder();

						Chest dch2 = (Chest) dch.getLeftSide();
				        Chest dch3 = (Chest) dch.getRightSide();
				        Location loc2 = main.getLoc(dch2.getLocation(), b.getType());
				        Location loc3 = main.getLoc(dch3.getLocation(), b.getType());
				        
				        lockBD2 = main.getLockManager().getLockByCo(loc2);
				        lockBD3 = main.getLockManager().getLockByCo(loc3);

				        // A locked half of a double chest is enough, so the loop stops here.
				        if(lockBD2 != null || lockBD3 != null) {
				        	e.setCancelled(true);
				        	return;
				        }
					}
				}
				
				Location loc = main.getLoc(b.getLocation(), b.getType());
		        
				lockB = main.getLockManager().getLockByCo(loc);
				if (lockB != null) {
					e.setCancelled(true);
				}
			}
		}
	}
	
	// Clicks in the bunch of keys and hook inventories
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		String title = e.getView().getTitle();
		
		// The cast assumes that only players open these GUIs.
		Player p = (Player) e.getWhoClicked();
		
		if (title.equals(ChatColor.GRAY + "[KEYS] - " + main.getConfig().getString("bunch.name"))) {   // If bunch key
			// Raw slots at or above bunch.size are the player's own inventory. There, only bound
			// keys (key items with lore) may be clicked, so the bunch can only take real keys. The
			// shift and non-shift branches apply the same rule.
			if (e.isShiftClick() && e.getRawSlot() >= main.getConfig().getInt("bunch.size")) {
				if(e.getCurrentItem() != null) {
					if(main.getKey(e.getCurrentItem()) != null && e.getCurrentItem().getItemMeta().hasLore()) {
						return;
					} else {
						e.setCancelled(true);
					}
				}
			}
			if (!e.isShiftClick() && e.getRawSlot() >= main.getConfig().getInt("bunch.size")) {
				if(e.getCurrentItem() != null) {
					if(main.getKey(e.getCurrentItem()) != null && e.getCurrentItem().getItemMeta().hasLore()) {
						return;
					} else {
						e.setCancelled(true);
					}
				}
			}
		}
		if (title.equals(ChatColor.GRAY + "[KEYS] - " + main.getConfig().getString("messages.hook-gui-name"))) { // If hook
			// The block the player looks at within 7 blocks is taken as the block being picked. It
			// is read at click time, not when the GUI was opened.
			Block b = p.getTargetBlockExact(7);
			
			// Raw slots below 45 are the hook GUI itself, which is created with 45 slots. Nothing
			// may be put into it, as its items are lost on close. Other clicks in the player's own
			// inventory are left alone here.
			if(e.getRawSlot() < 45 || e.isShiftClick()) {
				e.setCancelled(true);
			}
			// Only clicks on an occupied GUI slot act. Every such click ends up cancelled at the
			// bottom of this block.
			if(e.getRawSlot() < 45 && e.getInventory().getItem(e.getRawSlot()) != null) {
				ItemStack sl = e.getInventory().getItem(e.getRawSlot());
				if(sl.getType() != null) {
					// The yellow and red panes are one toggle, yellow meaning off and red meaning
					// on, kept in delLockHook.
					if(sl.getType() == Material.YELLOW_STAINED_GLASS_PANE || sl.getType() == Material.RED_STAINED_GLASS_PANE) {
						if(delLockHook.get(p.getUniqueId()) == false) {
							delLockHook.put(p.getUniqueId(), true);
							sl.setType(Material.RED_STAINED_GLASS_PANE);
						} else {
							delLockHook.put(p.getUniqueId(), false);
							sl.setType(Material.YELLOW_STAINED_GLASS_PANE);
						}
					} 
					// Anything that is not air or a pane is one of the hook copies, so this click
					// is a picking attempt.
					if (sl.getType() != Material.AIR && sl.getType() != Material.WHITE_STAINED_GLASS_PANE && sl.getType() != Material.RED_STAINED_GLASS_PANE && sl.getType() != Material.YELLOW_STAINED_GLASS_PANE) {
						List<Material> doors = main.getDoors();
						List<Material> chests = main.getChests();
						// If the player has looked away from any door or chest, the attempt is
						// aborted before any hook is used up.
						if (!doors.contains(b.getType()) && !chests.contains(b.getType())) {
							e.setCancelled(true);
							p.closeInventory();
							p.playSound(p.getLocation(), Sound.BLOCK_ANVIL_PLACE, 1,1);
							if(!main.getConfig().getString("messages.hook-gui-playerGotAwayFromBlock").equals("")) {
								p.sendMessage("§a[Keys]§7" + main.getConfig().getString("messages.hook-gui-playerGotAwayFromBlock"));
							}
							return;
						}
						// One hook is taken from the main hand for every attempt, whether it
						// succeeds or fails. This relies on the hook still being held.
						ItemStack i_bis = p.getInventory().getItemInMainHand();
						i_bis.setAmount(p.getInventory().getItemInMainHand().getAmount() - 1);
						p.getInventory().setItemInMainHand(i_bis);
						
						// The GUI is closed first, so that on success the chest inventory can be
						// opened in its place.
						p.closeInventory();
						
						if(sl.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) {
							// Change state of door (open or close)
							if(doors.contains(b.getType())) {
								// The door's open state is flipped through its block data and
								// written back with setBlockData.
								Door door = (Door) b.getBlockData();
								if(door.isOpen()) {
									door.setOpen(false);
								} else {
									door.setOpen(true);
								}
								b.setBlockData(door);
							}
							if(chests.contains(b.getType())) {
								Chest chest = (Chest) b.getState();
								Inventory inv = chest.getInventory();
								p.openInventory(inv);
							}
							if(!main.getConfig().getString("messages.hook-gui-playerSucceeds").equals("")) {
								p.sendMessage("§a[Keys]§7" +main.getConfig().getString("messages.hook-gui-playerSucceeds"));
							}
							p.playSound(p.getLocation(), Sound.BLOCK_WOODEN_DOOR_OPEN, 1,1);
							
							// When the toggle is red, the lock at the location saved when the GUI
							// opened is removed from memory and config. That location may differ
							// from the block targeted now.
							if(delLockHook.get(p.getUniqueId()) == true) {
								Lock ll = main.getLockManager().getLockByCo(locLockHook.get(p.getUniqueId()));
								main.getLockManager().delLock(ll);
								String lockName = "lock-" + main.locToString(locLockHook.get(p.getUniqueId()));
								main.delLockConfig(lockName);
							}
						} else {
							// A copy without the flag means the attempt failed; the hook is still
							// consumed.
							p.playSound(p.getLocation(), Sound.BLOCK_ANVIL_PLACE, 1,1);
							if(!main.getConfig().getString("messages.hook-gui-playerFails").equals("")) {
								p.sendMessage("§a[Keys]§7" +main.getConfig().getString("messages.hook-gui-playerFails"));
							}
						}
					}
				}
				
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
    public void onInventoryBunchClose(InventoryCloseEvent ev) {
		Player p = (Player) ev.getPlayer();
		String title = ev.getView().getTitle();
		// Must match the size used when the bunch GUI was opened, since slots 0..size-1 are read
		// back.
		int invSize = main.getConfig().getInt("bunch.size");
		
		ItemStack i = ev.getPlayer().getInventory().getItemInMainHand();
		// Runs on every inventory close. It only acts when bunches are enabled, the main hand
		// holds the bunch item and the title matches, ignoring case.
		if(main.getConfig().getBoolean("bunch.enabled")) {
			if (i.getType() == Material.getMaterial(main.getConfig().getString("bunch.item")) && i.hasItemMeta() && i.getItemMeta().hasCustomModelData() && i.getItemMeta().getCustomModelData() == main.getConfig().getInt("bunch.model")) {
				ItemMeta iMeta = i.getItemMeta();
			    List<String> l=new ArrayList<String>();
				if (title.equalsIgnoreCase(ChatColor.GRAY + "[KEYS] - " + main.getConfig().getString("bunch.name"))) {   // If bunch of keys
					// Each slot holding an item with model data and lore adds its first lore line.
					// Any other item is dropped at the player's feet rather than kept.
					for(int in = 0; in < invSize; in++) {
	                	ItemStack item = ev.getInventory().getItem(in);                
	                	if(item != null) {
							if (item.hasItemMeta() && item.getItemMeta().hasCustomModelData()) {
								if (item.getItemMeta().hasLore()){
									List<String> lore = item.getItemMeta().getLore();
			                    	l.add(lore.get(0));
								} else {
									p.getWorld().dropItem(p.getLocation(), item);
								}
							} else {
								p.getWorld().dropItem(p.getLocation(), item);
							}
	                	}
	                }
			    	// The GUI contents are not given back as items. The bunch keeps them only as
			    	// this lore list, which replaces the old one in slot order.
			    	iMeta.setLore(l);
					i.setItemMeta(iMeta);
					p.getInventory().setItemInMainHand(i);
				}
			}
		}
    }
}
