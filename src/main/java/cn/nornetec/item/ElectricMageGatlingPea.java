/*
 * A gun that fires several ElectricOrbEntity shots over successive ticks from one click. The use
 * handler rolls for a burst, writes a ShootState record into a nested compound on the stack and
 * starts the cooldown. The per-tick inventory hook then reads that state back, fires whenever the
 * player's tick count reaches the stored tick, and writes the updated state or removes it. Burst
 * numbers are read from ModConfig on every call, not cached.
 */
package cn.nornetec.item;

import cn.nornetec.config.ModConfig;
import cn.nornetec.entity.projectile.ElectricOrbEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ElectricMageGatlingPea extends Item {

    // 发射配置
    private final float SHOOT_SPEED = 3.0F;
    private final int BASE_COOLDOWN = 10; // 普通状态：10 ticks (0.5 seconds)

    // 射速：4发*1tick = 4tick
    // 点一次，连续发射4发
    private final int RAPID_BULLETS = 4;
    private final int RAPID_DELAY = 1; // 1 tick
    private final int BURST_WAVE_DELAY = 1; // 1 tick

    /**
     * This is the key of the nested compound holding the four fields below. read also requires the
     * tag under this key to be of type 10, a compound.
     */
    private static final String TAG_SHOOT_STATE = "ElectricShootState";
    private static final String KEY_IS_BURST = "IsBurst";
    private static final String KEY_REMAINING_BULLETS = "RemainingBullets";
    private static final String KEY_NEXT_SHOOT_TICK = "NextShootTick";
    private static final String KEY_WAVE_COUNT = "WaveCount";

    // 从配置获取参数
    private double getBurstChance() {
        return ModConfig.BURST_CHANCE.get();
    }

    private int getBurstWaves() {
        return ModConfig.BURST_WAVES.get();
    }

    private int getBurstBulletsPerWave() {
        return ModConfig.BURST_BULLETS_PER_WAVE.get();
    }

    private float getBurstSpreadAngle() {
        return ModConfig.BURST_SPREAD_ANGLE.get().floatValue();
    }

    /**
     * The burst total counts down by the per-wave figure, e.g. 3 waves of 5 start at 15 and fall
     * 15, 10, 5, 0.
     */
    private int getBurstTotalBullets() {
        return getBurstWaves() * getBurstBulletsPerWave();
    }

    /**
     * For example, 3 waves give a 13-tick cooldown, against 10 for a normal click.
     */
    private int getBurstCooldown() {
        return BASE_COOLDOWN + getBurstWaves(); // 10 + waves * 1tick
    }

    public ElectricMageGatlingPea(Item.Properties pProperties) {
        super(pProperties);
    }

    /**
     * Server only. If the cooldown is still running, the click returns early without firing.
     * Otherwise a single nextDouble roll below getBurstChance picks a burst, so a chance of 0.25
     * bursts on about one click in four. The next tick is set to the player's current tick count,
     * so the first shot leaves on the next inventory tick. Writing replaces any state already
     * under the key. The sound and stat are recorded once per click, not per shot.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player pPlayer, InteractionHand pUsedHand) {
        ItemStack itemStack = pPlayer.m_21120_(pUsedHand);

        if (!pLevel.f_46443_) {
            if (pPlayer.m_36335_().m_41519_(this)) {
                return InteractionResultHolder.m_19100_(itemStack);
            }

            RandomSource random = pLevel.f_46441_;
            boolean isBurst = random.m_188500_() < getBurstChance();

            ShootState newState = new ShootState(
                    isBurst,
                    isBurst ? getBurstTotalBullets() : RAPID_BULLETS,
                    pPlayer.f_19797_, // 立即开始
                    isBurst ? getBurstWaves() : 0
            );

            newState.write(itemStack);
            pPlayer.m_36335_().m_41524_(this, isBurst ? getBurstCooldown() : BASE_COOLDOWN);

            pLevel.m_6263_(null, pPlayer.m_20185_(), pPlayer.m_20186_(), pPlayer.m_20189_(),
                    SoundEvents.f_11836_, SoundSource.PLAYERS, 0.5F, 0.4F / (pLevel.m_213780_().m_188501_() * 0.4F + 0.8F));
            pPlayer.m_36246_(Stats.f_12982_.m_12902_(this));
        }

        return InteractionResultHolder.m_19092_(itemStack, pLevel.m_5776_());
    }

    /**
     * Fires only on the server, and only while the stack is in the selected slot or is the same
     * object m_21206_ returns. Otherwise the stored state just waits.
     */
    @Override
    public void m_6883_(ItemStack pStack, Level pLevel, Entity pEntity, int pSlotId, boolean pIsSelected) {
        if (!pLevel.f_46443_ && pEntity instanceof Player pPlayer) {
            if (pIsSelected || pPlayer.m_21206_() == pStack) {
                ShootState state = ShootState.read(pStack);
                if (state == null) return;

                // A count of zero or less means nothing is left to fire, so the tag is cleared.
                if (state.remainingBullets() <= 0) {
                    ShootState.remove(pStack);
                    return;
                }

                // A normal volley drops 4, 3, 2, 1, 0, firing once per tick because RAPID_DELAY is
                // 1. The shot that reaches 0 sets the tick to 0 and removes the state.
                if (pPlayer.f_19797_ >= state.nextShootTick()) {
                    ShootState nextState;

                    if (state.isBurst()) {
                        for (int i = 0; i < getBurstBulletsPerWave(); i++) {
                            shootBurstBullet(pLevel, pPlayer);
                        }

                        int nextWaveCount = state.waveCount() - 1;
                        int remaining = state.remainingBullets() - getBurstBulletsPerWave();
                        // While waves remain, the next wave comes one tick later. After the last
                        // wave the tick is 0, and removal happens below once remaining reaches 0.
                        int nextTick = nextWaveCount > 0 ? pPlayer.f_19797_ + BURST_WAVE_DELAY : 0;
                        nextState = new ShootState(true, remaining, nextTick, nextWaveCount);
                    } else {
                        shootSingleBullet(pLevel, pPlayer);

                        int remaining = state.remainingBullets() - 1;
                        int nextTick = remaining > 0 ? pPlayer.f_19797_ + RAPID_DELAY : 0;
                        nextState = new ShootState(false, remaining, nextTick, 0);
                    }

                    if (nextState.remainingBullets() <= 0) {
                        ShootState.remove(pStack);
                    } else {
                        nextState.write(pStack);
                    }
                }
            }
        }
    }

    /**
     * Aims along the player's current look with zero inaccuracy at SHOOT_SPEED, passing pitch
     * before yaw.
     */
    private void shootSingleBullet(Level pLevel, Player pPlayer) {
        ElectricOrbEntity electricOrb = new ElectricOrbEntity(pLevel, pPlayer);
        float BASE_INACCURACY = 0.0F;
        electricOrb.m_37251_(pPlayer, pPlayer.m_146909_(), pPlayer.m_146908_(), 0.0F, SHOOT_SPEED, BASE_INACCURACY);
        pLevel.m_7967_(electricOrb);
    }

    /**
     * Shifts yaw and pitch by independent uniform offsets in [-spread, spread). A spread of 10
     * therefore gives up to ±10 on each. The shot is then fired with zero inaccuracy, so these
     * offsets are its only scatter.
     */
    private void shootBurstBullet(Level pLevel, Player pPlayer) {
        ElectricOrbEntity electricOrb = new ElectricOrbEntity(pLevel, pPlayer);
        RandomSource random = pLevel.f_46441_;

        float pitch = pPlayer.m_146909_();
        float yaw = pPlayer.m_146908_();

        float randYaw = (random.m_188501_() - 0.5F) * 2.0F * getBurstSpreadAngle();
        float randPitch = (random.m_188501_() - 0.5F) * 2.0F * getBurstSpreadAngle();

        float finalYaw = yaw + randYaw;
        float finalPitch = pitch + randPitch;

        electricOrb.m_37251_(pPlayer, finalPitch, finalYaw, 0.0F, SHOOT_SPEED, 0.0F);
        pLevel.m_7967_(electricOrb);
    }

    /**
     * An immutable snapshot of the volley in progress. Each tick builds a new instance instead of
     * changing this one.
     */
    private record ShootState(boolean isBurst, int remainingBullets, int nextShootTick, int waveCount) {

        /**
         * Returns null when the stack has no tag or no compound under the key. Missing inner
         * fields read as 0 or false.
         */
        static ShootState read(ItemStack stack) {
            CompoundTag tag = stack.m_41783_();
            if (tag == null || !tag.m_128425_(TAG_SHOOT_STATE, 10)) return null;
            CompoundTag state = tag.m_128469_(TAG_SHOOT_STATE);
            return new ShootState(state.m_128471_(KEY_IS_BURST), state.m_128451_(KEY_REMAINING_BULLETS),
                    state.m_128451_(KEY_NEXT_SHOOT_TICK), state.m_128451_(KEY_WAVE_COUNT));
        }

        /**
         * Creates the stack's tag if it is absent and replaces the whole nested compound.
         */
        void write(ItemStack stack) {
            CompoundTag state = new CompoundTag();
            state.m_128379_(KEY_IS_BURST, this.isBurst);
            state.m_128405_(KEY_REMAINING_BULLETS, this.remainingBullets);
            state.m_128405_(KEY_NEXT_SHOOT_TICK, this.nextShootTick);
            state.m_128405_(KEY_WAVE_COUNT, this.waveCount);
            stack.m_41784_().m_128365_(TAG_SHOOT_STATE, state);
        }

        /**
         * Drops the key, and clears the tag entirely if that left it empty, so a finished volley
         * leaves no empty tag on the stack.
         */
        static void remove(ItemStack stack) {
            CompoundTag tag = stack.m_41783_();
            if (tag == null) return;
            tag.m_128473_(TAG_SHOOT_STATE);
            if (tag.m_128456_()) stack.m_41751_(null);
        }
    }
}
