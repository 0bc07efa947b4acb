// Stand-in for Minecraft's Arrow: the plain arrow, picked up as an arrow item.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, double x, double y, double z) {
        super(EntityType.ARROW, x, y, z, level);
    }

    public Arrow(Level level, LivingEntity shooter) {
        super(EntityType.ARROW, shooter, level);
    }

    /**
     * An empty body: Minecraft copies a tipped arrow's potion effects and color from the stack.
     */
    public void setEffectsFromItem(ItemStack stack) {}

    @Override
    protected ItemStack m_7941_() { return new ItemStack(Items.ARROW); }
}
