/*
 * Static helpers shared by the sword items: an attack-speed tick count, a checked teleport,
 * several enemy pickers, a projectile damage helper, and ray and intersection helpers. The enemy
 * pickers build on each other. pickCrosshairEntity tries the living entity on the view line first.
 * The findEnemy methods fall back to either a view-cone search or nearestHostileAt, both of which
 * filter through isHostileEnemy. StarWrath uses getAttackSpeedTicks as its timer length.
 */
package cn.nornetec.item.sword;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class SwordUtils {
	private SwordUtils() {
	}

	public static int getAttackSpeedTicks(LivingEntity living) {
		AttributeInstance attributeInstance = living.m_21051_(Attributes.f_22283_);
		if (attributeInstance != null) {
			final double speed = attributeInstance.m_22135_();
			// For example, a speed of 1.6 gives (int) 12.5 - 1 = 11, and a speed of 25 gives 0 - 1
			// = -1, which is clamped to 0.
			int time = (int) (20 / speed) - 1;
			return Math.max(0, time);
		}
		// An entity without this attribute gets 0 ticks.
		return 0;
	}

	public static void teleportTo(Player player, BlockPos pos) {
		// This runs only on a ServerLevel and only if canTeleport passes. The player lands at the
		// block's centre, offset by +0.5 on each axis.
		if (player.m_9236_() instanceof ServerLevel serverLevel && canTeleport(serverLevel, pos)) {
			player.m_6021_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D);
		}
	}

	private static boolean canTeleport(Level level, BlockPos pos) {
		BlockPos posAbove = pos.m_7494_();
		// Both blocks above pos must pass m_46859_, while pos itself is not checked.
		return level.m_46859_(posAbove) && level.m_46859_(posAbove.m_7494_());
	}

	@Nullable
	public static LivingEntity findNearestTarget(Entity entity, double dist) {
		LivingEntity closestValid = null;
		Level level = entity.m_9236_();
		Vec3 entityEyes = entity.m_20299_(1.0f);
		// The view ray stops at the first visual block, ignoring fluids. The search centres on
		// that stop point, or on the ray's end if nothing blocks it.
		HitResult hitresult = level.m_45547_(new ClipContext(entityEyes, entityEyes.m_82549_(entity.m_20154_().m_82490_(dist)), ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, entity));
		Vec3 at = hitresult.m_82450_();
		AABB around = new AABB(at.m_82520_(-0.5, -0.5, -0.5), at.m_82520_(0.5, 0.5, 0.5)).m_82400_(15D);
		// The unit box is grown by 15 and then by dist, so dist 10 gives a half-width of 25.5
		// around the hit point.
		for (LivingEntity entity1 : level.m_45976_(LivingEntity.class, around.m_82400_(dist))) {
			// A candidate must be a Mob outside MobCategory.MISC, must not be the searcher, and
			// must not be m_7307_ with it in either direction. The closest by squared distance to
			// the hit point wins.
			if (!entity1.equals(entity) && !entity.m_7307_(entity1) && !entity1.m_7307_(entity) && entity1 instanceof Mob && entity1.m_6095_().m_20674_() != MobCategory.MISC) {
				if (closestValid == null || entity1.m_20238_(at) < closestValid.m_20238_(at)) {
					closestValid = entity1;
				}
			}
		}
		return closestValid;
	}

	/**
	 * cos 60° is 0.5, so only targets within 60 degrees of the look direction are kept.
	 */
	private static final double VIEW_COS_LIMIT = Math.cos(Math.toRadians(60.0));

	public static LivingEntity findEnemyInViewPreferCrosshair(Player player, double range) {
		LivingEntity picked = pickCrosshairEntity(player.m_9236_(), player, range);
		if (picked != null) {
			return picked;
		}
		Level level = player.m_9236_();
		Vec3 eye = player.m_146892_();
		Vec3 look = player.m_20154_();
		AABB box = player.m_20191_().m_82400_(range);
		LivingEntity best = null;
		double bestScore = Double.MAX_VALUE;
		for (LivingEntity e : level.m_6443_(LivingEntity.class, box, x -> isHostileEnemy(x, player))) {
			// A target that fails m_142582_ is skipped, even when it lies inside the cone.
			if (!player.m_142582_(e))
				continue;
			// The distance is measured from the eye to the centre of the target's box, not from
			// the player's feet.
			Vec3 to = e.m_20191_().m_82399_().m_82546_(eye);
			double dist = to.m_82553_();
			if (dist > range)
				continue;
			double cos = to.m_82541_().m_82526_(look);
			if (cos < VIEW_COS_LIMIT)
				continue;
			// Angle dominates the score: each 0.001 of lost cosine costs as much as one block. A
			// target at cos 1.0 and 20 blocks scores 20, while one at cos 0.99 and 5 blocks scores
			// 15, so the nearer target wins.
			double score = (1.0 - cos) * 1000.0 + dist;
			if (score < bestScore) {
				bestScore = score;
				best = e;
			}
		}
		return best;
	}

	/**
	 * 寻找敌人：优先玩家准心直指（击中命中框），准心无目标再退化为最近敌（后备）。
	 */
	public static LivingEntity findEnemyPreferCrosshair(Player player, double range) {
		LivingEntity picked = pickCrosshairEntity(player.m_9236_(), player, range);
		if (picked != null) {
			return picked;
		}
		// The fallback centres on the player's position and excludes the player itself.
		return nearestHostileAt(player.m_9236_(), player.m_20182_(), range, player);
	}

	/**
	 * 投射物/无玩家版：主人存在时优先按主人准心选目标，否则退化为最近敌。
	 */
	@Nullable
	public static LivingEntity findEnemyPreferCrosshair(Level level, @Nullable Player owner, Vec3 center, double range) {
		// A null owner skips the crosshair step and searches from center. isHostileEnemy then has
		// no self to exclude or to compare allies with.
		if (owner != null) {
			LivingEntity picked = pickCrosshairEntity(level, owner, range);
			if (picked != null) {
				return picked;
			}
		}
		return nearestHostileAt(level, center, range, owner);
	}

	/**
	 * 按击中命中框（含容差）取准心直指的 LivingEntity（排除盔甲架）。无则返回 null。
	 */
	@Nullable
	public static LivingEntity pickCrosshairEntity(Level level, Entity shooter, double range) {
		Vec3 eye = shooter.m_20299_(1.0F);
		Vec3 view = shooter.m_20252_(1.0F);
		Vec3 end = eye.m_82549_(view.m_82490_(range));
		// The box is the shooter's box stretched along the view by range and grown by 1. range *
		// range is passed as the squared distance limit.
		AABB box = shooter.m_20191_().m_82369_(view.m_82490_(range)).m_82400_(1.0);
		EntityHitResult hit = ProjectileUtil.m_37287_(shooter, eye, end, box, e -> e instanceof LivingEntity && !(e instanceof ArmorStand) && e != shooter, range * range);
		return (hit != null && hit.m_82443_() instanceof LivingEntity le) ? le : null;
	}

	public static LivingEntity nearestHostileAt(Level level, Vec3 center, double range, @Nullable LivingEntity self) {
		LivingEntity best = null;
		// Starting bestD at range squared drops entities in the cube's corners that lie beyond
		// range.
		double bestD = range * range;
		AABB box = new AABB(center.f_82479_ - range, center.f_82480_ - range, center.f_82481_ - range, center.f_82479_ + range, center.f_82480_ + range, center.f_82481_ + range);
		for (LivingEntity e : level.m_6443_(LivingEntity.class, box, e1 -> isHostileEnemy(e1, self))) {
			double d = e.m_20238_(center);
			if (d < bestD) {
				bestD = d;
				best = e;
			}
		}
		return best;
	}

	public static boolean isHostileEnemy(LivingEntity e, @Nullable LivingEntity self) {
		// Candidates are rejected in this order: those failing m_6084_ or equal to self, players,
		// armor stands, non-Mobs, allies in either direction, MISC mobs, and OwnableEntity
		// instances whose m_21805_ is set.
		if (e.m_6084_() == false || e == self)
			return false;
		if (e instanceof Player)
			return false;
		if (e instanceof ArmorStand)
			return false;
		if (!(e instanceof Mob))
			return false;
		if (self != null && (self.m_7307_(e) || e.m_7307_(self)))
			return false;
		if (e.m_6095_().m_20674_() == MobCategory.MISC)
			return false;
		if (e instanceof OwnableEntity oe && oe.m_21805_() != null)
			return false;
		return true;
	}

	public static DamageSource waterDamage(Player player) {
		// The player is passed as both entity arguments of the damage source.
		return player.m_269291_().m_269104_(player, player);
	}

	public static boolean modifyDamage(Projectile projectile, Player player, LivingEntity target, float damageMultiplier) {
		final ItemStack weaponItem = player.m_21205_();
		float damage = (float) player.m_21133_(Attributes.f_22281_);
		// The base is the player's f_22281_ value plus the main-hand item's enchantment bonus
		// against the target's m_6336_, all scaled by damageMultiplier. For example, 8 plus 2 at
		// 1.5 gives 15.
		damage += EnchantmentHelper.m_44833_(weaponItem, target.m_6336_());
		// The enchantment follow-up runs only when m_6469_ reports that the damage landed, and
		// that boolean is returned.
		if (target.m_6469_(projectile.m_269291_().m_269075_(player), damageMultiplier * damage)) {
			EnchantmentHelper.m_44823_(target, player);
			return true;
		}
		return false;
	}

	public static HitResult checkEntityIntersecting(Entity target, Vec3 start, Vec3 end, float radius) {
		final AABB aabb = target.m_20191_().m_82400_(radius);
		// A start point inside the grown box counts as a hit at start. Otherwise the first clip
		// point is used. With no clip, the result still names the target, placed at end.
		if (aabb.m_82390_(start)) {
			return new EntityHitResult(target, start);
		}
		Optional<Vec3> clip = aabb.m_82371_(start, end);
		if (clip.isPresent()) {
			return new EntityHitResult(target, clip.get());
		}
		return new EntityHitResult(target, end);
	}

	public static HitResult rayTrace(Player player, double distance, boolean checkFluids) {
		// This delegates to m_19907_ with a partial tick of 0.
		return player.m_19907_(distance, 0.0f, checkFluids);
	}

	public static Vec3 getRayHitLocation(Player player, HitResult hitResult, double distance, Vec3 fallback) {
		Vec3 pos;
		// An entity hit yields the entity's position, a block hit yields the exact hit point, and
		// anything else yields fallback.
		if (hitResult instanceof EntityHitResult entityHit && entityHit.m_82443_() != null) {
			pos = entityHit.m_82443_().m_20182_();
		} else if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
			pos = hitResult.m_82450_();
		} else {
			pos = fallback;
		}
		return pos;
	}
}
