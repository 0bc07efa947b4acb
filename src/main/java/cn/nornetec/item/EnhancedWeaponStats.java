/*
 * Turns the total damage and speed a weapon should show into a main-hand attribute map. The map
 * holds ADDITION modifiers under the UUIDs read from Item's static fields.
 */
package cn.nornetec.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;

public final class EnhancedWeaponStats {
    private EnhancedWeaponStats() {}

    /**
     * Subclassing Item lets these static methods read Item's two static UUID fields. No instance
     * of this class is created here.
     */
    private static final class VanillaItemUUIDs extends Item {
        private VanillaItemUUIDs() {
            super(new Item.Properties());
        }

        static UUID attackDamage() {
            return f_41374_;
        }

        static UUID attackSpeed() {
            return f_41375_;
        }
    }

    private static final UUID BASE_ATTACK_DAMAGE_UUID = VanillaItemUUIDs.attackDamage();
    private static final UUID BASE_ATTACK_SPEED_UUID = VanillaItemUUIDs.attackSpeed();

    /**
     * Subtracts base values of 1 and 4 so the totals come out as given. For example, panel(8, 1.6)
     * yields +7 damage and -2.4 speed, and the +7 equals the damage modifier ElectricEelWhipItem
     * sets.
     */
    public static Multimap<Attribute, AttributeModifier> panel(double attackDamage, double attackSpeed) {
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(Attributes.f_22281_, new AttributeModifier(BASE_ATTACK_DAMAGE_UUID, "Enhanced weapon modifier", attackDamage - 1.0, AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22283_, new AttributeModifier(BASE_ATTACK_SPEED_UUID, "Enhanced weapon modifier", attackSpeed - 4.0, AttributeModifier.Operation.ADDITION));
        return builder.build();
    }
}
