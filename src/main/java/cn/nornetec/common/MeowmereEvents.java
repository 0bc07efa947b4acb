/*
 * On server-side hurt events, fires a cat projectile at the hurt entity when the causing player
 * holds the Meowmere sword in the main hand and the sword is not on cooldown. Hits dealt directly
 * by a cat projectile are ignored, so cats do not chain.
 */
package cn.nornetec.common;

import cn.nornetec.entity.projectile.CatProjectile;
import cn.nornetec.item.MeowmereSwordItem;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "celestisynth_enhanced", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MeowmereEvents {

    private MeowmereEvents() {}

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        DamageSource src = event.getSource();

        // 猫弹自身造成的伤害不再触发发射
        if (src.m_7640_() instanceof CatProjectile) return;

        // Checks the causing entity, not the direct source, so indirect hits credited to the
        // player also qualify, except cat hits.
        if (!(src.m_7639_() instanceof Player player)) return;

        Item held = player.m_21205_().m_41720_();
        if (!(held instanceof MeowmereSwordItem)) return;
        if (player.m_36335_().m_41519_(held)) return;

        MeowmereSwordItem.fireCat(player, event.getEntity());
    }
}
