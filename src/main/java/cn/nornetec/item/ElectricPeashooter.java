/*
 * A single-shot gun: each right-click fires one ElectricOrbEntity and starts a 10-tick cooldown,
 * with no state kept between clicks.
 */
package cn.nornetec.item;

import cn.nornetec.entity.projectile.ElectricOrbEntity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ElectricPeashooter extends Item {
    public ElectricPeashooter(Item.Properties properties) {
        super(properties);
    }

    /**
     * Only the server spawns the orb, at speed 2.25 with inaccuracy 0.05. The sound, cooldown and
     * stat calls run on both sides.
     */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand usedHand) {
        ItemStack itemstack = player.m_21120_(usedHand);
        if (!level.f_46443_) {
            // 创建电子球实体
            ElectricOrbEntity electricOrb = new ElectricOrbEntity(level, player);

            electricOrb.m_37251_(
                    player,           // 发射者
                    player.m_146909_(), // pitch（俯仰角）
                    player.m_146908_(), // yaw（偏航角）
                    0.0F,            // 额外偏移
                    2.25F,           // 初速度
                    0.05F            // 散布（保持精准）
            );

            level.m_7967_(electricOrb);

        }

        // The pitch is 0.4/(r*0.4+0.8) with r in [0,1), so it lands between about 0.33 and 0.5.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.5F, 0.4F / (level.m_213780_().m_188501_() * 0.4F + 0.8F));

        player.m_36335_().m_41524_(this, 10);
        player.m_36246_(Stats.f_12982_.m_12902_(this));

        return InteractionResultHolder.m_19092_(itemstack, level.m_5776_());
    }
}
