// Stand-in for Minecraft's Weapon component: durability spent per attack.
package net.minecraft.world.item.component;

/**
 * This lacks the real record's disableBlockingForSeconds field.
 */
public record Weapon(int itemDamagePerAttack) {
}
