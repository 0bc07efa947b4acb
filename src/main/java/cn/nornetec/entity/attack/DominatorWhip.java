/*
 * Configures Whip for a longer strike: a ten-tick lifespan, twelve added to the interaction range,
 * and shouldBypassInvulnerability returning true. It also carries a swingIndex that other code can
 * set and read. As in the sibling whip entities, an instance rebuilt through m_7378_ removes
 * itself on its next tick before Whip's tick runs.
 */
package cn.nornetec.entity.attack;

import cn.nornetec.registry.ModEntities;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class DominatorWhip extends Whip {
    private boolean loadedFromDisk = false;

    @Override
    public void m_7378_(CompoundTag pCompound) {
        super.m_7378_(pCompound);
        // 从存档读取的实体在下一次 tick 时直接移除
        this.loadedFromDisk = true;
    }

    @Override
    public void m_8119_() {
        if (this.loadedFromDisk) {
            m_146870_();
            return;
        }
        super.m_8119_();
    }
    /**
     * This class neither syncs nor saves it, so it holds 3 until setSwingIndex is called on this
     * instance.
     */
    private int swingIndex = 3;

    public DominatorWhip(EntityType<? extends DominatorWhip> entityType, Level level) {
        super(entityType, level);
    }

    public DominatorWhip(Level level, Player shooter, @Nullable ItemStack sourceWeapon, float damageModifier) {
        super(ModEntities.DOMINATOR_WHIP.get(), level, shooter, sourceWeapon, damageModifier);
    }


    public void setSwingIndex(int swingIndex) {
        this.swingIndex = swingIndex;
    }

    public int getSwingIndex() {
        return this.swingIndex;
    }

    @Override
    public int getLifespan() {
        return 10;
    }

    @Override
    public float getWhipRange(float interactionRange) {
        return interactionRange + 12.0F;
    }

    @Override
    public boolean shouldBypassInvulnerability() {
        return true;
    }

}
