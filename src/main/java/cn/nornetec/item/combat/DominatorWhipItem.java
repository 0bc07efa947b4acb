/*
 * A whip weapon whose main-hand use, once m_36403_(0.5F) reaches 1.0, starts a four-swing combo.
 * The first swing spawns at once. The rest are kept as two NBT counters on the stack, and
 * tickSwingSchedule fires them two ticks apart. Each swing is a DominatorWhip entity carrying its
 * 1-based index, and doPostHurtEffects acts only on hits from the last swing. Those hits stack
 * MARKED and apply OMEN under a per-player cooldown kept in the player's persistent data.
 * onOmenDamage later removes OMEN when the player or their owned entity damages the target, and
 * spawns DominatorPhantom entities.
 */
package cn.nornetec.item.combat;

import cn.nornetec.entity.attack.DominatorWhip;
import cn.nornetec.entity.attack.Whip;
import cn.nornetec.entity.projectile.DominatorPhantom;
import cn.nornetec.registry.ModEffects;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModSounds;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;

public class DominatorWhipItem extends WhipItem {
	private static final UUID DOMINATOR_ATTACK_DAMAGE_MODIFIER = Item.f_41374_;
	private static final UUID DOMINATOR_ATTACK_SPEED_MODIFIER = Item.f_41375_;
	/**
	 * Swing indices run from 1 to SWING_COUNT, and only index SWING_COUNT triggers the mark and
	 * omen effects.
	 */
	private static final int SWING_COUNT = 4;
	private static final int SWING_INTERVAL_TICKS = 2;
	/**
	 * 200 ticks is 10 seconds at the standard 20 ticks per second.
	 */
	private static final int MARK_DURATION_TICKS = 200;
	/**
	 * MARKED's amplifier is stored as layers - 1, so this cap means amplifier 2.
	 */
	private static final int MARK_MAX_LAYERS = 3;
	private static final int OMEN_DURATION_TICKS = 200;
	/**
	 * Minimum game-time gap, per player, between two OMEN applications.
	 */
	private static final int OMEN_COOLDOWN_TICKS = 10;
	/**
	 * The first two keys live on the item stack's tag; TAG_OMEN_CD lives in the player's
	 * persistent data.
	 */
	private static final String TAG_SWINGS_LEFT = "dominator_swings_left";
	private static final String TAG_NEXT_SWING_TICK = "dominator_next_swing_tick";
	private static final String TAG_OMEN_CD = "dominator_omen_cd";

	public DominatorWhipItem(Tier tier, Properties properties) {
		super(tier, properties);
	}

	@Override
	public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
		if (slot == EquipmentSlot.MAINHAND) {
			ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
			builder.put(Attributes.f_22281_,
					new AttributeModifier(DOMINATOR_ATTACK_DAMAGE_MODIFIER, "Weapon modifier", 5.0D,
							AttributeModifier.Operation.ADDITION));
			builder.put(Attributes.f_22283_,
					new AttributeModifier(DOMINATOR_ATTACK_SPEED_MODIFIER, "Weapon modifier", -2.4D,
							AttributeModifier.Operation.ADDITION));
			return builder.build();
		}
		return super.m_7167_(slot);
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		if (hand == InteractionHand.MAIN_HAND) {
			// The use passes without acting until this value reaches 1.0; energyCost is just the
			// name given to it.
			float energyCost = player.m_36403_(0.5F);
			if (energyCost < 1.0F) {
				return InteractionResultHolder.m_19098_(stack);
			}
			// Combo state and spawning happen only on the server; the client still reaches the
			// call and return below.
			if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
				// Any whip entity that findActiveWhip returns is discarded before the new combo
				// starts.
				Whip oldWhip = findActiveWhip(player);
				if (oldWhip != null) {
					oldWhip.m_146870_();
				}
				// Durability is charged once per combo, not once per swing.
				stack.m_41622_(1, player, entity -> entity.m_21166_(EquipmentSlot.MAINHAND));
				swingWhip(serverLevel, player, stack, 1);
				// With SWING_COUNT 4, swing 1 fires now, 3 remain, and the next is due 2 ticks
				// after the current game time.
				int swingsLeft = SWING_COUNT - 1;
				int nextTick = (int) (level.m_46467_() + 2L);
				stack.m_41784_().m_128405_(TAG_SWINGS_LEFT, swingsLeft);
				stack.m_41784_().m_128405_(TAG_NEXT_SWING_TICK, nextTick);
			}
			player.m_36334_();
			return InteractionResultHolder.m_19092_(stack, level.f_46443_);
		}
		return InteractionResultHolder.m_19098_(stack);
	}

	/**
	 * Runs on the server only and is harmless on stacks without combo tags. It waits until the
	 * stored tick is reached, then fires one swing, lowers the counter, and either reschedules or
	 * clears both tags.
	 */
	public static void tickSwingSchedule(Player player, ItemStack stack) {
		if (player == null || stack == null || stack.m_41619_()) {
			return;
		}
		if (player.m_9236_().f_46443_) {
			return;
		}
		CompoundTag tag = stack.m_41783_();
		if (tag == null || !tag.m_128441_(TAG_SWINGS_LEFT)) {
			return;
		}
		// A stack that is no longer this item has its combo tags dropped instead of firing.
		if (!(stack.m_41720_() instanceof DominatorWhipItem)) {
			tag.m_128473_(TAG_SWINGS_LEFT);
			tag.m_128473_(TAG_NEXT_SWING_TICK);
			return;
		}
		int swingsLeft = tag.m_128451_(TAG_SWINGS_LEFT);
		int nextTick = tag.m_128451_(TAG_NEXT_SWING_TICK);
		long now = player.m_9236_().m_46467_();
		// A zero or negative counter is treated as finished and its tags are cleaned up.
		if (swingsLeft <= 0) {
			tag.m_128473_(TAG_SWINGS_LEFT);
			tag.m_128473_(TAG_NEXT_SWING_TICK);
			return;
		}
		if (now < nextTick) {
			return;
		}
		if (player.m_9236_() instanceof ServerLevel serverLevel) {
			// The index comes from the remaining count: 3 left gives index 2, 2 gives 3, and 1
			// gives 4, following the first swing's index 1.
			swingWhip(serverLevel, player, stack, SWING_COUNT - swingsLeft + 1);
			swingsLeft--;
			if (swingsLeft <= 0) {
				tag.m_128473_(TAG_SWINGS_LEFT);
				tag.m_128473_(TAG_NEXT_SWING_TICK);
			} else {
				tag.m_128405_(TAG_SWINGS_LEFT, swingsLeft);
				// The next swing is scheduled from the current time, not the stored tick, so a
				// late tick never triggers catch-up swings.
				tag.m_128405_(TAG_NEXT_SWING_TICK, (int) (now + SWING_INTERVAL_TICKS));
			}
		}
	}

	private static void swingWhip(ServerLevel level, Player player, ItemStack stack, int swingIndex) {
		DominatorWhip whip = new DominatorWhip(level, player, stack, 1.0F);
		whip.setSwingIndex(swingIndex);
		level.m_7967_(whip);
		// Pitch is 1 / (0.8 to 1.2), so it varies between about 0.83 and 1.25.
		whip.m_5496_(ModSounds.WHIP_SWISH.get(), 1.0F, 1.0F / (player.m_217043_().m_188501_() * 0.4F + 0.8F));
	}

	@Override
	public void doPostHurtEffects(@Nullable Whip whip, Entity entity) {
		super.doPostHurtEffects(whip, entity);
		if (!(entity instanceof LivingEntity living)) {
			return;
		}
		if (!(entity.m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}
		// Hits with a null whip or any other whip type default to index SWING_COUNT - 1, which the
		// check below rejects.
		int swingIndex = whip instanceof DominatorWhip dominatorWhip ? dominatorWhip.getSwingIndex() : SWING_COUNT - 1;
		if (swingIndex < SWING_COUNT) {
			return;
		}
		Player player = whip != null ? whip.getPlayerOwner() : null;
		MobEffectInstance existingMark = living.m_21124_(ModEffects.MARKED.get());
		// With no mark, layers is 1 (amplifier 0). Amplifier 0 becomes 2 layers and amplifier 1
		// becomes 3. Amplifier 2 gives min(4, 3) = 3, so each hit raises the amplifier by one
		// until it caps at 2.
		int markLayers = existingMark != null ? Math.min(existingMark.m_19564_() + 2, MARK_MAX_LAYERS) : 1;
		living.m_7292_(new MobEffectInstance(ModEffects.MARKED.get(), MARK_DURATION_TICKS, markLayers - 1, false,
				false));
		// The stored value is the game time of the last OMEN, with 0 meaning none yet. Without an
		// owner it stays 0, so OMEN applies every time. Example: OMEN at tick 1000 allows the next
		// at 1010.
		int lastOmen = player != null ? player.getPersistentData().m_128451_(TAG_OMEN_CD) : 0;
		long now = serverLevel.m_46467_();
		if (lastOmen == 0 || now - lastOmen >= OMEN_COOLDOWN_TICKS) {
			living.m_7292_(new MobEffectInstance(ModEffects.OMEN.get(), OMEN_DURATION_TICKS, 0, false, false));
			if (player != null) {
				player.getPersistentData().m_128405_(TAG_OMEN_CD, (int) now);
			}
		}
	}

	/**
	 * Only a living target on the server that carries OMEN counts. The damage's m_7639_ entity, or
	 * its owner if that entity is an OwnableEntity, must be a player.
	 */
	public static void onOmenDamage(DamageSource source, LivingEntity target) {
		if (target == null || target.m_9236_().f_46443_ || !target.m_6084_()) {
			return;
		}
		MobEffectInstance omen = target.m_21124_(ModEffects.OMEN.get());
		if (omen == null) {
			return;
		}
		Entity direct = source.m_7639_();
		Entity owner = direct instanceof OwnableEntity ownable ? ownable.m_269323_() : direct;
		if (!(owner instanceof Player player)) {
			return;
		}
		target.m_21195_(ModEffects.OMEN.get());
		// True when the damage came through the player's owned entity; that spawns two phantoms
		// instead of one.
		boolean petDamage = direct != player;
		int count = petDamage ? 2 : 1;
		if (target.m_9236_() instanceof ServerLevel serverLevel) {
			for (int i = 0; i < count; i++) {
				DominatorPhantom phantom = new DominatorPhantom(ModEntities.DOMINATOR_PHANTOM.get(), target.m_9236_());
				phantom.init(player, target);
				serverLevel.m_7967_(phantom);
			}
		}
	}

	@Override
	public Whip createWhip(Level level, Player owner, ItemStack weapon, float damageScale) {
		return new DominatorWhip(level, owner, weapon, damageScale);
	}
}
