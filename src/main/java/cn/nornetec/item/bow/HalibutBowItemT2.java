/*
 * Extends T1 with a second skill: a SeaDomain entity spawned around the player, on its own
 * 600-tick cooldown kept under a separate persistent-data key. Stronger base damage and interval
 * come from overrides. tryTriggerSkill opens the domain when m_6144_ holds and its cooldown is
 * free; otherwise it defers to T1's phantom logic. activateSeaDomainServer feeds four overridable
 * getters into activateSeaDomain.
 */
package cn.nornetec.item.bow;

import cn.nornetec.entity.attack.SeaDomain;
import cn.nornetec.registry.ModEntities;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * T2 大比目鱼弓：提升伤害与射击间隔，并解锁「海域领域」技能（潜行时触发）。
 *
 * 海域领域：半径、减速（T2 为 10%）、玩家加成与持续时间可由子类覆写。
 * 冷却 30s。疾跑时仍为 T1 的鱼形幻影。
 */
public class HalibutBowItemT2 extends HalibutBowItemT1 {

    protected static final float T2_DAMAGE = 5.5F;
    /**
     * Returned by getBaseIntervalTicks. T3 multiplies that value to get its companion interval.
     */
    protected static final int T2_INTERVAL_TICKS = 18;

    protected static final float DOMAIN_RADIUS = 10.0F;
    protected static final float DOMAIN_SLOW = 0.10F;
    /**
     * 200 ticks is 10 s; it is passed to SeaDomain.init as its lifetime.
     */
    protected static final int DOMAIN_DURATION = 200; // 10 s
    protected static final int DOMAIN_CD = 600; // 30 s
    /**
     * Stored the same way as the phantom stamp, so the same zero-means-unused rule applies.
     */
    private static final String TAG_DOMAIN_CD = "halibut_t2_domain_cd";

    public HalibutBowItemT2(Item.Properties properties) {
        super(properties);
    }

    @Override
    protected float getBaseArrowDamage() {
        return T2_DAMAGE;
    }

    @Override
    protected int getBaseIntervalTicks() {
        return T2_INTERVAL_TICKS;
    }

    @Override
    public int getSkillsAmount() {
        return 2; // 鱼形幻影 + 海域领域
    }

    @Override
    public void activateSeaDomainServer(Level level, Player player, ItemStack stack) {
        // The getters are the extension point here, but T3 and T4 override this method and pass
        // their own constants directly.
        activateSeaDomain(level, player,
                getDomainRadius(), getDomainSlowPercent(), getDomainPlayerBonus(), getDomainDurationTicks());
    }

    protected float getDomainRadius() {
        return DOMAIN_RADIUS;
    }

    protected float getDomainSlowPercent() {
        return DOMAIN_SLOW;
    }

    /**
     * T2 gives the player no bonus inside the domain.
     */
    protected float getDomainPlayerBonus() {
        return 0.0F;
    }

    protected int getDomainDurationTicks() {
        return DOMAIN_DURATION;
    }

    protected void activateSeaDomain(Level level, Player player, float radius, float slowPercent, float playerBonus, int durationTicks) {
        // Checked again here because activateSeaDomainServer can be called directly, without going
        // through tryTriggerSkill.
        if (isDomainOnCooldown(player)) {
            if (player instanceof ServerPlayer sp) {
                sp.m_5661_(Component.m_237113_("§7海域领域冷却中"), true);
            }
            return;
        }

        SeaDomain domain =
                new SeaDomain(ModEntities.SEA_DOMAIN.get(), level);
        domain.init(player, radius, slowPercent, playerBonus, durationTicks);
        level.m_7967_(domain);

        // The stamp is set after the entity is added, so a refused activation never starts the 30
        // s wait.
        setDomainCooldown(player);

        // 音效
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12537_, SoundSource.PLAYERS, 1.0F, 1.0F);

        if (player instanceof ServerPlayer sp) {
            sp.m_5661_(Component.m_237113_("§b海域领域！"), true);
        }
    }

    @Override
    protected boolean shouldTriggerSkill(Player player) {
        // Either movement state can start a skill from this tier upward.
        return player.m_20142_() || player.m_6144_();
    }

    @Override
    protected void tryTriggerSkill(Level level, Player player, ItemStack stack) {
        // The domain takes precedence. If m_6144_ holds but the domain is cooling down, control
        // falls to super, which acts only on m_20142_, so no domain cooldown message is shown on
        // this path.
        if (player.m_6144_() && !isDomainOnCooldown(player)) {
            activateSeaDomainServer(level, player, stack);
            return;
        }
        super.tryTriggerSkill(level, player, stack);
    }

    protected static boolean isDomainOnCooldown(Player player) {
        int last = player.getPersistentData().m_128451_(TAG_DOMAIN_CD);
        if (last == 0) return false;
        // Example: stamped at 2000, the check is blocked at 2599 (599 < 600) and ready at 2600.
        return (player.m_9236_().m_46467_() - last) < DOMAIN_CD;
    }

    protected static void setDomainCooldown(Player player) {
        player.getPersistentData().m_128405_(TAG_DOMAIN_CD, (int) player.m_9236_().m_46467_());
    }
}
