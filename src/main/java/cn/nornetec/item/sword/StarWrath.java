/*
 * Sword that drops comets from above onto a point. A left click traces a 32-block ray from the
 * player and drops three comets on whatever entity, block or end point it reaches. A landed hit
 * drops one comet with double the damage factor onto the target. Both paths go through addComet,
 * which scales damage and explosion radius from the wielder's Attributes.f_22281_ value and then
 * sets the m_41524_ timer from SwordUtils.getAttackSpeedTicks. The m_41519_ check at the start of
 * each path gates the next trigger.
 */
package cn.nornetec.item.sword;

import cn.nornetec.entity.projectile.RComet;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class StarWrath extends SwordItem implements OnLeftClick {

	public StarWrath(Tier materialIn, int baseDamage, float speedFactor) {
		// The tier's m_6624_() value is added to speedFactor before it reaches SwordItem, so the
		// final speed depends on both the tier and the argument.
		super(materialIn, baseDamage, speedFactor + materialIn.m_6624_(), new Item.Properties().m_41497_(Rarity.EPIC).m_41486_());
	}

	@Override
	public void onLeftClick(Player player) {
		ItemStack item = player.m_21205_();
		if (player.m_36335_().m_41519_(item.m_41720_()))
			return;
		final RayTraceResult rayTraceResult = RayTraceResult.rayTrace(player, 32, true);
		Vec3 pos;
		// The target point is chosen in this order: a hit entity's own position, then the hit
		// block's position converted by m_252807_, then the ray's end location.
		if (rayTraceResult.isEntityHit())
			pos = rayTraceResult.getEntity().m_20182_();
		else if (rayTraceResult.isBlockHit())
			pos = rayTraceResult.getBlockPos().m_252807_();
		else
			pos = rayTraceResult.getLocation();
		if (player.m_36335_().m_41519_(item.m_41720_()))
			return;

		StarWrath.addComet(player, pos, 3, 1);
		// addComet has already set this timer, and this call sets it again with the same tick
		// count.
		player.m_36335_().m_41524_(item.m_41720_(), SwordUtils.getAttackSpeedTicks(player));
	}

	@Override
	public boolean m_7579_(ItemStack item, LivingEntity target, LivingEntity player) {
		// The superclass result is kept and returned unchanged, and the comet is added on top of
		// it.
		final boolean retVal = super.m_7579_(item, target, player);
		// Only Player attackers qualify, because addComet reads the player's attributes, random
		// source and main hand.
		if (player instanceof Player) {
			if (!((Player) player).m_36335_().m_41519_(item.m_41720_())) {
				Vec3 pos = target.m_20182_();
				// Factor 2 gives the full f_22281_ value as damage, so a base of 8 deals 8.
				StarWrath.addComet((Player) player, pos, 1, 2);
			}
		}
		return retVal;
	}

	private static void addComet(Player player, Vec3 pos, int count, float factor) {
		for (int i = 0; i < count; i++) {
			RComet comet = new RComet(player.m_9236_(), player);

			final float base = (float) player.m_21133_(Attributes.f_22281_);
			// Damage is factor * base / 2; with a base of 12, factor 1 gives 6 and factor 2 gives
			// 12.
			comet.setDamage(factor * base / 2);
			comet.m_146915_(true);
			comet.m_5602_(player);
			// The radius never drops below 3: a base of 10 gives 2, which is raised to 3, and a
			// base of 20 gives 4.
			comet.setExplosionRadius(Math.max(base / 5, 3));
			// Each component is a random draw minus 0.5, divided by 5. This jitters x and z around
			// 0 and y around -1, so the comet heads mostly straight down.
			Vec3 v = new Vec3((player.m_217043_().m_188501_() - 0.5) / 5, -1 + (player.m_217043_().m_188501_() - 0.5) / 5, (player.m_217043_().m_188501_() - 0.5) / 5);
			comet.shoot(v, 0.05f);
			// The comet spawns about 7 blocks above pos. x and z are shifted by a draw minus 0.5,
			// and y by three times that.
			comet.m_6034_(pos.f_82479_ + player.m_217043_().m_188501_() - 0.5, pos.f_82480_ + 7 + 3 * (player.m_217043_().m_188501_() - 0.5), pos.f_82481_ + player.m_217043_().m_188501_() - 0.5);
			player.m_9236_().m_7967_(comet);
		}
		player.m_36335_().m_41524_(player.m_21205_().m_41720_(), SwordUtils.getAttackSpeedTicks(player));
	}

	@Override
	public void m_7373_(ItemStack pStack, Level pLevel, List<Component> pTooltipComponents, TooltipFlag pIsAdvanced) {
		super.m_7373_(pStack, pLevel, pTooltipComponents, pIsAdvanced);
		pTooltipComponents.add(Component.m_237115_("tooltip.item.celestisynth_enhanced.star_wrath"));
	}
}
