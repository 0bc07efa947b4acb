/*
 * A summoning key: using it spawns one RaidenShogunEntity six blocks ahead of the player, and
 * sneaking while using it removes every such entity nearby. Both paths run only on the server
 * side. Both search the same box, the player's bounding box grown by FIND_RANGE, and keep only
 * entities that pass m_6084_. A summon is refused while any match sits in that box, which is what
 * keeps one boss per area. The key is used up only by a successful summon, and not when m_7500_
 * holds for the player.
 */
package cn.nornetec.item;

import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModSounds;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * 祸津御建鸣神命 召唤器（主动使用道具）。
 *
 * <p>交互：
 * <ul>
 *   <li>右键使用 → 召唤祸津御建鸣神命</li>
 *   <li>潜行 + 右键 → 遣散</li>
 * </ul>
 * 附近128格内最多存在1个Boss。</p>
 */
public class RaidenSummonItem extends Item {

    /**
     * Added to the player's bounding box on every side, so the search area is a box rather than a
     * sphere and its corners reach beyond 128.
     */
    private static final double FIND_RANGE = 128.0;

    public RaidenSummonItem() {
        super(new Properties().m_41487_(1).m_41497_(Rarity.EPIC));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The ServerLevel cast below depends on this early return.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        ServerLevel serverLevel = (ServerLevel) level;

        // 潜行：遣散
        if (player.m_6144_()) {
            // Every matching entity is removed, not only the nearest one; count only chooses which
            // message is shown.
            int count = 0;
            for (RaidenShogunEntity e : serverLevel.m_6443_(RaidenShogunEntity.class,
                    player.m_20191_().m_82400_(FIND_RANGE), LivingEntity::m_6084_)) {
                e.m_146870_();
                count++;
            }
            player.m_5661_(count > 0
                    ? Component.m_237113_("已遣散祸津御建鸣神命")
                    : Component.m_237113_("附近没有祸津御建鸣神命"), true);
            // The sound plays whether or not anything was removed.
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 1f, 1f);
            return InteractionResultHolder.m_19090_(stack);
        }

        // 检查附近是否已存在
        boolean exists = !serverLevel.m_6443_(RaidenShogunEntity.class,
                player.m_20191_().m_82400_(FIND_RANGE), LivingEntity::m_6084_).isEmpty();
        if (exists) {
            player.m_5661_(Component.m_237113_("附近已有祸津御建鸣神命，无法重复召唤")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19090_(stack);
        }

        // 在玩家面前 6 格处生成
        double rad = Math.toRadians(player.m_146908_());
        double sx = player.m_20185_() - Math.sin(rad) * 6;
        double sz = player.m_20189_()  + Math.cos(rad) * 6;
        double sy = player.m_20186_();

        RaidenShogunEntity boss = new RaidenShogunEntity(ModEntities.RAIDEN_SHOGUN.get(), serverLevel);
        boss.m_6034_(sx, sy, sz);
        serverLevel.m_7967_(boss);

        player.m_5661_(Component.m_237113_("「祸津御建鸣神命」降临！")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        player.m_9236_().m_5594_(null, player.m_20183_(), ModSounds.RAIDEN_TRANSFIGURATION.get(), SoundSource.HOSTILE, 2f, 1f);

        // 召唤特效粒子
        Vec3 at = new Vec3(sx, sy + 1.5, sz);
        serverLevel.m_8767_(ParticleTypes.f_123747_,
                at.f_82479_, at.f_82480_, at.f_82481_, 4, 0, 0, 0, 0);
        serverLevel.m_8767_(ParticleTypes.f_123799_,
                at.f_82479_, at.f_82480_, at.f_82481_, 120, 1.5, 2.0, 1.5, 0.08);
        serverLevel.m_8767_(new DustColorTransitionOptions(
                new Vector3f(0.859f, 0.051f, 0.922f),
                new Vector3f(0.690f, 0.259f, 0.976f),
                1.5f),
                at.f_82479_, at.f_82480_, at.f_82481_, 50, 2.0, 1.5, 2.0, 0.02);

        // The stack is consumed only after a successful spawn; refused summons and dismissals keep
        // it.
        if (!player.m_7500_()) stack.m_41774_(1);
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("蕴含雷电之力的钥匙。").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("右键：召唤「祸津御建鸣神命」").m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237113_("潜行+右键：遣散").m_130940_(ChatFormatting.GRAY));
    }
}
