// Stand-in for a Minecraft server's console, written for this project: one action a line, as the README lists them.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Door;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class Console {

	private final Server server;
	private final JavaPlugin plugin;
	private final World world;

	public Console(Server server, JavaPlugin plugin) {
		this.server = server;
		this.plugin = plugin;
		this.world = server.getWorld("world");
	}

	/** Starts a server in this folder with the plug-in jar given, and reads the console until stop or the end of input. */
	public static void main(String[] args) throws Exception {
		final Server server = new Server(new File("."));
		new Console(server, server.load(new File(args[0]))).run(new BufferedReader(new InputStreamReader(System.in)));
	}

	public void run(BufferedReader in) throws IOException {
		String line = in.readLine();
		while (line != null && !line.trim().equals("stop")) {
			try {
				handle(line.trim().split("\\s+"));
			} catch (RuntimeException e) {
				System.out.println("error: " + e);
			}
			line = in.readLine();
		}
		server.stop();
	}

	private static int number(String word) {
		return Integer.parseInt(word);
	}

	private Block block(String[] words, int from) {
		return world.getBlockAt(number(words[from]), number(words[from + 1]), number(words[from + 2]));
	}

	private void fire(Event event) {
		server.getPluginManager().callEvent(event);
		System.out.println(event.isCancelled() ? "cancelled" : "allowed");
	}

	private void handle(String[] words) {
		switch (words[0]) {
		case "" -> {
		}
		case "place" -> world.place(number(words[1]), number(words[2]), number(words[3]), Material.valueOf(words[4]));
		case "join" -> server.join(words[1]);
		case "quit" -> server.quit(words[1]);
		case "op" -> player(words[1]).setOp(true);
		case "perm" -> player(words[1]).addPermission(words[2]);
		case "redstone" -> {
			final BlockRedstoneEvent event = new BlockRedstoneEvent(block(words, 1), number(words[4]));
			server.getPluginManager().callEvent(event);
			System.out.println("current " + event.getNewCurrent());
		}
		case "piston" -> fire(new BlockPistonExtendEvent(List.of(block(words, 1))));
		case "block" -> describe(block(words, 1));
		default -> act(player(words[0]), words);
		}
	}

	private Player player(String name) {
		final Player player = server.getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name + " online");
		}
		return player;
	}

	private void act(Player player, String[] words) {
		if (words[1].startsWith("/")) {
			final String label = words[1].substring(1);
			final PluginCommand command = plugin.getCommand(label);
			if (command == null) {
				System.out.println("unknown command " + label);
			} else {
				command.execute(player, label, Arrays.copyOfRange(words, 2, words.length));
			}
			return;
		}
		switch (words[1]) {
		case "look" -> player.setTarget(words[2].equals("none") ? null : block(words, 2));
		case "hold" -> player.getInventory().setHeldItemSlot(number(words[2]));
		case "sneak" -> player.setSneaking(true);
		case "stand" -> player.setSneaking(false);
		case "right", "left" -> click(player, words[1].equals("right"));
		case "break" -> {
			final Block block = player.getTargetBlockExact(7);
			final BlockBreakEvent event = new BlockBreakEvent(block, player);
			fire(event);
			if (!event.isCancelled()) {
				// The block simply turns to air and drops nothing, unlike a block broken in
				// survival play.
				world.place((int) block.getLocation().getX(), (int) block.getLocation().getY(), (int) block.getLocation().getZ(), Material.AIR);
			}
		}
		case "click" -> {
			final InventoryView view = player.getOpenInventory();
			if (view == null) {
				System.out.println("[" + player.getName() + "] has no open view");
				return;
			}
			final int slot = number(words[2]);
			final boolean shift = words.length > 3 && words[3].equals("shift");
			final InventoryClickEvent event = new InventoryClickEvent(view, slot, shift);
			fire(event);
			final ItemStack item = view.getItem(slot);
			if (!event.isCancelled() && shift && item != null) {
				// A shift-click moves the item to the other side of the view, when it has room
				view.setItem(slot, null);
				// All or nothing: unless addItem takes the whole stack, the item goes back to its
				// slot, whereas the game moves as much of it as fits.
				if (!(slot < view.getTopInventory().getSize() ? player.getInventory() : view.getTopInventory()).addItem(item).isEmpty()) {
					view.setItem(slot, item);
				}
			}
		}
		case "close" -> player.closeInventory();
		case "inv" -> printInventory(player);
		default -> System.out.println("unknown action " + words[1]);
		}
	}

	private static void describe(Block block) {
		final BlockData data = block.getBlockData();
		System.out.println(block.getType() + (data instanceof Door door ? (door.isOpen() ? " open" : " closed") : ""));
	}

	/** Clicks the faced block, or the air, with the main-hand item; the game then uses a door or a chest. */
	private void click(Player player, boolean right) {
		final Block block = player.getTargetBlockExact(7);
		final Action action;
		if (block == null) {
			action = right ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR;
		} else {
			action = right ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK;
		}
		final ItemStack item = player.getInventory().getItem(player.getInventory().getHeldItemSlot());
		// Every click fires the event, even a right click on air with an empty hand, which a real
		// server does not report.
		final PlayerInteractEvent event = new PlayerInteractEvent(player, action, item, block);
		fire(event);
		// A sneaking player with an item in hand uses the item, not the block
		if (event.isCancelled() || action != Action.RIGHT_CLICK_BLOCK || (player.isSneaking() && item != null)) {
			return;
		}
		if (block.getBlockData() instanceof Door door) {
			door.setOpen(!door.isOpen());
			block.setBlockData(door);
			describe(block);
		} else if (block.getState() instanceof Chest chest) {
			player.openInventory(chest.getInventory());
		}
	}

	private static void printInventory(Player player) {
		System.out.println("[" + player.getName() + "] inventory, main hand in slot " + player.getInventory().getHeldItemSlot());
		printSlots(player.getInventory());
		final InventoryView view = player.getOpenInventory();
		if (view != null) {
			System.out.println("[" + player.getName() + "] view " + view.getTitle());
			printSlots(view.getTopInventory());
		}
	}

	private static void printSlots(Inventory inventory) {
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			if (inventory.getItem(slot) != null) {
				System.out.println("  " + slot + ": " + inventory.getItem(slot));
			}
		}
	}
}
