/*
 * A whip with a 10-tick life and a reach bonus of 8 that carries a one-way flag, set by whoever
 * spawns its frost cloud.
 */
package cn.nornetec.entity.attack;

import cn.nornetec.registry.ModEntities;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Coldsnap extends Whip {

    /**
     * This only ever goes from false to true and lasts as long as the entity. It is neither synced
     * nor saved.
     */
    private boolean cloudSpawned = false;

    /** 每次抽打至多生成一片永冻霜云。 */
    public boolean isCloudSpawned() {
        return this.cloudSpawned;
    }

    public void setCloudSpawned() {
        this.cloudSpawned = true;
    }

    public Coldsnap(EntityType<? extends Coldsnap> type, Level level) {
        super(type, level);
    }

    public Coldsnap(Level level, Player owner, @Nullable ItemStack weapon, float damageScale) {
        super(ModEntities.COLDSNAP.get(), level, owner, weapon, damageScale);
    }

    @Override
    public int getLifespan() {
        return 10;
    }

    @Override
    public float getWhipRange(float interactionRange) {
        // Example: an entity reach of 4.5 gives 12.5 blocks.
        return interactionRange + 8.0F;
    }
}
