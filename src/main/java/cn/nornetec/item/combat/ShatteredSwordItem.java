/*
 * A sword whose blade can be thrown and later restored, tracked by a boolean has_blade flag in the
 * stack's tag. Using it while it has a blade spawns a ThrownShatteredBlade and, unless f_35937_ is
 * set on the player's abilities, damages the stack and clears the flag. Using it without a blade
 * restores the flag, either for free when f_35937_ is set or by taking one SHATTERED_SWORD_BLADE
 * from the inventory. The per-tick inventory hook also restores a missing blade on the server by
 * consuming a blade slot that it finds.
 */
package cn.nornetec.item.combat;

import cn.nornetec.entity.projectile.ThrownShatteredBlade;
import cn.nornetec.registry.ModItems;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;

public class ShatteredSwordItem extends SwordItem {
    private static final String TAG_HAS_BLADE = "has_blade";
    
    public ShatteredSwordItem(Tier tier, Properties properties) {
        super(tier, 3, -2.4F, properties);
    }
    
    /**
     * A missing tag or a missing key both count as having a blade, so a fresh stack starts with
     * one; only a stored false means the sword is empty.
     */
    public static boolean hasBlade(ItemStack itemStack) {
        return !itemStack.m_41782_() || !itemStack.m_41783_().m_128441_(TAG_HAS_BLADE) || itemStack.m_41783_().m_128471_(TAG_HAS_BLADE);
    }
    
    public static void setHasBlade(ItemStack itemStack, boolean hasBlade) {
        itemStack.m_41784_().m_128379_(TAG_HAS_BLADE, hasBlade);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand interactionHand) {
        ItemStack itemStack = player.m_21120_(interactionHand);
        if (hasBlade(itemStack)) {
            ThrownShatteredBlade thrownShatteredBlade = new ThrownShatteredBlade(level, player, itemStack);
            // Launched from the player's rotation with velocity 2.5 and inaccuracy 1.0.
            thrownShatteredBlade.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0f, 2.5f, 1.0F);
            if (player.m_150110_().f_35937_) {
                thrownShatteredBlade.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            }
            level.m_7967_(thrownShatteredBlade);
            level.m_247517_(null, thrownShatteredBlade.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS);
            if (!player.m_150110_().f_35937_) {
                // The break callback picks the equipment slot that matches the hand holding the
                // sword.
                itemStack.m_41622_(1, player, player2 -> player2.m_21166_(interactionHand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND));
                setHasBlade(itemStack, false);
            }
            player.m_36246_(Stats.f_12982_.m_12902_(this));
            return InteractionResultHolder.m_19090_(itemStack);
        } else if (player.m_150110_().f_35937_) {
            setHasBlade(itemStack, true);
            return InteractionResultHolder.m_19096_(itemStack);
        } else {
            // Takes the first blade stack found and shrinks it by one; if there is none, the use
            // fails and the sword stays empty.
            for (int i = 0; i < player.m_150109_().m_6643_(); ++ i) {
                ItemStack item = player.m_150109_().m_8020_(i);
                if (item.m_150930_(ModItems.SHATTERED_SWORD_BLADE.get())) {
                    setHasBlade(itemStack, true);
                    item.m_41774_(1);
                    return InteractionResultHolder.m_19096_(itemStack);
                }
            }
            return InteractionResultHolder.m_19100_(itemStack);
        }
    }

    @Override
    public void m_6883_(ItemStack itemStack, Level level, Entity holder, int slotId, boolean isSelected) {
        if (!level.f_46443_) {
            if (!(holder instanceof Player player) || hasBlade(itemStack)) return;
            for (int i = 0; i < player.m_150109_().m_6643_(); ++ i) {
                ItemStack item = player.m_150109_().m_8020_(i);
                if (item.m_150930_(ModItems.SHATTERED_SWORD_BLADE.get())) {
                    // The whole slot is replaced rather than shrunk by one, so a stack of several
                    // blades is used up at once.
                    player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                    setHasBlade(itemStack, true);
                    return;
                }
            }
        }
    }
}
