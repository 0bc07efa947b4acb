/*
 * Tracks whether a player has eaten the Luminite Apple with a flag in persistent player data.
 * While the flag is set, the player gets a fixed +6 max-health modifier. Login, respawn and clone
 * events reapply the modifier, and clone copies the flag from the old player to the new one. Small
 * heals are boosted by 10% of max health when food is at least 18, at most once per 100 ticks, and
 * the last boost time is stored in persistent data.
 */
package cn.nornetec.common;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "celestisynth_enhanced", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LuminiteAppleBonus {

    public static final String KEY = "celestisynth.luminite_apple";
    private static final String CD_KEY = "celestisynth.luminite_apple_regen_cd";
    /**
     * A fixed UUID lets apply detect an existing modifier.
     */
    private static final UUID HP_UUID = UUID.fromString("c3d4e5f6-a7b8-4901-a2b3-c4d5e6f70819");

    private static final double HEALTH_BONUS = 6.0;
    private static final float EXTRA_RATIO = 0.10F;
    private static final int COOLDOWN_TICKS = 100;

    private LuminiteAppleBonus() {}

    // ---- 记录是否已食用 ----

    public static boolean hasConsumed(Player player) {
        return player.getPersistentData().m_128471_(KEY);
    }

    public static void grant(Player player) {
        // Repeated grants add no second modifier, because apply checks for the UUID.
        player.getPersistentData().m_128379_(KEY, true);
        apply(player);
    }

    // ---- 最大生命 +6 ----

    public static void apply(Player player) {
        if (player.m_9236_().f_46443_) return;
        if (!hasConsumed(player)) return;
        AttributeInstance attr = player.m_21051_(Attributes.f_22276_);
        // Skips when the modifier already exists, so the login, respawn and clone calls never
        // stack it.
        if (attr == null || attr.m_22111_(HP_UUID) != null) return;
        attr.m_22125_(new AttributeModifier(HP_UUID, "luminite_apple_hp",
                HEALTH_BONUS, AttributeModifier.Operation.ADDITION));
    }

    // ---- 饱食度足够时小额回复额外回复最大生命的 10%（有冷却）----

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().f_46443_) return;
        if (!hasConsumed(player)) return;

        // 只处理小额（自然）回复；大额回复不被放大，也不触发冷却
        float amount = event.getAmount();
        if (amount <= 0 || amount > 1.0F) return;

        // 仅在饱食度至少为 18 时加成
        if (player.m_36324_().m_38702_() < 18) return;

        long now = player.m_9236_().m_46467_();
        long last = player.getPersistentData().m_128454_(CD_KEY);
        // A stored value of 0 counts as never used; a boost at tick 1000 blocks the next one until
        // tick 1100.
        if (last > 0 && now - last < COOLDOWN_TICKS) return;
        // The timestamp is updated only when a boost is actually applied.
        player.getPersistentData().m_128356_(CD_KEY, now);

        // With 26 max health, a 0.5 heal becomes 0.5 + 2.6 = 3.1.
        event.setAmount(amount + player.m_21233_() * EXTRA_RATIO);
    }

    // ---- 登录 / 重生 / 克隆补回 ----

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        apply(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        apply(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // The flag is copied onto the new player before apply runs, because apply requires it.
        if (hasConsumed(event.getOriginal())) {
            event.getEntity().getPersistentData().m_128379_(KEY, true);
        }
        apply(event.getEntity());
    }
}
