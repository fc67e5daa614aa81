/*
 * Handles the /keys command for players by dispatching on the first argument to subcommands that
 * lock or unlock door and chest blocks, issue, list and revoke numbered key items, open or close
 * locked blocks, give configured items and grant recipes. Most subcommands find their block either
 * from what the caller faces within 10 blocks or from x y z world arguments. They pass that
 * block's location through main.getLoc with the block type and use the result to look up the Lock
 * in the lock manager. Each change to a lock is applied to the lock manager and then to the plugin
 * config, under an entry named "lock-" plus locToString of that same location. Key items take
 * their material, model and name from the config entry of the lock's key type, and their lore
 * carries the id and location.
 */
package fr.privotia.keys.commands;

import fr.privotia.keys.Main;
import fr.privotia.keys.locks.Lock;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.data.type.Door;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stateless apart from the shared random source and the plugin reference, so one instance can
 * serve every call.
 */
public class Commands implements CommandExecutor {
	/**
	 * Shared source for key ids; nextInt(99999) yields 0 to 99998 inclusive.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Supplies config access, the lock manager, the door and chest material lists and the string
	 * and location helpers used below.
	 */
	private Main main;

	public Commands(Main main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String msg, String[] args) {
		// Only players are served, since most subcommands need a facing direction, an inventory or
		// a world.
		if (sender instanceof Player) {
			Player player = (Player) sender;
			// Main command
			if (command.getName().equalsIgnoreCase("keys")) {
				// Block types outside both lists are rejected by every block-based subcommand
				// before the lock state is checked.
				List<Material> doors = main.getDoors();
				List<Material> chests = main.getChests();
				// No argument entered message
				if (args.length == 0)
					player.sendMessage("§a[Keys]§7 Commands : /keys <setlock | dellock | addkey | getkey | delkey | listkeys | open | close | give | recipe>");
				// Check that the argument exists, if there is one
				if (args.length >= 1) {
					// The membership test is case-sensitive while the branches below compare
					// ignoring case, so "SETLOCK" prints this usage line and still runs the
					// setlock branch.
					String[] commands = {"setlock", "dellock", "addkey", "getkey", "delkey", "listkeys", "open", "close", "give", "recipe"};
					List<String> cmds = new ArrayList<String>();
					for (String name : commands)
						cmds.add(name);
					if (!cmds.contains(args[0]))
						player.sendMessage("§a[Keys]§7 Commands : /keys <setlock | dellock | addkey | getkey | delkey | listkeys | open | close | give | recipe>");
					// "setlock" command
					if (args[0].equalsIgnoreCase("setlock")) {
						// setlock needs at least the key type; with only one argument this message
						// is the whole result.
						if (args.length < 2)
							player.sendMessage("§a[Keys]§7 /keys setlock <key-type> [<player>(to whom the key will be given & lock owner)] [<x> <y> <z> <world>(not needed if you are facing the door)]");
						if (args.length >= 2) {
							List<String> keys = new ArrayList<String>();
							// Valid key types are the top-level names under "locks" in the config,
							// read fresh on each call.
							keys.addAll(main.getConfig().getConfigurationSection("locks").getKeys(false));
							// Defaults: the caller becomes owner and key holder, and the block is
							// whatever they face within 10 blocks, null if nothing is in reach.
							Player player2 = player;
							Block block = player.getTargetBlockExact(10);
							if (args.length >= 3) {
								// A null result from checkPlayer2 is treated as an unknown or
								// offline player and stops the command.
								if (main.checkPlayer2(null, args[2]) == null) {
									player.sendMessage("§a[Keys]§7 This player does not exist or is not online");
									return true;
								}
								player2 = Bukkit.getServer().getPlayer(args[2]);
								if (args.length >= 4) {
									// The coordinate form needs exactly seven arguments: setlock,
									// key type, player, x, y, z, world; coordinates therefore
									// always come with a player name.
									if (args.length != 7) {
										player.sendMessage("§a[Keys]§7 /keys setlock <key-type> [<player>(to whom the key will be given & lock owner)] [<x> <y> <z> <world>(not needed if you are facing the door)]");
										return false;
									}
									// Each coordinate must pass tryValue; a null result stops the
									// command before any location is built.
									if (main.tryValue(args[3]) == null || main.tryValue(args[4]) == null || main.tryValue(args[5]) == null) {
										player.sendMessage("§a[Keys]§7 x, y, and z must be numbers");
										return true;
									}
									// Arguments "10 64 -3 world" become "10,64,-3,world" for
									// stringToLoc.
									String locString = args[3] + "," + args[4] + "," + args[5] + "," + args[6];
									Location loc = main.stringToLoc(locString);
									// The int casts truncate toward zero, so a parsed -3.7 would
									// select block -3.
									block = Bukkit.getWorld(loc.getWorld().getName()).getBlockAt((int) loc.getX(), (int) loc.getY(), (int) loc.getZ());
								}
							}
							// The key type is checked only after player and coordinates have been
							// resolved, so those errors are reported first.
							if (keys.contains(args[1])) {
								if (block != null) {
									// Each subcommand normalises the location through this same
									// getLoc call, so setlock and later lookups agree on the
									// stored position.
									Location location = main.getLoc(block.getLocation(), block.getType());
									Lock lock = main.getLockManager().getLockByCo(location);
									if (!doors.contains(block.getType()) && !chests.contains(block.getType())) {
										player.sendMessage("§a[Keys]§7 This block is not a door/chest");
									} else if (lock == null) {
										// Ids are redrawn until no existing lock holds them,
										// keeping each id tied to at most one lock, which getkey
										// and delkey rely on when looking up by id.
										Integer id;
										// Draw ids until one is not already used by any lock
										do {
											id = RANDOM.nextInt(99999);
										} while (main.getLockManager().getLockById(id) != null);
										// A new lock starts with exactly one key id, the one
										// handed out below.
										List<Integer> idList = new ArrayList<Integer>();
										idList.add(id);
										// Ownership goes to player2, which is the named player or
										// the caller.
										lock = new Lock(location, block.getType(), args[1], idList, player2.getUniqueId().toString());
										main.getLockManager().newLock(lock);
										// The config entry name holds the truncated x, y and z and
										// the world. dellock, addkey and delkey rebuild it the same
										// way to reach the same entry.
										String lockName = "lock-" + main.locToString(location);
										// The id list is stored in serialised form through
										// listToString alongside the location, material, key type
										// and owner.
										main.saveLockConfig(lockName, location, block.getType(), args[1], main.listToString(idList), player2.getUniqueId().toString());
										// The material name, model number and display name come
										// from the key type's config entry; the model is stored as
										// a string and parsed here.
										ItemStack newItem = new ItemStack(Material.getMaterial(this.main.getConfig().getString("locks." + lock.getKey() + ".item")));
										ItemMeta newItemMeta = newItem.getItemMeta();
										newItemMeta.setCustomModelData(Integer.parseInt(this.main.getConfig().getString("locks." + lock.getKey() + ".model")));
										newItemMeta.setDisplayName(ChatColor.RESET + this.main.getConfig().getString("locks." + lock.getKey() + ".name"));
										List<String> loreList = new ArrayList<String>();
										// Lore reads "<name> : <id> : <location string>" in blue,
										// tying the item to one id and one lock position.
										loreList.add(ChatColor.BLUE + this.main.getConfig().getString("locks." + lock.getKey() + ".name") + " : " + id + " : " + this.main.locToString(lock.getLocation()));
										newItemMeta.setLore(loreList);
										newItem.setItemMeta(newItemMeta);
										// addItem returns the stacks that did not fit; they are
										// dropped at the recipient's feet so the key is never
										// lost.
										for (ItemStack left : player2.getInventory().addItem(newItem).values())
											player2.getWorld().dropItem(player2.getLocation(), left);
										player.sendMessage("§a[Keys]§7 Door/Chest successfully locked");
									} else {
										player.sendMessage("§a[Keys]§7 This door/chest is already locked");
									}
								} else {
									player.sendMessage("§a[Keys]§7 This block is not a door/chest");
								}
							} else {
								player.sendMessage("§a[Keys]§7 This key does not exist, please enter : " + keys.toString());
							}
						}
					}
					// "dellock" command
					if (args[0].equalsIgnoreCase("dellock")) {
						// dellock takes either the faced block or exactly four coordinate
						// arguments after the subcommand.
						Block block = player.getTargetBlockExact(10);
						if (args.length > 1) {
							if (args.length != 5) {
								player.sendMessage("§a[Keys]§7 /keys dellock [<x> <y> <z> <world>(not needed if you are facing the door/chest)]");
								return false;
							}
							if (main.tryValue(args[1]) == null || main.tryValue(args[2]) == null || main.tryValue(args[3]) == null) {
								player.sendMessage("§a[Keys]§7 x, y, and z must be numbers");
								return true;
							}
							String locString = args[1] + "," + args[2] + "," + args[3] + "," + args[4];
							Location loc = main.stringToLoc(locString);
							block = Bukkit.getWorld(loc.getWorld().getName()).getBlockAt((int) loc.getX(), (int) loc.getY(), (int) loc.getZ());
						}
						if (block != null) {
							Location location = main.getLoc(block.getLocation(), block.getType());
							Lock lock = main.getLockManager().getLockByCo(location);
							if (!doors.contains(block.getType()) && !chests.contains(block.getType())) {
								player.sendMessage("§a[Keys]§7 This block is not a door/chest");
							} else if (lock != null) {
								// The entry name is built from the normalised location before the
								// lock is removed from memory and config.
								String lockName = "lock-" + main.locToString(location);
								main.getLockManager().delLock(lock);
								main.delLockConfig(lockName);
								player.sendMessage("§a[Keys]§7 Door/Chest successfully unlocked");
							} else {
								player.sendMessage("§a[Keys]§7 This door/chest is not locked");
							}
						} else {
							// Reached when the caller faces nothing within 10 blocks and gave no
							// coordinates.
							player.sendMessage("§a[Keys]§7 /keys dellock [<x> <y> <z> <world>(not needed if you are facing the door/chest)]");
						}
					}
					// "addkey" command
					if (args[0].equalsIgnoreCase("addkey")) {
						Block block = player.getTargetBlockExact(10);
						// With one extra argument only the recipient changes; coordinates need
						// exactly six arguments in total and must follow a player name.
						Player player2 = player;
						if (args.length > 1)
							if (args.length >= 2) {
								if (main.checkPlayer2(null, args[1]) == null) {
									player.sendMessage("§a[Keys]§7 This player does not exist or is not online");
									return true;
								}
								player2 = Bukkit.getServer().getPlayer(args[1]);
								if (args.length > 2) {
									if (args.length != 6) {
										player.sendMessage("§a[Keys]§7 /keys addkey [<player>(to whom the key will be given)] [<x> <y> <z> <world>(not needed if you are facing the door/chest)]");
										return false;
									}
									if (main.tryValue(args[2]) == null || main.tryValue(args[3]) == null || main.tryValue(args[4]) == null) {
										player.sendMessage("§a[Keys]§7 x, y, and z must be numbers");
										return true;
									}
									String locString = args[2] + "," + args[3] + "," + args[4] + "," + args[5];
									Location loc = main.stringToLoc(locString);
									block = Bukkit.getWorld(loc.getWorld().getName()).getBlockAt((int) loc.getX(), (int) loc.getY(), (int) loc.getZ());
								}
							}
						if (block != null) {
							Location location = main.getLoc(block.getLocation(), block.getType());
							Lock lock = main.getLockManager().getLockByCo(location);
							if (!doors.contains(block.getType()) && !chests.contains(block.getType())) {
								player.sendMessage("§a[Keys]§7 This is not a door/chest");
							} else if (lock != null) {
								// The lock's current ids; the loop below avoids both these and
								// every id held by another lock.
								List<Integer> idList = lock.getId();
								Integer id;
								// Draw ids until one is not already used by this lock or any other lock
								do {
									id = RANDOM.nextInt(99999);
								} while (idList.contains(id) || main.getLockManager().getLockById(id) != null);
								// The id is added in memory first, then the config entry is
								// rewritten from the lock's updated id list.
								main.getLockManager().addId(lock, id);
								String lockName = "lock-" + main.locToString(location);
								main.changeKeyIdConfig(lockName, lock.getId());
								ItemStack newItem = new ItemStack(Material.getMaterial(this.main.getConfig().getString("locks." + lock.getKey() + ".item")));
								ItemMeta newItemMeta = newItem.getItemMeta();
								newItemMeta.setCustomModelData(Integer.parseInt(this.main.getConfig().getString("locks." + lock.getKey() + ".model")));
								newItemMeta.setDisplayName(ChatColor.RESET + this.main.getConfig().getString("locks." + lock.getKey() + ".name"));
								List<String> loreList = new ArrayList<String>();
								// Same lore format as setlock, so the new key names its own id.
								loreList.add(ChatColor.BLUE + this.main.getConfig().getString("locks." + lock.getKey() + ".name") + " : " + id + " : " + this.main.locToString(lock.getLocation()));
								newItemMeta.setLore(loreList);
								newItem.setItemMeta(newItemMeta);
								for (ItemStack left : player2.getInventory().addItem(newItem).values())
									player2.getWorld().dropItem(player2.getLocation(), left);
								player.sendMessage("§a[Keys]§7 Key successfully added");
							} else {
								player.sendMessage("§a[Keys]§7 This door/chest is not locked");
							}
						} else {
							player.sendMessage("§a[Keys]§7 /keys addkey [<player>(to whom the key will be given)] [<x> <y> <z> <world>(not needed if you are facing the door/chest)]");
						}
					}
					// "getkey" command
					if (args[0].equalsIgnoreCase("getkey")) {
						// getkey hands out another copy of a key for an id that already exists; it
						// adds no id.
						Player player2 = player;
						if (args.length > 2) {
							// Accepts "getkey <id>" or "getkey <id> <player>"; more arguments
							// return false.
							if (args.length != 3) {
								player.sendMessage("§a[Keys]§7 /keys getkey <id> [<player>]");
								return false;
							}
							// The player is checked before the id, so with both wrong only the
							// player error appears.
							if (main.checkPlayer2(null, args[2]) == null) {
								player.sendMessage("§a[Keys]§7 This player does not exist or is not online");
								return true;
							}
							player2 = Bukkit.getServer().getPlayer(args[2]);
						}
						if (args.length >= 2) {
							if (main.tryValue(args[1]) == null) {
								player.sendMessage("§a[Keys]§7 Id must be a number, please give a valid Id");
								return true;
							}
						} else if (args.length == 1) {
							player.sendMessage("§a[Keys]§7 /keys getkey <id> [<player>]");
							player.sendMessage("§a[Keys]§7 You must insert an Id");
							return true;
						}
						Lock lock = main.getLockManager().getLockById(Integer.parseInt(args[1]));
						if (lock != null) {
							ItemStack newItem = new ItemStack(Material.getMaterial(this.main.getConfig().getString("locks." + lock.getKey() + ".item")));
							ItemMeta newItemMeta = newItem.getItemMeta();
							newItemMeta.setCustomModelData(Integer.parseInt(this.main.getConfig().getString("locks." + lock.getKey() + ".model")));
							newItemMeta.setDisplayName(ChatColor.RESET + this.main.getConfig().getString("locks." + lock.getKey() + ".name"));
							List<String> loreList = new ArrayList<String>();
							// The lore repeats the id exactly as typed in args[1], not a
							// reformatted number.
							loreList.add(ChatColor.BLUE + this.main.getConfig().getString("locks." + lock.getKey() + ".name") + " : " + args[1] + " : " + this.main.locToString(lock.getLocation()));
							newItemMeta.setLore(loreList);
							newItem.setItemMeta(newItemMeta);
							for (ItemStack left : player2.getInventory().addItem(newItem).values())
								player2.getWorld().dropItem(player2.getLocation(), left);
							player.sendMessage("§a[Keys]§7 Key successfully given");
						} else {
							player.sendMessage("§a[Keys]§7 This id does not exist");
						}
					}
					// "delkey" command
					if (args[0].equalsIgnoreCase("delkey"))
						if (args.length != 2) {
							player.sendMessage("§a[Keys]§7 /keys delkey <id>");
						} else {
							if (main.tryValue(args[1]) == null) {
								player.sendMessage("§a[Keys]§7 Id must be a number");
								return true;
							}
							Lock lock = main.getLockManager().getLockById(Integer.parseInt(args[1]));
							if (lock != null) {
								// The id is removed first so the config rewrite below stores the
								// reduced list.
								main.getLockManager().delId(lock, Integer.parseInt(args[1]));
								String lockName = "lock-" + main.locToString(lock.getLocation());
								main.changeKeyIdConfig(lockName, lock.getId());
								player.sendMessage("§a[Keys]§7 Key successfully removed");
								// Removing the last id also deletes the lock from memory and
								// config, so no lock is kept without keys.
								if (lock.getId().isEmpty()) {
									main.getLockManager().delLock(lock);
									main.delLockConfig(lockName);
									player.sendMessage("§a[Keys]§7 There is no longer a key for the associated lock, it has therefore been removed");
								}
							} else {
								player.sendMessage("§a[Keys]§7 This id does not exist");
							}
						}
					// "listkeys" command
					if (args[0].equalsIgnoreCase("listkeys")) {
						// listkeys works only on the faced block; with nothing in reach it sends
						// no message.
						Block block = player.getTargetBlockExact(10);
						if (block != null) {
							Location location = main.getLoc(block.getLocation(), block.getType());
							Lock lock = main.getLockManager().getLockByCo(location);
							if (doors.contains(block.getType()) || chests.contains(block.getType()))
								if (lock != null) {
									List<Integer> id = lock.getId();
									// Ids are shown in the same serialised form used in the
									// config.
									player.sendMessage("§a[Keys]§7 Keys available for that door/chest : " + main.listToString(id));
								} else {
									player.sendMessage("§a[Keys]§7 This door/chest is not locked");
								}
							else
								player.sendMessage("§a[Keys]§7 You must be facing a door/chest to use that command");
						}
					}
					// "open/close" command
					if (args[0].equalsIgnoreCase("open") || args[0].equalsIgnoreCase("close")) {
						Block block = player.getTargetBlockExact(10);
						Player player2 = player;
						if (args.length > 1) {
							// Five arguments give coordinates; a sixth names the player who sees a
							// chest's contents.
							if (args.length != 5 && args.length != 6) {
								player.sendMessage("§a[Keys]§7 /keys open/close [<x> <y> <z> <world>(not needed if you are facing the door/chest)] [<player>(for chests)]");
								return false;
							}
							if (main.tryValue(args[1]) == null || main.tryValue(args[2]) == null || main.tryValue(args[3]) == null) {
								player.sendMessage("§a[Keys]§7 x, y, and z must be numbers");
								return true;
							}
							String locString = args[1] + "," + args[2] + "," + args[3] + "," + args[4];
							Location loc = main.stringToLoc(locString);
							block = Bukkit.getWorld(loc.getWorld().getName()).getBlockAt((int) loc.getX(), (int) loc.getY(), (int) loc.getZ());
							if (args.length == 6) {
								if (main.checkPlayer2(null, args[5]) == null) {
									player.sendMessage("§a[Keys]§7 This player does not exist or is not online");
									return true;
								}
								player2 = Bukkit.getServer().getPlayer(args[5]);
							}
						}
						if (block != null) {
							Location location = main.getLoc(block.getLocation(), block.getType());
							Lock lock = main.getLockManager().getLockByCo(location);
							if (!doors.contains(block.getType()) && !chests.contains(block.getType())) {
								player.sendMessage("§a[Keys]§7 This is not a door/chest");
							} else if (lock != null) {
								if (doors.contains(block.getType())) {
									// Bukkit's getBlockData returns a copy, so setBlockData must
									// be called to apply the open or closed state.
									Door door = (Door) block.getBlockData();
									if (args[0].equalsIgnoreCase("open")) {
										if (!door.isOpen()) {
											door.setOpen(true);
											block.setBlockData(door);
											player.sendMessage("§a[Keys]§7 Door successfully opened");
										} else {
											player.sendMessage("§a[Keys]§7 This door is already opened");
										}
									} else if (door.isOpen()) {
										door.setOpen(false);
										block.setBlockData(door);
										player.sendMessage("§a[Keys]§7 Door successfully closed");
									} else {
										player.sendMessage("§a[Keys]§7 This door is already closed");
									}
								} else if (chests.contains(block.getType())) {
									// For a chest, open shows its inventory to player2, the caller
									// unless a sixth argument named someone.
									Chest chest = (Chest) block.getState();
									if (args[0].equalsIgnoreCase("open")) {
										Inventory inv = chest.getInventory();
										player2.openInventory(inv);
										player.sendMessage("§a[Keys]§7 Chest successfully opened for " + player2.getDisplayName());
									} else {
										// Close has no meaning for chests, so it is refused.
										player.sendMessage("§a[Keys]§7 Commande not available for chests");
									}
								}
							} else {
								player.sendMessage("§a[Keys]§7 This door/chest is not locked");
							}
						} else {
							player.sendMessage("§a[Keys]§7 /keys open/close [<x> <y> <z> <world>(not needed if you are facing the door/chest)]");
						}
					}
					// "give" command
					if (args[0].equalsIgnoreCase("give")) {
						Player player2 = player;
						// Giveable names: "bunch" when bunch.enabled is true, then every lock key
						// type, then every hook.
						List<String> giveList = new ArrayList<String>();
						List<String> giveListHooks = new ArrayList<String>();
						List<String> giveListLocks = new ArrayList<String>();
						if (main.getConfig().getBoolean("bunch.enabled"))
							giveList.add("bunch");
						for (String key : main.getConfig().getConfigurationSection("locks").getKeys(false))
							giveListLocks.add(key);
						for (String key : main.getConfig().getConfigurationSection("hooks").getKeys(false))
							giveListHooks.add(key);
						giveList.addAll(giveListLocks);
						giveList.addAll(giveListHooks);
						if (args.length == 1) {
							player.sendMessage("§a[Keys]§7 /keys give <item> [<player>]");
							player.sendMessage("§a[Keys]§7 Available items : " + giveList.toString());
						}
						if (args.length > 1)
							if (giveList.contains(args[1])) {
								if (args.length > 2) {
									if (args.length != 3) {
										player.sendMessage("§a[Keys]§7 /keys give <item> [<player>]");
										return false;
									}
									if (main.checkPlayer2(null, args[2]) == null) {
										player.sendMessage("§a[Keys]§7 This player does not exist or is not online");
										return true;
									}
									player2 = Bukkit.getServer().getPlayer(args[2]);
								}
								String path = null;
								// A name present under both locks and hooks resolves to the lock
								// entry.
								if (args[1].equalsIgnoreCase("bunch")) {
									path = "bunch";
								} else if (giveListLocks.contains(args[1])) {
									path = "locks." + args[1];
								} else {
									path = "hooks." + args[1];
								}
								// Items given here get no lore and no id, unlike keys from
								// setlock, addkey and getkey.
								ItemStack newItem = new ItemStack(Material.getMaterial(this.main.getConfig().getString(path + ".item")));
								ItemMeta newItemMeta = newItem.getItemMeta();
								newItemMeta.setCustomModelData(Integer.parseInt(this.main.getConfig().getString(path + ".model")));
								newItemMeta.setDisplayName(ChatColor.RESET + this.main.getConfig().getString(path + ".name"));
								newItem.setItemMeta(newItemMeta);
								for (ItemStack left : player2.getInventory().addItem(newItem).values())
									player2.getWorld().dropItem(player2.getLocation(), left);
								player.sendMessage("§a[Keys]§7 " + args[1] + " successfully given");
							} else {
								player.sendMessage("§a[Keys]§7 This item does not exist");
							}
					}
					// "recipe" command
					if (args[0].equalsIgnoreCase("recipe")) {
						// recipe takes exactly one player name; other counts print usage and
						// return true.
						if (args.length != 2) {
							player.sendMessage("§a[Keys]§7 /keys recipe <player>");
							return true;
						}
						if (this.main.checkPlayer2(null, args[1]) != null) {
							Player targetedPlayer = Bukkit.getPlayer(args[1]);
							// Grants every recipe returned by getNewRecipes to the named online
							// player.
							targetedPlayer.discoverRecipes(this.main.getNewRecipes());
							player.sendMessage("§a[Keys]§7 Recipes successfully added to " + targetedPlayer
									.getDisplayName() + ", Recipes will show at the next connection");
							return true;
						}
						player.sendMessage("§a[Keys]§7 This player does not exist or is not online");
					}
				}
			}
			// Reached by every player call that did not return earlier, including unknown
			// subcommands.
			return true;
		}
		return false;
	}
}
