/*
 * The whip entity for the electric eel whip. It reuses the Whip base with a lifespan of 12 and a
 * reach 6 beyond the given interaction range. On each hit it hands the effects to the weapon item
 * and plays the release sound.
 */
package cn.nornetec.entity;

import cn.nornetec.entity.attack.Whip;
import cn.nornetec.item.ElectricEelWhipItem;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModSounds;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** 电鳗鞭抛出的鞭身：抽打命中时叠加触电与标记。 */
public class ElectricEelWhip extends Whip {

    public ElectricEelWhip(EntityType<? extends ElectricEelWhip> type, Level level) {
        super(type, level);
    }

    public ElectricEelWhip(Level level, Player owner, ItemStack weapon) {
        super(ModEntities.ELECTRIC_EEL_WHIP.get(), level, owner, weapon, 1.0F);
    }

    @Override
    public int getLifespan() {
        return 12;
    }

    @Override
    public float getWhipRange(float interactionRange) {
        // An interaction range of 3 gives a whip range of 9.
        return interactionRange + 6.0F;
    }

    @Override
    protected void onHit(ItemStack weapon, LivingEntity target) {
        // Effects and sound fire only when the weapon stack holds an ElectricEelWhipItem; any
        // other stack hits with no extra effect.
        if (weapon.m_41720_() instanceof ElectricEelWhipItem whipItem) {
            whipItem.doPostHurtEffects(target);
            this.m_5496_(ModSounds.ELECTRIC_EEL_RELEASE.get(), 1.0F, 1.0F);
        }
    }
}
