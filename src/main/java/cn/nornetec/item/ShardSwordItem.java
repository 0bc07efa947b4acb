/*
 * A sword whose right-click hold activates a timed buff, and whose sneak plus right click starts
 * an ultimate. The use handlers pass the stack through three model numbers: normal, using while
 * held, and activated or normal on release. A hold that lasts the configured number of ticks calls
 * activateBuff. activateBuff sets the activated flag, records a buff end tick in ShardData, and
 * puts the item on cooldown. The activated flag and CustomModelData live in the stack's tag, and
 * the name colour and tooltip are read back from that same tag.
 */
package cn.nornetec.item;

import cn.nornetec.common.ShardData;
import cn.nornetec.common.ShardNetwork;
import cn.nornetec.common.ShardSwordHandler;
import cn.nornetec.config.ModConfig;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.thecelestialworkshop.celestisynth.api.item.CSWeapon;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

public class ShardSwordItem extends SwordItem implements CSWeapon {

    /**
     * Boolean key in the stack tag, read by isActivated and therefore by the name colour and the
     * release handler.
     */
    public static final String TAG_ACTIVATED = "shard_activate";
    /**
     * Nested compound that holds the charge and blood counters; in this class only the tooltip
     * reads it.
     */
    public static final String TAG_STATUS = "shard_status";

    // Status keys
    public static final String KEY_CHARGE = "charge";
    public static final String KEY_BLOOD = "blood";

    /**
     * Values written to CustomModelData: 0 at rest, 1 while the buff flag is set, 2 during a hold.
     */
    public static final int CMD_NORMAL = 0;
    public static final int CMD_ACTIVATED = 1;
    public static final int CMD_USING = 2;

    /**
     * Upper bound on the hold length; the configured SHARD_USE_TICKS threshold ends the hold much
     * sooner by stopping the use.
     */
    private static final int USE_DURATION = 72000;

    public ShardSwordItem(Tier tier, int baseDamage, float attackSpeed, Item.Properties builder) {
        super(tier, baseDamage, attackSpeed, builder);
    }

    public static boolean isActivated(ItemStack stack) {
        // A stack with no tag counts as not activated, as does a tag without the key.
        return stack.m_41783_() != null && stack.m_41783_().m_128471_(TAG_ACTIVATED);
    }

    public static void setActivated(ItemStack stack, boolean status) {
        // The flag and the model number are written together so the shown model always follows the
        // flag.
        stack.m_41784_().m_128379_(TAG_ACTIVATED, status);
        // Update model data
        stack.m_41784_().m_128405_("CustomModelData", status ? CMD_ACTIVATED : CMD_NORMAL);
    }

    public static void setCustomModelData(ItemStack stack, int data) {
        stack.m_41784_().m_128405_("CustomModelData", data);
    }

    public static boolean isShard(ItemStack stack) {
        return stack.m_41720_() instanceof ShardSwordItem;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BLOCK;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return USE_DURATION;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Off-hand use returns the stack untouched, so neither the ultimate nor the hold can start
        // from that hand.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // The sneak branch returns before the cooldown check, so activation cooldown never blocks
        // the ultimate; the client sends a request and the server side starts it itself.
        if (player.m_6144_()) {
            // Shift + RMB: Ultimate
            if (world.f_46443_) {
                ShardNetwork.sendUltimate();
            } else if (player instanceof ServerPlayer) {
                ShardSwordHandler.tryStartUltimate((ServerPlayer) player);
            }
            return InteractionResultHolder.m_19096_(stack);
        }

        // While the item is on cooldown the hold is refused and the model number is left as it
        // was.
        if (player.m_36335_().m_41519_(stack.m_41720_())) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // Set item to "using" state (Model 2)
        setCustomModelData(stack, CMD_USING);

        // Start sustained hold action
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level world, LivingEntity user, ItemStack stack, int count) {
        if (!world.f_46443_ && user instanceof ServerPlayer player) {
            // Ticks held so far is the full use duration minus the remaining ticks, e.g. 72000 −
            // 71960 = 40.
            int timeUsed = stack.m_41779_() - user.m_21212_();
            // Once the threshold is reached, the stack activates, the use is stopped, and the
            // cooldown starts; stopping the use keeps the growing tick count from activating again
            // on later ticks.
            if (timeUsed >= ModConfig.SHARD_USE_TICKS.get()) {
                // Hold successful -> Activation state
                activateBuff(player, stack);

                // Cancel action
                player.m_5810_();

                // Apply cooldown
                player.m_36335_().m_41524_(stack.m_41720_(), ModConfig.SHARD_ACTIVATE_COOLDOWN.get());
            }
        }
        super.m_5929_(world, user, stack, count);
    }

    @Override
    public void m_5551_(ItemStack stack, Level world, LivingEntity entity, int timeCharged) {
        // On release the model leaves the using state: 1 if the hold activated the buff, otherwise
        // 0.
        if (entity instanceof Player player) {
            // If not activated, return to model 0
            setCustomModelData(stack, isActivated(stack) ? CMD_ACTIVATED : CMD_NORMAL);
        }
        super.m_5551_(stack, world, entity, timeCharged);
    }
    public void activateBuff(ServerPlayer player, ItemStack stack) {
        // Activation runs only on the server, because ShardData and the server tick count are read
        // from there.
        if (player.m_9236_().f_46443_) return;

        // Self damage only applies while health is at least 7
        if (player.m_21223_() >= 7.0f) {
            // Self damage is skipped below 7 health, but activation still goes ahead, e.g. at 6.5
            // health the buff starts with no damage.
            player.m_6469_(player.m_269291_().m_269264_(), ModConfig.SHARD_ACTIVATE_SELF_DAMAGE.get().floatValue()); // Configurable self damage
        }

        setActivated(stack, true);

        // The buff ends at the current server tick plus the configured duration, e.g. 1000 + 200
        // gives tick 1200.
        ShardData data = ShardData.of(player);
        // Buff duration comes from the config
        data.buffUntilTick = player.f_8924_.m_129921_() + ModConfig.SHARD_BUFF_DURATION.get();

        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_144060_, SoundSource.PLAYERS, 1.0F, 0.0F);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11998_, SoundSource.PLAYERS, 1.0F, 1.0F);

        player.f_36096_.m_38946_();
    }

    // Passive amount
    @Override
    public int getPassiveAmount() { return 1; }

    @Override
    public int getSkillsAmount() { return 2; }

    /**
     * Returns no attacks; all of this weapon's behaviour comes from the use handlers above.
     */
    @Override
    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int attackIndex) {
        return ImmutableList.of(); // No special attacks, just custom right click
    }
    /**
     * Returns early when already off, so the sound plays only on a real on-to-off change;
     * ShardData's buff end tick is not touched here.
     */
    public static void deactivateBuff(ServerPlayer player, ItemStack stack) {
        if (!isActivated(stack)) return;

        setActivated(stack, false);

        // Play turn off sound
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0F, 1.0F);
        player.f_36096_.m_38946_();
    }
    @Override
    public Component m_7626_(ItemStack itemStack) {
        // Name is dark red, turns gold when activated
        ChatFormatting format = isActivated(itemStack) ? ChatFormatting.GOLD : ChatFormatting.DARK_RED;
        // The colour follows the same flag as the model, gold when activated and dark red
        // otherwise.
        return Component.m_237115_(m_5671_(itemStack)).m_130940_(format);
    }

    @Override
    public void m_7373_(ItemStack itemStack, @Nullable Level iBlockGetter, List<Component> components, TooltipFlag iTooltipFlag) {

// Basic Description (Gray)
        components.add(Component.m_237113_("破碎不堪的剑，却锋利如新。").m_130940_(ChatFormatting.GRAY));
        components.add(Component.m_237113_("+20生命值上限").m_130940_(ChatFormatting.BLUE));
        components.add(Component.m_237113_(""));

        // Status Info (Cyan)
        int charge = 0;
        int blood = 0;
        // With no tag both counters show 0; a tag without the status compound reads as empty,
        // which also gives 0.
        if (itemStack.m_41783_() != null) {
            CompoundTag status = itemStack.m_41783_().m_128469_(TAG_STATUS);
            charge = status.m_128451_(KEY_CHARGE);
            blood = status.m_128451_(KEY_BLOOD);
        }

        // Charge is shown against a fixed cap of 5.
        components.add(Component.m_237113_("[").m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_("充能").m_130940_(ChatFormatting.AQUA))
                .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.AQUA))
                .m_7220_(Component.m_237113_(": ").m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(charge + "/5").m_130940_(ChatFormatting.WHITE)));
        components.add(Component.m_237113_("损失生命值时获得充能，满 5 层触发[倏忽恩赐]反击。").m_130940_(ChatFormatting.GRAY));

        // Blood Info (Cyan)
        components.add(Component.m_237113_("[").m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_("累计已损失生命值").m_130940_(ChatFormatting.AQUA))
                .m_7220_(Component.m_237113_("]").m_130940_(ChatFormatting.AQUA))
                .m_7220_(Component.m_237113_(": ").m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(Integer.toString(blood)).m_130940_(ChatFormatting.WHITE)));
        components.add(Component.m_237113_("最高值不超过40；释放[大辟万死]会清空并重新累计。").m_130940_(ChatFormatting.GRAY));

        super.m_7373_(itemStack, iBlockGetter, components, iTooltipFlag);
    }
}
