package cn.nornetec.attack.bamboo;

import cn.nornetec.common.effect.EnhancedEffects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.registry.CSSoundEvents;
import org.thecelestialworkshop.celestisynth.common.registry.CSVisualTypes;

/**
 * Bamboo Rush — fast mobility dash.
 *
 * <p>While sprinting on the ground, the player is moved 5 blocks forward in a single
 * tick and is invulnerable for the duration of the attack. Enemies along the path take
 * light damage and one Tetanus layer, with leaf and ink particles tracing the path.
 */
public class BambooRushAttack extends BambooAttack {

    private static final double DASH_DISTANCE = 5.0;
    private static final float DASH_RATIO = 1.5f;
    /** Padding around the dash path used for hit detection. */
    private static final double PATH_WIDTH = 2.0;
    private static final int TRAIL_LIFESPAN_TICKS = 30;

    /**
     * These prefixed keys are written in startUsing, read in tickAttack and removed in stopUsing.
     */
    private static final String TAG_DX = "bambooRush.dx";
    private static final String TAG_DZ = "bambooRush.dz";
    private static final String TAG_START_X = "bambooRush.startX";
    private static final String TAG_START_Z = "bambooRush.startZ";

    public BambooRushAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    /**
     * 20 ticks is 1 s.
     */
    @Override public int getCooldown() { return 20; /* 1 s */ }
    /**
     * The dash happens at tick 1. The remaining ticks only hold the player still.
     */
    @Override public int getAttackStopTime() { return 6; }
    @Override public boolean getCondition() {
        return player.m_20142_() && player.m_20096_() && !player.m_6047_();
    }

    @Override
    public void startUsing() {
        super.startUsing();
        useAndDamageItem(stack, level, player, 1);
        // Invulnerable for the duration of the dash; reset in stopUsing.
        player.m_20331_(true);
        CompoundTag tag = getTagController();
        // Direction and start point are captured once, so turning during the attack does not
        // change the dash.
        double yaw = Math.toRadians(player.m_146908_());
        double dx = -Math.sin(yaw);
        double dz = Math.cos(yaw);
        tag.m_128347_(TAG_DX, dx);
        tag.m_128347_(TAG_DZ, dz);
        tag.m_128347_(TAG_START_X, player.m_20185_());
        tag.m_128347_(TAG_START_Z, player.m_20189_());
    }

    @Override
    public void tickAttack() {
        int t = getTimerProgress();
        // Hold the player still during the dash and sync the velocity to the client.
        player.m_20334_(0, 0, 0);
        player.f_19864_ = true;
        CompoundTag tag = getTagController();
        double dx = tag.m_128459_(TAG_DX);
        double dz = tag.m_128459_(TAG_DZ);
        if (t == 1) {
            double startX = tag.m_128459_(TAG_START_X);
            double startZ = tag.m_128459_(TAG_START_Z);
            // Full dash in one tick; damage covers the whole path between start and end.
            player.m_6478_(MoverType.SELF, new Vec3(startX + dx * DASH_DISTANCE - player.m_20185_(), 0,
                    startZ + dz * DASH_DISTANCE - player.m_20189_()));
            // This must run after the move, so the hit box spans from the start to where the
            // player actually ended up.
            dealDashDamage(startX, startZ);
            // Leaf burst along the path, ink burst at its middle, and a forward slash.
            spawnLeafBurst(startX, player.m_20186_(), startZ, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    TRAIL_LIFESPAN_TICKS);
            spawnInkBurst(startX + (player.m_20185_() - startX) / 2.0, player.m_20186_() + 1.0,
                    startZ + (player.m_20189_() - startZ) / 2.0, PATH_WIDTH, 14);
            CSEffectEntity.createInstance(player, null,
                    CSVisualTypes.BREEZEBREAKER_SLASH.get(), dx, 0, dz);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    CSSoundEvents.SWORD_SWING.get(), SoundSource.PLAYERS, 0.5F, 1.1F);
        }
    }

    private void dealDashDamage(double startX, double startZ) {
        float attack = (float) player.m_21133_(Attributes.f_22281_);
        // The box is axis-aligned. Yaw 0 from (0,0) gives X from -2 to 2 and Z from -2 to 7. At
        // yaw 45 the endpoint is about (-3.54, 3.54), so the box grows to roughly 7.5 by 7.5.
        double minX = Math.min(startX, player.m_20185_()) - PATH_WIDTH;
        double maxX = Math.max(startX, player.m_20185_()) + PATH_WIDTH;
        double minZ = Math.min(startZ, player.m_20189_()) - PATH_WIDTH;
        double maxZ = Math.max(startZ, player.m_20189_()) + PATH_WIDTH;
        for (LivingEntity target : level.m_6443_(
                LivingEntity.class,
                new AABB(minX, player.m_20186_() - 2.0, minZ, maxX, player.m_20186_() + 2.0, maxZ),
                e -> e.m_6084_() && e != player && !player.m_7307_(e))) {
            target.f_19802_ = 0;
            initiateAbilityAttack(player, target, attack * DASH_RATIO, null, AttackHurtTypes.RAPID_NO_KB);
            // This adds one Tetanus layer with no duration argument, unlike the 3 layers and 300
            // ticks used by the forest.
            if (!level.f_46443_) EnhancedEffects.addTetanus(target, 1);
        }
    }

    @Override
    public void stopUsing() {
        super.stopUsing();
        // This clears the invulnerability set in startUsing.
        player.m_20331_(false);
        CompoundTag tag = getTagController();
        // The keys are removed so no dash state stays in the tag after the attack ends.
        tag.m_128473_(TAG_DX);
        tag.m_128473_(TAG_DZ);
        tag.m_128473_(TAG_START_X);
        tag.m_128473_(TAG_START_Z);
    }
}
