/*
 * Runs one special attack tick by tick: tick gets the attack's own phase number and fires each
 * visual, sound, effect or damage step at fixed phases, after start has stored the boss position
 * and cleared both lists. At phase 117 three circle entities go into circles. Each counts down its
 * aa field and, on reaching zero, calls fireRing, which adds a Ring to rings. tickRings then grows
 * each ring by one block per tick and damages entities at its edge. A circle is dropped after its
 * third ring and a ring once its entity fails m_6084_. end removes everything still tracked, and
 * hasActiveFx reports whether either list is non-empty.
 */
package cn.nornetec.entity.skill;

import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.entity.fx.FxDisplayEntity;
import cn.nornetec.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 雷电将军大招 QSFJ 的逐 tick 控制器：乾坤之瞳缩放并放出乱雷 → 瞬移回原位并面向目标 → 闪光与护盾
 * → 本体周围生成 3 个法阵，下砸后周期性放出扩张伤害环，每个法阵 3 轮后消失。
 */
public final class QsfjSkill extends SkillController {

	private static final Logger LOGGER = LoggerFactory.getLogger("RaidenQSFJ");

	private static final DustColorTransitionOptions RAY_ZGWJ = new DustColorTransitionOptions(
			new Vector3f(0.871f, 0.035f, 0.945f), new Vector3f(0.992f, 0.212f, 0.671f), 0.5f);
	private static final DustParticleOptions RAY_QSFJ = RaidenShogunEntity.rayDust(0.824f, 0.286f, 0.984f, 0.75f);
	private static final DustParticleOptions RAY_QSFJ_CJB = RaidenShogunEntity.rayDust(0.671f, 0.29f, 0.984f, 0.5f);
	private static final DustColorTransitionOptions SHIELD_DUST = new DustColorTransitionOptions(
			new Vector3f(0.671f, 0.29f, 0.984f), new Vector3f(0.957f, 0.416f, 0.984f), 1.0f);

	/** 光线粗步进的步长乘数。 */
	private static final int RAY_STEP_MUL = 2;

	/**
	 * Filled only at phase 117; dead entries are removed after each circle pass, and end clears
	 * the rest.
	 */
	private final List<QsCircle> circles = new ArrayList<>();
	/**
	 * Added to only by fireRing and pruned in tickRings; end removes any entities still present.
	 */
	private final List<Ring> rings = new ArrayList<>();
	/**
	 * The phase 35 check compares by reference against this same constant, so the teleport is
	 * skipped unless start has stored a position.
	 */
	private net.minecraft.world.phys.Vec3 startPos = net.minecraft.world.phys.Vec3.f_82478_;

	public QsfjSkill(RaidenShogunEntity boss) {
		super(boss);
	}

	@Override
	public void start(ServerLevel level, @Nullable LivingEntity target) {
		// 记录原位，phase 35 时瞬移回来
		this.startPos = boss.m_20182_();
		boss.zgwj().start(level);
		// Clearing both lists keeps entries from an earlier cast from being ticked again.
		circles.clear();
		rings.clear();
	}

	@Override
	public void tick(ServerLevel level, int phase, @Nullable LivingEntity target) {
		// ----- 乾坤之瞳缩放动画 -----
		FxDisplayEntity eye = boss.zgwj().eye();
		// Both steps use a 15-tick interpolation on the same eye: it grows to (9, 10, 0) at phase
		// 2 and goes back to (9, 0, 0) at phase 20.
		if (eye != null && eye.m_6084_()) {
			if (phase == 2) {
				eye.setInterpDuration(15);
				eye.setScale(9, 10, 0);
			} else if (phase == 20) {
				eye.setInterpDuration(15);
				eye.setScale(9, 0, 0);
			}
		}

		// ----- 1~25：乾坤之瞳周围随机光线 -----
		if (phase >= 1 && phase <= 25 && eye != null && eye.m_6084_()) {
			Vec3 base = eye.m_20182_().m_82520_((fx.random().m_188500_() - 0.5) * 4,
					1 + (fx.random().m_188500_() - 0.5) * 6,
					(fx.random().m_188500_() - 0.5) * 4);
			coarseRandomRay(level, base, 50 + fx.random().m_188503_(151), RAY_ZGWJ);
		}
		// ----- 1~25：远处向胸口汇聚的粒子 -----
		if (phase >= 1 && phase <= 25) {
			for (int i = 0; i < 3; i++) {
				Vec3 origin = fx.self();
				Vec3 from = origin.m_82520_((fx.random().m_188500_() - 0.5) * 200, 1 + (fx.random().m_188500_() - 0.5) * 100,
						(fx.random().m_188500_() - 0.5) * 200);
				// Points from the far spawn point to the chest; it is normalised only above a
				// squared length of 1e-6, so a near-zero vector is never divided by its length.
				Vec3 dir = fx.chest().m_82546_(from);
				if (dir.m_82556_() > 1.0E-6) dir = dir.m_82541_();
				fx.particles(level, ParticleTypes.f_123771_, from.m_82520_(0, 1, 0), 1, 0, 0, 0, 0);
				// The unit direction is scaled by 1e8 and the last argument is 4e-9, so their
				// product is 0.4 times each component.
				fx.particles(level, ParticleTypes.f_123799_, from.m_82520_(0, 1, 0), 0, dir.f_82479_ * 1.00E8, dir.f_82480_ * 1.00E8, dir.f_82481_ * 1.00E8, 4.00E-9);
				fx.particles(level, ParticleTypes.f_123799_, from.m_82520_(0, 1, 0), 2, 0, 0, 0, 0.02);
			}
		}

		// ----- 26~30：胸口闪光 -----
		if (phase >= 26 && phase <= 30) {
			fx.flash(level, fx.chest(), 1);
		}

		// ----- 35：瞬移回原位并面向目标 -----
		if (phase == 35) {
			if (startPos != net.minecraft.world.phys.Vec3.f_82478_) {
				boss.teleportToSync(startPos.f_82479_, startPos.f_82481_);
			}
			if (target != null) {
				fx.faceTowards(target);
			}
		}

		if (phase == 49) {
			Vec3 c = fx.chest();
			fx.particles(level, ParticleTypes.f_123747_, c, 30, 0.1, 0.3, 0.1, 0);
			fx.particles(level, ParticleTypes.f_123799_, c, 200, 0.3, 0.5, 0.3, 0.1);
			for (int i = 0; i < 8; i++) {
				Vec3 base = fx.self().m_82520_((fx.random().m_188500_() - 0.5) * 4,
						1 + (fx.random().m_188500_() - 0.5) * 6, (fx.random().m_188500_() - 0.5) * 4);
				coarseRandomRay(level, base, 50 + fx.random().m_188503_(151), RAY_ZGWJ);
			}
			fx.sound(SoundEvents.f_11894_, 2.0f, 1.2f);
		}

		if (phase == 77) {
			// 给本体加 600 tick 的两个效果
			fx.addEffect(boss, MobEffects.f_19606_, 600, 3);
			fx.addEffect(boss, MobEffects.f_19619_, 600, 0);
			fx.dustTransition(level, SHIELD_DUST, fx.chest(), 300, 3.0, 0.0);
			fx.sound(SoundEvents.f_12554_, 2.0f, 0.8f);
		}
		// One 500-long ray per tick for phases 77 to 160, offset up to 3 on each axis in the
		// boss's yaw frame through LocalFrame.offset.
		if (phase >= 77 && phase <= 160) {
			Vec3 base = fx.self().m_82549_(LocalFrame.offset(boss.m_146908_(),
					(fx.random().m_188500_() - 0.5) * 6,
					(fx.random().m_188500_() - 0.5) * 6,
					(fx.random().m_188500_() - 0.5) * 6));
			coarseRandomRay(level, base, 500, RAY_QSFJ);
		}

		// ----- 117：在本体周围等分生成 3 个法阵 -----
		if (phase == 117) {
			float baseYaw = boss.m_146908_();
			// Staggered first countdowns: aa drops by one each tick from ca 1, so 85, 120 and 155
			// fire the first rings at phases 202, 237 and 272.
			int[] aaInit = {85, 120, 155};
			for (int i = 0; i < 3; i++) {
				// Circles sit 6.5 blocks out at yaw plus 0, 120 and 240 degrees; at yaw 0, circle
				// 0 lands at (x, z + 6.5).
				double rad = Math.toRadians(baseYaw + i * 120.0);
				double px = boss.m_20185_() - Math.sin(rad) * 6.5;
				double pz = boss.m_20189_() + Math.cos(rad) * 6.5;
				FxDisplayEntity circle = FxDisplayEntity.spawn(level,
						"celestisynth_enhanced:servant/raiden_fx/qsfj_circle", px, boss.m_20186_(), pz);
				circle.m_146922_(baseYaw + i * 120F);
				circle.f_19859_ = circle.m_146908_();
				circle.setGlow(true);
				circle.setTransformQ(0, 0, 0, new Quaternionf().rotationX((float) (Math.PI / 2)), 0f, 0f, 0f);
				circles.add(new QsCircle(circle, aaInit[i]));
			}
			fx.sound(ModSounds.RAIDEN_QSFJ_ATTACK.get(), 2.0f, 1.0f);
		}

		// ----- 扩张伤害环 -----
		tickRings(level);

		// ----- 法阵循环（phase 118 起 ca 从 1 计）-----
		int ca = phase - 117;
		if (ca >= 1) {
			for (QsCircle c : circles) {
				tickCircle(level, c, ca);
			}
			// Removal waits until after the for-each, because removing inside it would throw
			// ConcurrentModificationException.
			circles.removeIf(c -> c.dead);
		}

		// 385：尚存的法阵把倒计时改为 11
		if (phase == 385) {
			for (QsCircle c : circles) {
				// Set after this tick's countdown, so 11 becomes 10 at phase 386 and the ring
				// fires at 396 after a full warning. Circles then fire at 202/302, 237/337 and
				// 272/372, so all reach their third ring together at 396 instead of 402, 437 and
				// 472.
				if (c.fx.m_6084_()) c.aa = 11;
			}
		}

		// 440 起结束本招
		if (phase >= 440) {
			// From phase 440 on, end removes any rings still growing from the phase 396 burst.
			end(level);
			fx.end(level);
		}
	}

	/** 3D 随机光线：yaw ∈ [0,2π)、pitch ∈ [-π/2,π/2)，两者独立取值。 */
	private void coarseRandomRay(ServerLevel level, Vec3 origin, int len, net.minecraft.core.particles.ParticleOptions particle) {
		double yaw = fx.random().m_188500_() * Math.PI * 2.0;
		double pitch = (fx.random().m_188500_() - 0.5) * Math.PI;
		fx.lightRayCoarse(level, origin, yaw, pitch, len, particle, RAY_STEP_MUL);
	}

	/** 驱动所有环，已失效的环从列表移除。 */
	private void tickRings(ServerLevel level) {
		if (rings.isEmpty()) return;
		java.util.Iterator<Ring> it = rings.iterator();
		while (it.hasNext()) {
			Ring r = it.next();
			// The iterator's own remove allows pruning during the walk.
			if (!r.fx.m_6084_()) { it.remove(); continue; }
			tickRing(level, r);
		}
	}

	/**
	 * 单个环逐 tick：半径 = 已存活 tick 数，模型缩放到 2×半径；边缘 12 点紫色粒子（上限半径 80）；
	 * 半径不超过 80 时，对处于环边缘附近且高度相近的生物造成伤害并吸血。
	 */
	private void tickRing(ServerLevel level, Ring r) {
		FxDisplayEntity ring = r.fx;
		r.tick++;
		// Radius equals the number of ticks since the ring was made: at tick 30 the model scales
		// to 60 and the particles circle at 30. Particles stop spreading at 80.
		int radius = r.tick;
		ring.setScale(radius * 2.0f, radius * 2.0f, 1.0f);
		double edge = Math.min(radius, 80.0);
		for (int i = 0; i < 12; i++) {
			// The 12 points rotate 0.18 radians per tick.
			double ang = 2 * Math.PI * i / 12 + r.tick * 0.18;
			fx.particles(level, new DustParticleOptions(new Vector3f(0.957f, 0.188f, 0.996f), 1.2f),
					new Vec3(ring.m_20185_() + Math.cos(ang) * edge, ring.m_20186_() + 0.3, ring.m_20189_() + Math.sin(ang) * edge),
					1, 0.1, 0.05, 0.1, 0);
		}
		if (radius <= 80) {
			// The box (radius + 2 sideways, 3 up and down) is only a coarse filter; the exact edge
			// test follows.
			for (LivingEntity v : level.m_6443_(LivingEntity.class,
					new AABB(ring.m_20185_() - radius - 2, ring.m_20186_() - 3, ring.m_20189_() - radius - 2,
							ring.m_20185_() + radius + 2, ring.m_20186_() + 3, ring.m_20189_() + radius + 2),
					e -> e.m_6084_() && e.m_6087_() && !RaidenShogunEntity.isProtectedPlayer(e) && !(e instanceof RaidenShogunEntity))) {
				double dx = v.m_20185_() - ring.m_20185_(), dz = v.m_20189_() - ring.m_20189_();
				double hd = Math.sqrt(dx * dx + dz * dz);
				double vy = v.m_20186_() - ring.m_20186_();
				// Hits need a horizontal distance in [radius - 1, radius + 0.5] and a height gap
				// under 1. At radius 10 that is 9 to 10.5 blocks. Lifesteal runs only when m_6469_
				// returns true.
				if (hd >= radius - 1.0 && hd <= radius + 0.5 && Math.abs(vy) < 1.0
						&& v.m_6469_(boss.m_269291_().m_269104_(boss, boss), fx.dmg(24))) {
					fx.lifesteal(24);
				}
			}
		}
	}

	/**
	 * tick counts tickRing calls and also serves as the radius.
	 */
	private static final class Ring {
		final FxDisplayEntity fx;
		int tick = 0;
		Ring(FxDisplayEntity fx) { this.fx = fx; }
	}

	/**
	 * aa is the tick count until the next ring, health counts rings fired (three ends the circle),
	 * and dead marks it for removal.
	 */
	private static class QsCircle {
		final FxDisplayEntity fx;
		int aa;
		int health = 0;
		boolean dead = false;
		boolean needleSlammed = false; // 首次 ca>=42 时下砸一次

		QsCircle(FxDisplayEntity fx, int aaInit) {
			this.fx = fx;
			this.aa = aaInit;
		}
	}

	private void tickCircle(ServerLevel level, QsCircle c, int ca) {
		// Inside this method fx is the circle entity, and this.fx is the controller's SkillFx
		// helper.
		FxDisplayEntity fx = c.fx;
		if (c.dead) return;

		// ca=2：10 tick 内放大到 11
		if (ca == 2) {
			fx.setInterpDuration(10);
			fx.setScale(11, 11, 1);
		}
		// 自旋逐段减速：ca=1→5；ca=11→2.5；ca=21→1
		if (ca == 1) {
			fx.setSpin(5f);
		} else if (ca == 11) {
			fx.setSpin(2.5f);
		} else if (ca == 21) {
			fx.setSpin(1f);
		}

		// ca=41：停转，换成针模型并升到 15 格高
		if (ca == 41) {
			fx.setSpin(0f);
			fx.setModelId("celestisynth_enhanced:servant/raiden_fx/jgc");
			fx.setTransformQ(0, 15, 0, new Quaternionf(), 3f, 5f, 3f);
		}

		// 下砸：落到 1 格高，闪光 + 龙息粒子 + 范围伤害 + 音效
		if (!c.needleSlammed && ca >= 42) {
			c.needleSlammed = true;
			fx.setInterpDuration(2);
			fx.setTransformQ(0, 1, 0, new Quaternionf(), 3f, 5f, 3f);
			Vec3 at = fx.m_20182_().m_82520_(0, 0.5, 0);
			this.fx.flash(level, at, 100);
			this.fx.dragonBreath(level, at, 500, 0.0, 0.15);
			this.fx.hurtRadius(level, at, 5.5, 24.0F, 2.0, true);
			this.fx.sound(SoundEvents.f_11913_, 2.0f, 0.7f);
			this.fx.sound(SoundEvents.f_215771_, 1.5f, 1.5f);
		}

		// The countdown runs every tick from ca 1, so it also runs through spin-up and the slam.
		c.aa--;
		// 倒计时最后 10 tick：每 tick 5 个粒子作预警
		if (c.aa >= 1 && c.aa <= 10) {
			// Particle height is aa × 0.5, falling from 5 to 0.5 above the needle as the ring
			// nears.
			this.fx.particles(level, ParticleTypes.f_123747_,
					new Vec3(fx.m_20185_(), fx.m_20186_() + c.aa * 0.5, fx.m_20189_()), 5, 0, 0, 0, 0);
		}
		if (c.aa <= 0) {
			fireRing(level, c);
			// The next ring comes 100 ticks later; the third ring removes the entity and marks the
			// circle dead.
			c.aa = 100;
			c.health++;
			if (c.health >= 3) {
				c.dead = true;
				fx.m_146870_();
			}
		}
	}

	/** 在针所在位置生成一个扩张环，附紫色粒子、龙息粒子、向上的光线与音效。 */
	private void fireRing(ServerLevel level, QsCircle c) {
		FxDisplayEntity needle = c.fx;
		// Spawned 0.05 above the needle with a random yaw.
		FxDisplayEntity ring = FxDisplayEntity.spawn(level,
				"celestisynth_enhanced:servant/raiden_fx/qsfj_circle1",
				needle.m_20185_(), needle.m_20186_() + 0.05, needle.m_20189_());
		ring.m_146922_(fx.random().m_188501_() * 360F);
		ring.f_19859_ = ring.m_146908_();
		ring.setGlow(true);
		ring.setTransformQ(0, 0, 0, new Quaternionf().rotationX(-(float) (Math.PI / 2)), 1f, 1f, 1f);
		ring.setLifetime(80);
		ring.setSpin(0.9f);
		this.rings.add(new Ring(ring));

		fx.purpleDust(level, needle.m_20182_(), 5, 0.2, 1.0f);
		fx.dragonBreath(level, needle.m_20182_(), 130, 0, 0.1);

		for (int i = 0; i < 10; i++) {
			double yaw = Math.toRadians(fx.random().m_188500_() * 360.0);
			// Pitch falls between -90 and -10 degrees.
			double pitch = Math.toRadians(-90 + fx.random().m_188500_() * 80.0);
			fx.lightRayCoarse(level, needle.m_20182_(), yaw, pitch, 100, RAY_QSFJ_CJB, 2);
		}
		fx.sound(ModSounds.RAIDEN_QSFJ_ATTACK.get(), 1.5f, 0.9f);
	}

	@Override
	public void end(ServerLevel level) {
		// Cleanup also undoes the phase 77 effects and releases the eye, so end can run again each
		// tick past 440 without harm.
		for (QsCircle c : circles) {
			if (c.fx.m_6084_()) {
				c.fx.m_146870_();
			}
		}
		circles.clear();
		for (Ring r : rings) {
			if (r.fx.m_6084_()) {
				r.fx.m_146870_();
			}
		}
		rings.clear();
		boss.zgwj().releaseEye();
		boss.m_21195_(MobEffects.f_19606_);
		boss.m_21195_(MobEffects.f_19619_);
		boss.m_6842_(false);
	}

	/** 仍有法阵或环在场时为 true。 */
	@Override
	public boolean hasActiveFx() {
		return !circles.isEmpty() || !rings.isEmpty();
	}
}
