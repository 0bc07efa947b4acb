/*
 * A whip whose every hit spawns randomly coloured blast and shockwave particles at a random point
 * on the struck entity and stacks MARKED on living targets. When the whip has a player owner, it
 * also deals splash damage equal to 10% of the owner's attack damage to other harmable living
 * entities nearby. Unlike DominatorWhipItem, it does not call the parent doPostHurtEffects, and it
 * applies its effects on every hit, not only on a combo's final swing.
 */
package cn.nornetec.item.combat;

import cn.nornetec.client.particle.ESExplosionParticleOptions;
import cn.nornetec.client.particle.ExplosionShockParticleOptions;
import cn.nornetec.entity.attack.Kaleidoscope;
import cn.nornetec.entity.attack.Whip;
import cn.nornetec.registry.ModEffects;
import cn.nornetec.registry.ModParticles;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class KaleidoscopeItem extends WhipItem {
	private static final UUID KALEIDOSCOPE_ATTACK_DAMAGE_MODIFIER = Item.f_41374_;
	private static final UUID KALEIDOSCOPE_ATTACK_SPEED_MODIFIER = Item.f_41375_;
	/**
	 * Eight RGB colours on a 0-255 scale; the start and end colour of each particle are picked
	 * from them independently at random.
	 */
	private static final List<Vector3f> PARTICLE_COLORS = List.of(
			/* 红橙黄绿青蓝紫粉 */
			new Vector3f(255F, 99F, 99F),
			new Vector3f(255F, 165F, 90F),
			new Vector3f(255F, 230F, 110F),
			new Vector3f(120F, 230F, 130F),
			new Vector3f(100F, 210F, 255F),
			new Vector3f(120F, 140F, 255F),
			new Vector3f(200F, 120F, 255F),
			new Vector3f(255F, 130F, 220F)
	);
	private static final int MARK_DURATION_TICKS = 200;
	/**
	 * Caps MARKED at amplifier 2, since the amplifier is stored as layers - 1.
	 */
	private static final int MARK_MAX_LAYERS = 3;

	public KaleidoscopeItem(Tier tier, Properties properties) {
		super(tier, properties);
	}

	@Override
	public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
		if (slot == EquipmentSlot.MAINHAND) {
			ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
			builder.put(Attributes.f_22281_,
					new AttributeModifier(KALEIDOSCOPE_ATTACK_DAMAGE_MODIFIER, "Weapon modifier", 7.0D,
							AttributeModifier.Operation.ADDITION));
			builder.put(Attributes.f_22283_,
					new AttributeModifier(KALEIDOSCOPE_ATTACK_SPEED_MODIFIER, "Weapon modifier", -2.2D,
							AttributeModifier.Operation.ADDITION));
			return builder.build();
		}
		return super.m_7167_(slot);
	}

	@Override
	public void doPostHurtEffects(@Nullable Whip whip, Entity entity) {
		if (entity.m_9236_() instanceof ServerLevel serverLevel) {
			// The point lies within half a width of the centre on X and Z, and anywhere from the
			// feet to the top on Y.
			double x = entity.m_20185_() + (entity.m_9236_().f_46441_.m_188501_() - 0.5D) * entity.m_20205_();
			double y = entity.m_20186_() + entity.m_9236_().f_46441_.m_188501_() * entity.m_20206_();
			double z = entity.m_20189_() + (entity.m_9236_().f_46441_.m_188501_() - 0.5D) * entity.m_20205_();
			/* 伤害命中点爆炸颜色 */
			serverLevel.m_8767_(ESExplosionParticleOptions.fromIntColor(
							ModParticles.BLAST.get(),
							PARTICLE_COLORS.get(entity.m_9236_().f_46441_.m_188503_(PARTICLE_COLORS.size())),
							PARTICLE_COLORS.get(entity.m_9236_().f_46441_.m_188503_(PARTICLE_COLORS.size())),
							0.4F
					),
					x, y, z, 1, 0.2D, 0.2D, 0.2D, 0);
			// Four shock particles, each 0.6 blocks from the hit point along a normalized random
			// direction. Its Y part is never negative, so they spread outward and upward.
			for (int i = 0; i < 4; ++i) {
				Vec3 speed = new Vec3(
						(entity.m_9236_().f_46441_.m_188501_() - entity.m_9236_().f_46441_.m_188501_()) * 0.1F,
						entity.m_9236_().f_46441_.m_188501_() * 0.05F,
						(entity.m_9236_().f_46441_.m_188501_() - entity.m_9236_().f_46441_.m_188501_()) * 0.1F
				).m_82541_();
				serverLevel.m_8767_(ExplosionShockParticleOptions.fromIntColor(
								PARTICLE_COLORS.get(entity.m_9236_().f_46441_.m_188503_(PARTICLE_COLORS.size())),
								PARTICLE_COLORS.get(entity.m_9236_().f_46441_.m_188503_(PARTICLE_COLORS.size())),
								0.3F,
								0.06F,
								0.5F
						),
						x + speed.f_82479_ * 0.6D,
						y + speed.f_82480_ * 0.6D,
						z + speed.f_82481_ * 0.6D,
						1, 0, 0, 0, 0);
			}
		}
		if (entity instanceof LivingEntity living) {
			MobEffectInstance existing = living.m_21124_(ModEffects.MARKED.get());
			// Same stacking as the final Dominator swing: the amplifier rises by one per hit up to
			// 2, and every hit refreshes the duration to 200 ticks.
			int layers = existing != null ? Math.min(existing.m_19564_() + 2, MARK_MAX_LAYERS) : 1;
			living.m_7292_(new MobEffectInstance(ModEffects.MARKED.get(), MARK_DURATION_TICKS, layers - 1, false, false));
		}
		/* 有持有者时：以其攻击力 10% 对周围 3 格内的其他可伤害生物造成范围伤害 */
		Player owner = whip != null ? whip.getPlayerOwner() : null;
		if (owner != null && entity.m_9236_() instanceof ServerLevel serverLevel && !serverLevel.f_46443_) {
			// Example: owner attack damage 10 deals 1.0 to each nearby target.
			float aoeDamage = (float) (owner.m_21133_(Attributes.f_22281_) * 0.1D);
			// Reaches 3 blocks beyond each side of the struck entity's bounding box.
			AABB aabb = entity.m_20191_().m_82400_(3.0D);
			List<LivingEntity> nearby = serverLevel.m_6443_(
					LivingEntity.class,
					aabb,
					e -> e != owner && e != entity && e.m_6084_() && e.m_6087_() && EsEntityUtil.shouldHarm(owner, e)
			);
			for (LivingEntity target : nearby) {
				/* 重置无敌帧，避免范围伤害被吞 */
				target.f_19802_ = 0;
				target.m_6469_(target.m_269291_().m_269425_(), aoeDamage);
			}
		}
	}

	@Override
	public Whip createWhip(Level level, Player owner, ItemStack weapon, float damageScale) {
		return new Kaleidoscope(level, owner, weapon, damageScale);
	}
}
