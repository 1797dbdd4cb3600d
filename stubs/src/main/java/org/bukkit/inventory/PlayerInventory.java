// Stand-in for the Minecraft server's API, not the server.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerInventory {
	private ItemStack helmet, chestplate, leggings, boots;
	private final List<ItemStack> items = new ArrayList<ItemStack>();

	public void setHelmet(ItemStack item) {
		helmet = item;
	}

	public void setChestplate(ItemStack item) {
		chestplate = item;
	}

	public void setLeggings(ItemStack item) {
		leggings = item;
	}

	public void setBoots(ItemStack item) {
		boots = item;
	}

	public ItemStack[] getArmorContents() {
		return new ItemStack[] { boots, leggings, chestplate, helmet };
	}

	public void setArmorContents(ItemStack[] worn) {
		boots = worn[0];
		leggings = worn[1];
		chestplate = worn[2];
		helmet = worn[3];
	}

	/**
	 * Appends each stack to a list with no merging, slot limit or map of leftovers, unlike Bukkit.
	 */
	public void addItem(ItemStack... add) {
		items.addAll(Arrays.asList(add));
	}

	public ItemStack getItem(int slot) {
		return slot < items.size() ? items.get(slot) : null;
	}

	@Override
	public String toString() {
		return "Rüstung: " + helmet + ", " + chestplate + ", " + leggings + ", " + boots + "; Items: " + items;
	}
}
