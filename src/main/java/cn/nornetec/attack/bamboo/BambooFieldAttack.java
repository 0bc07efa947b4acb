package cn.nornetec.attack.bamboo;

import cn.nornetec.common.BambooFieldManager;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.animation.player.PlayerAnimationContainer;
import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.registry.CSPlayerAnimations;
import org.thecelestialworkshop.celestisynth.common.registry.CSSoundEvents;
import org.thecelestialworkshop.celestisynth.common.registry.CSVisualTypes;

/**
 * Bamboo Footprint — bamboo forest summon.
 *
 * <p>On activation a bamboo forest sprouts in a 5-block radius around a summoning
 * point 3 blocks ahead of the player, dealing damage plus Tetanus stacks and a
 * paralyze. At the same time a 25-block Bamboo Field is summoned for the player.
 * A later triple slash deals heavier damage in the same area.
 *
 * <p>Cooldown 7 s; requires sneaking on the ground after holding for at least 10 ticks.
 */
public class BambooFieldAttack extends BambooAttack {

    private static final double FORWARD_DIST = 3.0;
    private static final double FOREST_RADIUS = 5.0;
    private static final float SUMMON_RATIO = 1.0f;
    private static final float SLASH_RATIO = 3.0f;
    /** 5 s paralyze. */
    private static final int PARALYZE_TICKS = 100;
    /** Lifespan of the forest pillars and leaves. */
    private static final int FOREST_LIFESPAN_TICKS = 24;
    private static final double FIELD_RADIUS = 25.0;
    private static final int FIELD_DURATION_TICKS = 25 * 20;

    public BambooFieldAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    @Override
    public PlayerAnimationContainer getAnimation() {
        return CSPlayerAnimations.ANIM_KERES_SMASH.get();
    }

    @Override
    public int getCooldown() {
        // 140 ticks at 20 ticks per second is 7 s.
        return 140; // 7 s
    }

    @Override
    public int getAttackStopTime() {
        return 32;
    }

    @Override
    public boolean getCondition() {
        // heldDuration must reach 10 before this attack is chosen.
        return player.m_6047_() && player.m_20096_() && heldDuration >= 10;
    }

    @Override
    public void startUsing() {
        super.startUsing();
        // The item is damaged once per activation, before any tick logic runs.
        useAndDamageItem(stack, level, player, 1);
    }

    @Override
    public void tickAttack() {
        // At tick 8: summon forest + field.
        if (getTimerProgress() == 8) {
            // Yaw becomes the forward vector (-sin, cos). Yaw 0 faces +Z, so the center is 3
            // blocks toward +Z. Yaw 90 gives dx = -1.
            double yaw = Math.toRadians(player.m_146908_());
            double dx = -Math.sin(yaw);
            double dz = Math.cos(yaw);
            double cx = player.m_20185_() + dx * FORWARD_DIST;
            double cz = player.m_20189_() + dz * FORWARD_DIST;
            double cy = player.m_20186_();
            // This is a cube of side 10 with 1x attack damage, 100 ticks of paralyze, and pillars
            // that live 24 ticks.
            summonBambooForest(cx, cy, cz, FOREST_RADIUS, SUMMON_RATIO, PARALYZE_TICKS,
                    FOREST_LIFESPAN_TICKS, true);
            BambooFieldManager.summonField(player, FIELD_RADIUS, FIELD_DURATION_TICKS);
            // Outer and inner ink bursts plus a ring around the summon center.
            spawnInkBurst(cx, cy + 2.5, cz, FOREST_RADIUS + 2.0, 120);
            // The inner burst uses radius 4.5 and the outer one 7. The ring sits at 6 before
            // jitter.
            spawnInkBurst(cx, cy + 0.5, cz, FOREST_RADIUS - 0.5, 80);
            spawnInkRing(cx, cy + 2.0, cz, FOREST_RADIUS + 1.0, 40);
        }
        // Slash at tick 22.
        if (getTimerProgress() == 22) {
            // The center is recomputed from the player's position and yaw at tick 22. If the
            // player moves or turns after tick 8, the slash lands away from the forest.
            double yaw = Math.toRadians(player.m_146908_());
            double dx = -Math.sin(yaw);
            double dz = Math.cos(yaw);
            double cx = player.m_20185_() + dx * FORWARD_DIST;
            double cz = player.m_20189_() + dz * FORWARD_DIST;
            double cy = player.m_20186_();
            // Triple slash at the summon center: a large center slash and two smaller
            // ones offset along the X axis.
            spawnSlashScaled(cx, cy - 0.5, cz, 1.6f);
            // The offsets are along world X, not relative to the player's facing.
            spawnSlashScaled(cx + 1.5, cy - 0.5, cz, 1.0f);
            spawnSlashScaled(cx - 1.5, cy - 0.5, cz, 1.0f);
            level.m_6263_(null, cx, player.m_20186_(), cz, CSSoundEvents.IMPACT_HIT.get(),
                    SoundSource.PLAYERS, 1.2F, 0.7F);
            // A null visual means no extra effect entity, since the slashes above are spawned
            // separately. The ratio of 3 triples attack damage.
            dealAoeDamage(player, cx, cy, cz, FOREST_RADIUS, SLASH_RATIO, null);
        }
    }

    /** Spawns a slash effect at the given position with a size multiplier. */
    private void spawnSlashScaled(double x, double y, double z, float size) {
        CSEffectEntity e = CSEffectEntity.getEffectInstance(player, null,
                CSVisualTypes.BREEZEBREAKER_SLASH.get(), x, y, z);
        // If no instance is returned, the slash is silently skipped.
        if (e != null) {
            e.m_6034_(x, y, z);
            e.setCustomizableSize(size);
            level.m_7967_(e);
        }
    }
}
