package cn.nornetec.entity.attack;

import cn.nornetec.registry.ModEntities;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Candlash extends Whip {

    public Candlash(EntityType<? extends Candlash> type, Level level) {
        super(type, level);
    }

    public Candlash(Level level, Player owner, @Nullable ItemStack weapon, float damageScale) {
        super(ModEntities.CANDLASH.get(), level, owner, weapon, damageScale);
    }

    @Override
    public int getLifespan() {
        return 10;
    }

    @Override
    public float getWhipRange(float interactionRange) {
        return interactionRange + 6.0F;
    }
}
