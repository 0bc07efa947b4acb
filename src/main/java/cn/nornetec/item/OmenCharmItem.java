/*
 * Counts the hits a player lands while wearing this charm in a Curios slot, and on every seventh
 * counted hit puts OMEN on the target and bursts particles above it. onPlayerAttack is the entry
 * point: it checks isEquipped, then reads and rewrites an integer counter in the player's
 * persistent data. Because the counter lives on the player and not on the item, it survives
 * between calls and is shared by every charm the player wears.
 */
package cn.nornetec.item;

import cn.nornetec.registry.ModEffects;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * 凶兆护符：Curios 装备时生效。
 *
 * <p>玩家每第 7 次攻击命中目标时，给目标附加 {@link ModEffects#OMEN}，
 * 并在目标头顶发射一簇粒子。</p>
 *
 * <p>计数存在 Player PersistentData 中（key {@code omen_charm_attacks}）。</p>
 */
public class OmenCharmItem extends Item implements ICurioItem {
    /** 重置计数的攻击次数（第 N 次攻击触发）。 */
    private static final int ATTACKS_PER_OMEN = 7;
    private static final String TAG_ATTACK_COUNT = "omen_charm_attacks";
    /** 新施加的 omen 的持续时长。 */
    private static final int OMEN_DURATION_TICKS = 200;

    public OmenCharmItem() {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE));
    }

    /**
     * Searches the player's Curios inventory for any stack whose item is an OmenCharmItem. A null
     * player, or a player with no Curios inventory, gives false.
     */
    public static boolean isEquipped(Player player) {
        if (player == null) return false;
        return CuriosApi.getCuriosInventory(player)
                .map(handler -> handler.findFirstCurio(s -> s.m_41720_() instanceof OmenCharmItem).isPresent())
                .orElse(false);
    }

    /**
     * 玩家攻击命中事件入口。
     *
     * @param player 攻击者（应为玩家）
     * @param target 被命中的实体
     */
    public static void onPlayerAttack(Player player, LivingEntity target) {
        if (player == null || target == null) return;
        if (player.m_9236_().f_46443_) return;
        if (!isEquipped(player)) return;

        CompoundTag data = player.getPersistentData();
        // Example: a stored 6 becomes 7 here, which meets ATTACKS_PER_OMEN, so the effect fires
        // and 0 is written back; the next hit reads 0 and stores 1.
        int count = data.m_128451_(TAG_ATTACK_COUNT) + 1;
        if (count >= ATTACKS_PER_OMEN) {
            count = 0;
            // The effect is applied before the particle step, so it lands even when the level is
            // not a ServerLevel.
            target.m_7292_(new MobEffectInstance(ModEffects.OMEN.get(), OMEN_DURATION_TICKS, 0, false, false));
            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                // 目标头顶的警示粒子
                serverLevel.m_8767_(ParticleTypes.f_123810_,
                        target.m_20185_(), target.m_20186_() + target.m_20206_() + 0.5, target.m_20189_(),
                        8, 0.3, 0.3, 0.3, 0.02);
            }
        }
        // Written on every counted hit, whether it triggered or not, so that a reset to 0 is saved
        // as well.
        data.m_128405_(TAG_ATTACK_COUNT, count);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.item.celestisynth_enhanced.omen_charm"));
    }
}
