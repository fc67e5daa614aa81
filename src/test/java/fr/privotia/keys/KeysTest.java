/*
 * Drives the Keys plug-in end to end. Each test feeds console lines through a new Server loaded
 * with the compiled plug-in, captures everything printed to System.out, and checks that text, the
 * saved locks.yml, or the Main kept from the last run. Helpers filter the capture: events keeps
 * the cancelled/allowed verdicts, keyIds pulls the ids printed in key lore, and count and
 * assertInOrder check how often and in what order text appears. Runs within one test share a
 * temporary folder, so what the first run saves is loaded by the next. config edits that folder
 * and must come before run.
 */
package fr.privotia.keys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.privotia.keys.locks.Lock;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** Each test starts the stand-in server with the plug-in, types console lines, and reads what comes back. */
class KeysTest {

	/** A door at 1 64 0 that bob locks by hand; his bound key lands in slot 0. */
	private static final String LOCKED_DOOR = "place 1 64 0 OAK_DOOR\njoin bob\nbob /keys give key\nbob look 1 64 0\nbob right";
	/** A double chest at 5 and 6 64 0, whose half at 6 64 0 bob locks with /keys setlock. */
	private static final String LOCKED_CHEST = "place 5 64 0 CHEST\nplace 6 64 0 CHEST\njoin bob\nbob look 6 64 0\nbob /keys setlock key";
	/**
	 * Every plug-in reply starts with this chat prefix, so joining it to a message makes a match
	 * count only for the plug-in's own reply.
	 */
	private static final String PREFIX = "§a[Keys]§7 ";

	/**
	 * JUnit gives each test a new empty directory, and every run in that test reuses it as the
	 * server folder.
	 */
	@TempDir
	File folder;
	/**
	 * Set by each run to the plug-in it just loaded, so a test can call into the plug-in after the
	 * script ends.
	 */
	private Main main;

	/**
	 * The lines are joined with newlines, so a constant such as LOCKED_DOOR, which holds several
	 * commands, expands in place.
	 */
	private String run(String... lines) throws Exception {
		// The real stream is kept so the finally block can restore it even when loading or a
		// command throws; otherwise later tests would print into this buffer.
		final PrintStream console = System.out;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			// The constructor registers this server with Bukkit, so Bukkit.getWorld in a test
			// refers to the last run's world.
			final Server server = new Server(folder);
			// Loads plugin.yml and classes from target/classes, so the main code must be compiled
			// before the tests run.
			main = (Main) server.load(new File("target/classes"));
			// The tests read locks.yml only after this returns, and they expect the "disabling"
			// line that Server.stop prints after the last command's output.
			new Console(server, main).run(new BufferedReader(new StringReader(String.join("\n", lines))));
		} finally {
			System.setOut(console);
		}
		// Decoded as UTF-8, the same charset the PrintStream wrote, so the § of colour codes
		// survives the round trip.
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Writes the default config with one change, before the server starts. */
	private void config(String from, String to) throws Exception {
		// The data folder that Server.load builds from the name in plugin.yml, which must be Keys
		// for this path to match.
		final File file = new File(folder, "plugins/Keys/config.yml");
		file.getParentFile().mkdirs();
		final String text = Files.readString(new File("src/main/resources/config.yml").toPath());
		// Fails the test if the default config no longer holds the text, so a renamed setting
		// cannot leave the file silently unchanged.
		assertTrue(text.contains(from));
		// replace changes every occurrence, so from must be specific enough to hit only the
		// intended setting, as the multi-line one in the use-permission test is.
		Files.writeString(file.toPath(), text.replace(from, to));
	}

	private String locks() throws Exception {
		// Throws NoSuchFileException if the plug-in saved no locks file in this folder.
		return Files.readString(new File(folder, "plugins/Keys/locks.yml").toPath());
	}

	/** The cancelled / allowed lines, in order. */
	private static List<String> events(String out) {
		final List<String> events = new ArrayList<>();
		for (String line : out.split("\n")) {
			// Only whole lines count, so a verdict with other text on its line is not collected.
			if (line.equals("cancelled") || line.equals("allowed")) {
				events.add(line);
			}
		}
		return events;
	}

	/**
	 * Each part is searched from the end of the previous match, so parts must appear in order
	 * without overlapping. For example, "ab" then "b" fails on "ab", because the second search
	 * starts at index 2. The failure message carries the whole output.
	 */
	private static void assertInOrder(String out, String... parts) {
		int from = 0;
		for (String part : parts) {
			final int at = out.indexOf(part, from);
			assertTrue(at >= 0, "missing, in order: " + part + "\n" + out);
			from = at + part.length();
		}
	}

	private static int count(String out, String part) {
		// With limit -1, trailing empty pieces are kept, so there is always one piece more than
		// there are matches: "a,b," split on "," gives three pieces, which counts 2. Pattern.quote
		// makes characters such as [ literal.
		return out.split(Pattern.quote(part), -1).length - 1;
	}

	/** The ids of the bound keys printed, in order. */
	private static List<String> keyIds(String out) {
		final List<String> ids = new ArrayList<>();
		// Takes the digits between "Key : " and " : " wherever they are printed: inventories,
		// drops and bunch views alike, repeats included. A listkeys reply ("Keys available ... :
		// 12") has no "Key : " and is skipped.
		final Matcher matcher = Pattern.compile("Key : (\\d+) : ").matcher(out);
		while (matcher.find()) {
			ids.add(matcher.group(1));
		}
		return ids;
	}

	@Test
	void enableWritesTheConfigAddsTheRecipesAndLoadsSavedLocks() throws Exception {
		// This first run prints each bound key once, in slot order, through bob inv, so its ids
		// joined by commas should equal the listkeys reply of the second run.
		final String first = run(LOCKED_DOOR, "bob /keys addkey", "bob inv");
		assertTrue(new File(folder, "plugins/Keys/config.yml").isFile());
		// Server.addRecipe prints each registered recipe, so this pins the order key, 1, bunch.
		assertInOrder(first, "recipe keys:key:", "recipe keys:1:", "recipe keys:bunch:");
		// The second run starts with a fresh world and players, so the door is placed again and
		// bob holds nothing. A cancelled click on the upper half then shows the lock was loaded
		// from the saved file.
		final String again = run("place 1 64 0 OAK_DOOR", "join bob", "bob look 1 65 0", "bob right", "bob /keys listkeys");
		assertEquals(List.of("cancelled"), events(again));
		assertTrue(again.contains("Keys available for that door/chest : " + String.join(",", keyIds(first))));
	}

	@Test
	void firstJoinDiscoversTheRecipes() throws Exception {
		// Server.join marks a player as played before only after the join event, so only the first
		// of the two joins discovers the recipes.
		final String out = run("join bob", "quit bob", "join bob");
		assertEquals(1, count(out, "[bob] knows the recipes [keys:1, keys:bunch, keys:key]"));
	}

	@Test
	void blankKeyLocksADoorAndBecomesItsKey() throws Exception {
		final String out = run(LOCKED_DOOR, "bob inv");
		// The one verdict is the click that binds the blank key, and that click does not open the
		// door.
		assertEquals(List.of("cancelled"), events(out));
		final String id = keyIds(out).get(0);
		assertTrue(out.contains("0: TRIPWIRE_HOOK x1 name=§rKey model=1 lore=[§9Key : " + id + " : 1,64,0,world]"));
		// The bound key's line comes directly before "disabling", so it is the last line of bob's
		// inventory listing.
		assertTrue(out.contains(id + " : 1,64,0,world] flags=[]\ndisabling"));
		// Each lock is saved under "lock-x,y,z,world" with its location, material, key type and
		// the id as a quoted string.
		assertInOrder(locks(), "lock-1,64,0,world:", "location: 1,64,0,world", "material: OAK_DOOR", "key: key", "id: '" + id + "'");
		// With the inventory full, the bound key and a key added by command drop at the player's feet
		final String full = run("place 3 64 0 OAK_DOOR", "place 5 64 0 OAK_DOOR", "join bob", "bob /keys give key", "bob /keys give key", "bob look 5 64 0", "bob /keys setlock key",
				String.join("\n", Collections.nCopies(34, "bob /keys addkey bob 5 64 0 world")), "bob look 3 64 0", "bob right", "bob /keys addkey", "bob inv");
		// The drops are matched by lore ending in 3,64,0, the door locked by hand, so drops of
		// keys for 5 64 0 during the addkey loop cannot satisfy them.
		assertInOrder(full, "[world] dropped TRIPWIRE_HOOK x1 name=§rKey model=1 lore=[§9Key : ", " : 3,64,0,world]", "[world] dropped TRIPWIRE_HOOK x1 name=§rKey model=1 lore=[§9Key : ",
				" : 3,64,0,world]", "0: TRIPWIRE_HOOK x1 name=§rKey model=1 lore=null");
	}

	@Test
	void onlyTheBoundKeyOpensALockedDoorFromEitherHalf() throws Exception {
		final String out = run(LOCKED_DOOR, "bob right", "bob look 1 65 0", "bob right", "bob hold 1", "bob right", "bob /keys give key", "bob right");
		// The five verdicts are: the binding click; the bound key opening from the lower half;
		// closing from the upper half; an empty slot 1; then a fresh blank key in that slot, which
		// neither opens the lock nor binds to it.
		assertEquals(List.of("cancelled", "allowed", "allowed", "cancelled", "cancelled"), events(out));
		assertInOrder(out, "OAK_DOOR open", "OAK_DOOR closed");
	}

	@Test
	void keyMatchesOnlyItsOwnIdAndLocation() throws Exception {
		run(LOCKED_DOOR);
		// Bukkit.getWorld resolves through the server that the run just created.
		final Lock lock = main.getLockManager().getLockByCo(new Location(Bukkit.getWorld("world"), 1, 64, 0));
		// The first id in the lock's list is the id of bob's bound key.
		final int id = lock.getId().get(0);
		assertTrue(main.checkKey(lock, key(id + " : 1,64,0,world")));
		// Only the id differs here, and in the next check only the location, so a key must match
		// both.
		assertFalse(main.checkKey(lock, key((id + 1) + " : 1,64,0,world")));
		assertFalse(main.checkKey(lock, key(id + " : 2,64,0,world")));
		// Right material and name, but no model data or lore, so the name alone does not make a
		// key.
		final ItemStack named = new ItemStack(Material.TRIPWIRE_HOOK);
		final ItemMeta meta = named.getItemMeta();
		meta.setDisplayName("Key");
		named.setItemMeta(meta);
		assertFalse(main.checkKey(lock, named));
	}

	/**
	 * Builds a key the way the plug-in prints one: a tripwire hook with model data 1 and a single
	 * blue lore line "Key : <id> : <x,y,z,world>"; it has no display name.
	 */
	private static ItemStack key(String lore) {
		final ItemStack item = new ItemStack(Material.TRIPWIRE_HOOK);
		final ItemMeta meta = item.getItemMeta();
		meta.setCustomModelData(1);
		meta.setLore(Arrays.asList(ChatColor.BLUE + "Key : " + lore));
		item.setItemMeta(meta);
		return item;
	}

	@Test
	void sneakingWithTheKeyTakesItsIdOffAndTheLastIdDeletesTheLock() throws Exception {
		final String out = run(LOCKED_DOOR, "bob /keys addkey", "bob inv", "bob sneak", "bob right", "bob /keys listkeys", "bob hold 1", "bob right", "bob /keys listkeys", "bob inv",
				"place 5 64 0 CHEST", "place 6 64 0 CHEST", "bob look 6 64 0", "bob /keys setlock key", "bob /keys addkey", "bob inv", "bob look 5 64 0", "bob hold 2", "bob right");
		// The ids come from the three inv listings: the door's two keys first, then the chest's
		// keys in slots 2 and 3. The middle listing prints unbound keys only.
		final List<String> ids = keyIds(out);
		// Sneak-clicking with slot 0 leaves only the added key's id; clicking again with slot 1
		// removes the last id, which deletes the lock and leaves both keys unbound.
		assertInOrder(out, "Keys available for that door/chest : " + ids.get(1), "This door/chest is not locked", "0: TRIPWIRE_HOOK x1 name=§rKey model=1 lore=null", "1: TRIPWIRE_HOOK x1 name=§rKey model=1 lore=null");
		assertFalse(locks().contains("lock-1,64,0"));
		// A key taken off from the other half of a double chest updates the lock's own entry
		assertInOrder(locks(), "lock-6,64,0,world:", "id: '" + ids.get(ids.size() - 1) + "'");
		assertFalse(locks().contains("lock-5,64,0"));
	}

	@Test
	void takingAKeyOffNeedsTheRemovePermission() throws Exception {
		// Turns key removal into a permission, so the first sneak-click leaves the id in place and
		// the one after granting keys.remove removes it, along with the lock.
		config("remove-keys: 'false'", "remove-keys: keys.remove");
		final String out = run(LOCKED_DOOR, "bob inv", "bob sneak", "bob right", "bob /keys listkeys", "perm bob keys.remove", "bob right", "bob /keys listkeys");
		assertInOrder(out, "Keys available for that door/chest : " + keyIds(out).get(0), "This door/chest is not locked");
	}

	@Test
	void lockedDoorsAndChestsCannotBeBroken() throws Exception {
		final String out = run(LOCKED_DOOR, LOCKED_CHEST, "place 1 63 0 STONE", "join eve", "eve look 1 64 0", "eve break", "eve look 1 65 0", "eve break", "eve look 1 63 0", "eve break",
				"eve look 5 64 0", "eve break", "op eve", "eve look 6 64 0", "eve break", "place 9 64 0 OAK_DOOR", "eve look 9 65 0", "eve break", "block 9 64 0");
		// The seven verdicts are: the binding click; the breaks on both door halves, on the stone
		// under the door, on the chest's unlocked half and on its locked half (even for an
		// operator); then the unlocked door's upper half, which may break. The later AIR line
		// shows that its lower half went too.
		assertEquals(List.of("cancelled", "cancelled", "cancelled", "cancelled", "cancelled", "cancelled", "allowed"), events(out));
		// The three door messages come from the two halves and the stone beneath them.
		assertEquals(3, count(out, "[eve] " + PREFIX + "This door is locked\n"));
		assertInOrder(out, "[eve] " + PREFIX + "This chest is locked\n", "[eve] " + PREFIX + "This chest is locked: unlock it with /keys dellock first", "AIR");
	}

	@Test
	void redstoneCannotOpenALockedDoor() throws Exception {
		// Power on the locked door's upper half is expected to read 0, while the unlocked door
		// takes the full 15.
		final String out = run(LOCKED_DOOR, "redstone 1 65 0 15", "place 9 64 0 OAK_DOOR", "redstone 9 64 0 15");
		assertInOrder(out, "current 0", "current 15");
	}

	@Test
	void pistonsCannotPushLockedBlocks() throws Exception {
		final String out = run(LOCKED_DOOR, LOCKED_CHEST, "piston 1 65 0", "piston 5 64 0", "place 9 64 0 OAK_DOOR", "piston 9 64 0");
		// After the binding click, pushing either the locked door or the unlocked half of the
		// locked chest is cancelled, while the unlocked door can be pushed.
		assertEquals(List.of("cancelled", "cancelled", "cancelled", "allowed"), events(out));
	}

	@Test
	void lockpickThatWinsOpensTheDoorAndCanRemoveTheLock() throws Exception {
		// A strength of 100 pushes the shown chance to its top of 10 / 10, so clicks on the lock
		// slot always succeed.
		config("strength: 3", "strength: 100");
		final String out = run(LOCKED_DOOR, "place 3 64 0 OAK_DOOR", "bob look 3 64 0", "bob /keys setlock key", "bob look 1 64 0", "join eve", "join ann", "eve /keys give 1",
				"eve /keys give 1", "ann /keys give 1", "eve look 1 64 0", "eve right", "eve inv", "eve click 3", "block 1 64 0", "eve right", "eve click 8", "ann look 3 64 0", "ann right",
				"ann click 8", "eve click 5", "bob /keys listkeys", "eve inv");
		// Eve's final inventory line is followed directly by "disabling", so both of her lockpicks
		// were used up.
		assertInOrder(out, "[eve] opens §7[KEYS] - Lockpicking", "0: WHITE_STAINED_GLASS_PANE x1 name=§rHelp model=null lore=[§eChances : §b10 / 10", "8: YELLOW_STAINED_GLASS_PANE",
				"[eve] " + PREFIX + "The lock gives way", "[eve] sound BLOCK_WOODEN_DOOR_OPEN", "OAK_DOOR open", "[eve] " + PREFIX + "The lock gives way", "This door/chest is not locked",
				"[eve] inventory, main hand in slot 0\ndisabling");
		// With strength 100 exactly ten such lockpick lines are printed; with strength -100 the
		// next test expects no HIDE_ENCHANTS at all.
		assertEquals(10, count(out, "name=§rLockpick model=2 lore=null flags=[HIDE_ENCHANTS]"));
		// Each player's removal choice applies to the lock of his own hook GUI
		assertFalse(locks().contains("lock-1,64,0"));
		assertTrue(locks().contains("lock-3,64,0,world"));
	}

	@Test
	void lockpickChanceIsBoundedAndALosingPickFails() throws Exception {
		// A strength of -100 still shows a chance of 0, not a negative one, and the click then
		// breaks the pick and leaves the door closed.
		config("strength: 3", "strength: -100");
		final String out = run(LOCKED_DOOR, "join eve", "eve /keys give 1", "eve look 1 64 0", "eve right", "eve inv", "eve click 3", "block 1 64 0");
		assertInOrder(out, "Chances : §b0 / 10", "[eve] sound BLOCK_ANVIL_PLACE", "[eve] " + PREFIX + "The lockpick breaks", "OAK_DOOR closed");
		assertFalse(out.contains("HIDE_ENCHANTS"));
	}

	@Test
	void lockpickAttemptIsDroppedWhenFacingAway() throws Exception {
		final String out = run(LOCKED_DOOR, "place 3 64 0 STONE", "join eve", "eve /keys give 1", "eve look 1 64 0", "eve right", "eve look 3 64 0", "eve click 3", "eve inv");
		// Eve turned to the stone before clicking, so the attempt is dropped and her lockpick
		// stays in slot 0.
		assertInOrder(out, "[eve] " + PREFIX + "You moved away from the lock", "0: TRIPWIRE_HOOK x1 name=§rLockpick");
	}

	@Test
	void lockpickWithoutItsUsePermissionIsRefusedLikeAnyWrongItem() throws Exception {
		config("use-permission: 'false'\n    lock-breaking", "use-permission: keys.hook\n    lock-breaking");
		// Three verdicts: the binding click, a refused click without keys.hook that opens no menu,
		// and after the grant a cancelled click that opens the menu. The count shows the menu
		// opened only that once.
		final String out = run(LOCKED_DOOR, "join eve", "eve /keys give 1", "eve look 1 64 0", "eve right", "block 1 64 0", "perm eve keys.hook", "eve right");
		assertEquals(List.of("cancelled", "cancelled", "cancelled"), events(out));
		assertInOrder(out, "OAK_DOOR closed", "[eve] opens §7[KEYS] - Lockpicking");
		assertEquals(1, count(out, "Lockpicking"));
	}

	@Test
	void bunchTakesOnlyBoundKeysKeepsThemInItsLoreAndOpensTheirLocks() throws Exception {
		final String out = run(LOCKED_DOOR, "bob /keys give bunch", "bob /keys give key", "bob hold 1", "bob sneak", "bob right", "bob click 9 shift", "bob click 11 shift", "bob close",
				"bob stand", "bob right", "bob sneak", "bob right", "bob inv");
		final String id = keyIds(out).get(0);
		assertEquals(List.of("cancelled", "cancelled", "allowed", "cancelled", "allowed", "allowed"), events(out));
		assertInOrder(out, "OAK_DOOR open", "1: TRIPWIRE_HOOK x1 name=§rBunch of keys model=3 lore=[§9Key : " + id + " : 1,64,0,world]", "2: TRIPWIRE_HOOK x1 name=§rKey model=1 lore=null",
				"[bob] view §7[KEYS] - Bunch of keys\n  0: TRIPWIRE_HOOK x1 name=§rKey model=1 lore=[§9Key : " + id + " : 1,64,0,world]");
		// Nothing follows the bound key at slot 0 of the bunch view, so the shift-clicked blank
		// key was refused and stays in bob's slot 2.
		assertFalse(out.contains("  0: TRIPWIRE_HOOK x1 name=§rKey model=1 lore=[§9Key : " + id + " : 1,64,0,world] flags=[]\n  1:"));
	}

	@Test
	void keysAloneOrWithAnUnknownWordListsTheSubcommands() throws Exception {
		final String out = run("join bob", "bob /keys", "bob /keys nope");
		// Both the bare command and an unknown word print the subcommand list.
		assertEquals(2, count(out, "[bob] " + PREFIX + "Commands : /keys <setlock | dellock | addkey | getkey | delkey | listkeys | open | close | give | recipe>"));
		// "[bob] /keys <" is the command's usage echo, expected in other tests for bad argument
		// counts; it must not appear for these two.
		assertFalse(out.contains("[bob] /keys <"));
	}

	@Test
	void setlockLocksTheFacedOrGivenBlockForAPlayer() throws Exception {
		final String out = run("place 1 64 0 OAK_DOOR", "place 3 64 0 STONE", "join bob", "join eve", "bob look 1 65 0", "bob /keys setlock key", "bob /keys setlock key", "bob look 3 64 0",
				"bob /keys setlock key", "bob /keys setlock nokey", "bob /keys setlock", "bob /keys setlock key zed", "bob /keys setlock key eve x 0 0 world", "bob /keys setlock key eve 1 2",
				"place 5 64 0 CHEST", "bob /keys setlock key eve 5 64 0 world", "eve inv", "eve right");
		assertInOrder(out, PREFIX + "Door/Chest successfully locked", PREFIX + "This door/chest is already locked", PREFIX + "This block is not a door/chest",
				PREFIX + "This key does not exist, please enter : [key]", PREFIX + "/keys setlock <key-type> [<player>", PREFIX + "This player does not exist or is not online",
				PREFIX + "x, y, and z must be numbers", PREFIX + "/keys setlock <key-type> [<player>", "[bob] /keys <setlock", PREFIX + "Door/Chest successfully locked",
				"[eve] inventory", " : 5,64,0,world]");
		// Checks the owner stored for the chest; a new Player named eve is expected to have the
		// same UUID as the online one.
		assertInOrder(locks(), "lock-1,64,0,world:", "lock-5,64,0,world:", "keyOwner: " + new org.bukkit.entity.Player("eve", null).getUniqueId());
	}

	@Test
	void dellockUnlocksTheFacedOrGivenBlock() throws Exception {
		final String out = run(LOCKED_DOOR, LOCKED_CHEST, "bob /keys dellock 1 64 0 world", "bob /keys dellock 1 64 0 world", "bob look 6 64 0", "bob /keys dellock", "bob /keys dellock x 0 0 world",
				"bob /keys dellock 1 2", "place 3 64 0 STONE", "bob look 3 64 0", "bob /keys dellock", "bob look none", "bob /keys dellock");
		assertInOrder(out, PREFIX + "Door/Chest successfully unlocked", PREFIX + "This door/chest is not locked", PREFIX + "Door/Chest successfully unlocked", PREFIX + "x, y, and z must be numbers",
				PREFIX + "/keys dellock [<x>", "[bob] /keys <", PREFIX + "This block is not a door/chest", PREFIX + "/keys dellock [<x>");
		// Both locks are gone, the chest's through its half at 6 64 0, and the file keeps an empty
		// map.
		assertEquals("locks: {}\n", locks());
	}

	@Test
	void addkeyGivesAnotherKeyForTheSameLock() throws Exception {
		final String out = run(LOCKED_DOOR, "join eve", "bob /keys addkey eve 1 64 0 world", "eve inv", "bob look 9 64 0", "bob /keys addkey", "bob /keys addkey zed", "bob /keys addkey eve 1 2",
				"bob /keys addkey eve x 64 0 world", "eve look 1 65 0", "eve right", "bob look 1 64 0", "bob /keys listkeys");
		final String ids = keyIds(out).get(0);
		assertInOrder(out, PREFIX + "Key successfully added", "[eve] inventory", "0: TRIPWIRE_HOOK x1 name=§rKey model=1 lore=[§9Key : " + ids + " : 1,64,0,world]",
				PREFIX + "This is not a door/chest", PREFIX + "This player does not exist or is not online", PREFIX + "/keys addkey [<player>", "[bob] /keys <",
				PREFIX + "x, y, and z must be numbers", "allowed", "Keys available for that door/chest : ");
		// Exactly one comma from the last listing on means the lock holds two ids, bob's and eve's
		// added one; the failed addkey calls added none.
		assertEquals(1, count(out.substring(out.lastIndexOf("Keys available")), ","));
	}

	@Test
	void getkeyAndDelkeyGiveAndRemoveAKeyById() throws Exception {
		final String setup = run(LOCKED_DOOR, "bob inv");
		final String id = keyIds(setup).get(0);
		// A new run reloads the lock saved by the setup run, so getkey can hand out a key for its
		// id with no door placed.
		final String out = run("join bob", "join eve", "bob /keys getkey " + id + " eve", "eve inv", "bob /keys getkey", "bob /keys getkey x", "bob /keys getkey x eve", "bob /keys getkey 1 zed", "bob /keys getkey 1 eve x",
				"bob /keys getkey 100000", "bob /keys delkey", "bob /keys delkey x", "bob /keys delkey 100000", "bob /keys delkey " + id);
		assertInOrder(out, PREFIX + "Key successfully given", "lore=[§9Key : " + id + " : 1,64,0,world]", PREFIX + "/keys getkey <id> [<player>]", PREFIX + "You must insert an Id",
				PREFIX + "Id must be a number, please give a valid Id", PREFIX + "Id must be a number, please give a valid Id", PREFIX + "This player does not exist or is not online", PREFIX + "/keys getkey <id> [<player>]", "[bob] /keys <",
				PREFIX + "This id does not exist", PREFIX + "/keys delkey <id>", PREFIX + "Id must be a number", PREFIX + "This id does not exist", PREFIX + "Key successfully removed",
				PREFIX + "There is no longer a key for the associated lock, it has therefore been removed");
		// Removing the only id also removes its lock, so the saved map ends empty.
		assertEquals("locks: {}\n", locks());
	}

	@Test
	void listkeysShowsTheIdsOfTheFacedLock() throws Exception {
		final String out = run(LOCKED_DOOR, "bob inv", "bob /keys listkeys", "place 3 64 0 STONE", "bob look 3 64 0", "bob /keys listkeys", "place 9 64 0 OAK_DOOR", "bob look 9 64 0", "bob /keys listkeys");
		// The expected replies, in order: bob faces the locked door, then the stone, then the
		// unlocked door at 9 64 0.
		assertInOrder(out, PREFIX + "Keys available for that door/chest : " + keyIds(out).get(0), PREFIX + "You must be facing a door/chest to use that command", PREFIX + "This door/chest is not locked");
	}

	@Test
	void openAndCloseWorkLockedDoorsAndChests() throws Exception {
		final String out = run(LOCKED_DOOR, LOCKED_CHEST, "join eve", "bob look 1 64 0", "bob /keys open", "block 1 64 0", "bob /keys open", "bob /keys close", "block 1 64 0", "bob /keys close",
				"bob /keys open 6 64 0 world eve", "bob /keys close 6 64 0 world", "bob /keys open 5 64 0 world zed", "bob /keys open x 64 0 world", "bob /keys open 1 2", "bob /keys close 9 64 0 world",
				"place 3 64 0 STONE", "bob /keys open 3 64 0 world");
		// A chest can be opened for a named player, who then sees the double chest's "Large Chest"
		// inventory; closing a chest is refused.
		assertInOrder(out, PREFIX + "Door successfully opened", "OAK_DOOR open", PREFIX + "This door is already opened", PREFIX + "Door successfully closed", "OAK_DOOR closed",
				PREFIX + "This door is already closed", "[eve] opens Large Chest", PREFIX + "Chest successfully opened for eve", PREFIX + "Commande not available for chests",
				PREFIX + "This player does not exist or is not online", PREFIX + "x, y, and z must be numbers", PREFIX + "/keys open/close [<x>", "[bob] /keys <",
				PREFIX + "This is not a door/chest", PREFIX + "This is not a door/chest");
	}

	@Test
	void giveHandsOutTheConfiguredItems() throws Exception {
		final String out = run("join bob", "join eve", "bob /keys give", "bob /keys give bunch", "bob /keys give key eve", "bob /keys give 1 eve", "bob /keys give nothing", "bob /keys give key zed",
				"bob /keys give key eve x", "bob inv", "eve inv");
		// The bare command prints usage and then the configured items in config order; the items
		// land in the first free slots of each player's inventory.
		assertInOrder(out, PREFIX + "/keys give <item> [<player>]", PREFIX + "Available items : [bunch, key, 1]", PREFIX + "bunch successfully given", PREFIX + "key successfully given",
				PREFIX + "1 successfully given", PREFIX + "This item does not exist", PREFIX + "This player does not exist or is not online", PREFIX + "/keys give <item> [<player>]", "[bob] /keys <",
				"0: TRIPWIRE_HOOK x1 name=§rBunch of keys model=3 lore=null", "[eve] inventory", "0: TRIPWIRE_HOOK x1 name=§rKey model=1 lore=null",
				"1: TRIPWIRE_HOOK x1 name=§rLockpick model=2 lore=null");
	}

	@Test
	void recipeGivesAPlayerTheRecipes() throws Exception {
		final String out = run("join eve", "join bob", "bob /keys recipe", "bob /keys recipe zed", "bob /keys recipe eve");
		// Eve learns the recipes on joining and is then told of them by the command.
		assertInOrder(out, PREFIX + "/keys recipe <player>", PREFIX + "This player does not exist or is not online", "[eve] knows the recipes [keys:1, keys:bunch, keys:key]",
				PREFIX + "Recipes successfully added to eve, Recipes will show at the next connection");
	}
}
