/*
 * Summons a flying sword for the player at the cost of 20% of max health, bounded by the shared
 * summon-slot budget from SummonSlots. Sneak-use removes every live owned sword within a 96-block
 * box instead. The number of owned swords within 64 blocks becomes the new sword's index, passed
 * to init. Health and the 12-tick cooldown are charged only when m_7967_ accepts the entity.
 */
package cn.nornetec.item;

import cn.nornetec.common.SummonSlots;
import cn.nornetec.entity.TerraprismaEntity;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModSounds;

import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public class TerraprismaItem extends Item {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final int SUMMON_COOLDOWN = 12;
    private static final float SUMMON_HEALTH_COST = 0.20f;

    public TerraprismaItem(Properties properties) { super(properties); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }
        if (player.m_6144_()) {
            // 潜行右键:回收 96 格内自己的泰拉棱镜
            int recalled = 0;
            for (TerraprismaEntity s : level.m_6443_(TerraprismaEntity.class, player.m_20191_().m_82400_(96.0D),
                    e -> e.m_6084_() && player.m_20148_().equals(e.m_21805_()))) {
                s.m_146870_();
                recalled++;
            }
            return InteractionResultHolder.m_19090_(stack);
        }
        // Example: max health 20 gives a cost of 4. A player at exactly 4 is refused because the
        // check is <=, so more than the cost is required. The check is skipped when m_7500_ is
        // true.
        float cost = player.m_21233_() * SUMMON_HEALTH_COST;
        if (!player.m_7500_() && player.m_21223_() <= cost) {
            player.m_5661_(
                    Component.m_237113_("生命值不足"), true);
            return InteractionResultHolder.m_19090_(stack);
        }
        // 64 格内已召唤的数量,作为新剑的序号
        int owned = level.m_6443_(TerraprismaEntity.class, player.m_20191_().m_82400_(64.0D),
                e -> e.m_6084_() && player.m_20148_().equals(e.m_21805_())).size();
        // The slot check counts this sword as one more. At 3/3 occupied it refuses and shows the
        // occupied/max figures.
        if (level instanceof ServerLevel serverLevel) {
            int occupied = SummonSlots.getOccupied(serverLevel, player);
            int max = SummonSlots.getMax(player);
            if (occupied + 1 > max) {
                player.m_5661_(Component.m_237113_("仆从栏位不足（" + occupied + "/" + max + "）"), true);
                return InteractionResultHolder.m_19090_(stack);
            }
        }
        TerraprismaEntity terra = new TerraprismaEntity(ModEntities.TERRAPRISMA.get(), level);
        terra.init(player, owned);
        Vec3 look = player.m_20154_();
        // The sword is placed one look-vector step ahead horizontally and at half of m_20192_
        // above the feet.
        terra.m_6034_(player.m_20185_() + look.f_82479_, player.m_20186_() + player.m_20192_() * 0.5,
                player.m_20189_() + look.f_82481_);
        boolean spawned = level.m_7967_(terra);
        if (spawned) {
            if (!player.m_7500_()) {
                player.m_21153_(player.m_21223_() - cost);
            }
            player.m_36335_().m_41524_(stack.m_41720_(), SUMMON_COOLDOWN);
        }
        // The summon sound plays whether or not m_7967_ succeeded.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.ROUTINE_SUMMON.get(), SoundSource.PLAYERS, 0.8F, 1.0F);
        return InteractionResultHolder.m_19090_(stack);
    }
}
