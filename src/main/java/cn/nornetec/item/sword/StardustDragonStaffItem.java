/*
 * Staff that summons and grows a segmented dragon owned by the user, with all entity work done
 * server-side. Sneaking removes every owned segment passing m_6084_ within 256 blocks. Any other
 * use costs 20% of max health, which is waived when m_7500_ is true. With no head segment in
 * range, it spawns three linked segments. With a head, it raises every segment's total by one and
 * appends a tail behind the old last segment. Both spawn paths first require one free slot from
 * SummonSlots.
 */
package cn.nornetec.item.sword;

import cn.nornetec.common.SummonSlots;
import cn.nornetec.entity.StardustDragonEntity;
import cn.nornetec.registry.ModEntities;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class StardustDragonStaffItem extends Item {
	private static final int INITIAL_SEGMENTS = 3;
	private static final double FIND_RANGE = 256.0;
	private static final double SEGMENT_SPACING = 0.65;
	/** 召唤消耗的玩家最大生命值比例 */
	private static final float SUMMON_HEALTH_COST = 0.2f;

	public StardustDragonStaffItem() {
		super(new Properties().m_41487_(1).m_41497_(Rarity.EPIC));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// The client returns success without acting, because everything below needs the
		// ServerLevel cast.
		if (level.f_46443_)
			return InteractionResultHolder.m_19090_(stack);
		ServerLevel serverLevel = (ServerLevel) level;

		if (player.m_6144_()) {
			// Segments are matched by owner UUID inside the player's box grown by 256, so segments
			// further away are left in place.
			List<StardustDragonEntity> allSegments = serverLevel.m_6443_(StardustDragonEntity.class, player.m_20191_().m_82400_(FIND_RANGE), e -> e.m_6084_() && player.m_20148_().equals(e.getOwnerUuid()));
			for (StardustDragonEntity e : allSegments) {
				e.m_146870_();
			}
			player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0F, 1.0F);
			return InteractionResultHolder.m_19090_(stack);
		}

		// The cost is a share of max health: a max of 20 gives 4. The check uses <=, so a player
		// at exactly 4 health is refused.
		float cost = player.m_21233_() * SUMMON_HEALTH_COST;
		if (!player.m_7500_() && player.m_21223_() <= cost) {
			player.m_5661_(Component.m_237113_("生命值不足"), true);
			return InteractionResultHolder.m_19090_(stack);
		}

		List<StardustDragonEntity> existing = serverLevel.m_6443_(StardustDragonEntity.class, player.m_20191_().m_82400_(FIND_RANGE), e -> e.m_6084_() && player.m_20148_().equals(e.getOwnerUuid()));
		StardustDragonEntity head = null;
		for (StardustDragonEntity e : existing) {
			// The head is the segment with index 0. If none is in range, a fresh dragon is built
			// even when other owned segments exist.
			if (e.getSegmentIndex() == 0) {
				head = e;
				break;
			}
		}

		if (head == null) {
			int occupied = SummonSlots.getOccupied(serverLevel, player);
			int max = SummonSlots.getMax(player);
			// A new dragon needs one slot, so 3 occupied out of a max of 3 is refused and the
			// message shows 3/3.
			if (occupied + 1 > max) {
				player.m_5661_(Component.m_237113_("仆从栏位不足（" + occupied + "/" + max + "）"), true);
				return InteractionResultHolder.m_19090_(stack);
			}
			StardustDragonEntity prev = null;
			boolean added = true;
			// Each segment is given index i, the total of 3, and the segment made just before it,
			// starting from null for the head.
			for (int i = 0; i < INITIAL_SEGMENTS; i++) {
				StardustDragonEntity seg = new StardustDragonEntity(ModEntities.STARDUST_DRAGON.get(), serverLevel);
				seg.init(player, i, INITIAL_SEGMENTS, prev);
				// added stays true only if every m_7967_ call succeeds; otherwise the result is
				// m_19100_ and no health is charged.
				added &= serverLevel.m_7967_(seg);
				prev = seg;
			}
			if (!added)
				return InteractionResultHolder.m_19100_(stack);
			if (!player.m_7500_()) {
				player.m_21153_(player.m_21223_() - cost);
			}
			player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.2F, 1.0F);
			return InteractionResultHolder.m_19090_(stack);
		}

		int total = head.getTotalSegments();
		int occupied = SummonSlots.getOccupied(serverLevel, player);
		int max = SummonSlots.getMax(player);
		// Growing needs one free slot, exactly like summoning a new dragon.
		if (occupied + 1 > max) {
			player.m_5661_(Component.m_237113_("仆从栏位不足（" + occupied + "/" + max + "）"), true);
			return InteractionResultHolder.m_19090_(stack);
		}
		int newTotal = total + 1;
		// Every existing segment receives the new total before the head's onGrow runs and before
		// the tail spawns.
		for (StardustDragonEntity e : existing) {
			e.setTotalSegments(newTotal);
		}
		head.onGrow();

		StardustDragonEntity tailPrev = null;
		for (StardustDragonEntity e : existing) {
			// The old last segment has index total - 1. For example, total 3 looks for index 2,
			// and the new tail gets index 3 of 4.
			if (e.getSegmentIndex() == total - 1) {
				tailPrev = e;
				break;
			}
		}
		StardustDragonEntity tail = new StardustDragonEntity(ModEntities.STARDUST_DRAGON.get(), serverLevel);
		tail.init(player, total, newTotal, tailPrev);
		if (tailPrev != null) {
			Vec3 tp = tailPrev.m_20182_();
			Vec3 tdir = tailPrev.m_20184_();
			// If that segment is nearly still (squared speed below 1e-6), its yaw supplies the
			// direction instead; a yaw of 0 gives (0, 0, 1).
			if (tdir.m_82556_() < 1.0E-6) {
				float yawRad = tailPrev.m_146908_() * ((float) Math.PI / 180f);
				tdir = new Vec3(-Math.sin(yawRad), 0, Math.cos(yawRad));
			}
			// The tail is placed SEGMENT_SPACING (0.65) back from tailPrev along the unit
			// direction. Without a tailPrev, the tail keeps the position init gave it.
			tail.m_146884_(tp.m_82546_(tdir.m_82541_().m_82490_(SEGMENT_SPACING)));
		}
		if (!serverLevel.m_7967_(tail))
			return InteractionResultHolder.m_19100_(stack);
		if (!player.m_7500_()) {
			// Health is charged only after the spawn succeeds.
			player.m_21153_(player.m_21223_() - cost);
		}
		player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.2F, 1.0F);
		return InteractionResultHolder.m_19090_(stack);
	}
}
