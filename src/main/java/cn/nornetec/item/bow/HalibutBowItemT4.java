/*
 * Replaces the bow's arrow with an EnhancedRainfallLaser. The laser deals 7.0 plus 0.5 per level
 * of the f_44988_ enchantment and takes its piercing level from f_44961_. Each shot uses
 * durability and makes the companions fire. Four companion fish are kept, each firing lasers at
 * 5.25 damage every 28 ticks. The domain's size, slow, bonus and duration all grow.
 */
package cn.nornetec.item.bow;

import cn.nornetec.entity.projectile.EnhancedRainfallLaser;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

/**
 * T4 大比目鱼弓：射击间隔 14 tick。
 *
 * <p>射击改为发射一道增强雨幕激光（伤害 7.0 + 力量等级 × 0.5，穿透等级取自穿透附魔），
 * 并消耗该弓耐久。
 *
 * <p>海域领域：半径 {@value #DOMAIN_RADIUS}、减速 {@value #DOMAIN_SLOW}、
 * 持续 {@value #DOMAIN_DURATION} tick（15 s）。伴随鱼增至 4 条并发射激光。
 */
public class HalibutBowItemT4 extends HalibutBowItemT3 {

    /**
     * Used by the laser and by companionDamage. getBaseArrowDamage is not overridden, so the fish
     * phantom still uses T3's 6.0.
     */
    protected static final float T4_DAMAGE = 7.0F;
    protected static final int T4_INTERVAL_TICKS = 14;

    protected static final float DOMAIN_RADIUS = 20.0F;
    protected static final float DOMAIN_SLOW = 0.20F;
    protected static final float DOMAIN_PLAYER_BONUS = 0.15F;
    protected static final int DOMAIN_DURATION = 300;

    public HalibutBowItemT4(Item.Properties properties) {
        super(properties);
    }

    @Override
    protected int getBaseIntervalTicks() {
        return T4_INTERVAL_TICKS;
    }

    @Override
    protected void shootArrow(Level level, Player player, ItemStack bow) {
        EnhancedRainfallLaser laser = new EnhancedRainfallLaser(level, player);
        float powerLevel = EnchantmentHelper.m_44843_(Enchantments.f_44988_, bow);
        // Example: with enchantment level 3 the laser deals 7.0 + 1.5 = 8.5.
        laser.setHalibutFired(true, T4_DAMAGE + powerLevel * 0.5F);
        laser.setHalibutPiercingLevel(EnchantmentHelper.m_44843_(Enchantments.f_44961_, bow));
        laser.m_5602_(player);
        laser.m_6034_(player.m_20185_(), player.m_20188_(), player.m_20189_());
        // The rotation values come from the player, and the arguments 0.0, 3.0 and 1.0 are passed
        // unchanged.
        laser.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 3.0F, 1.0F);
        level.m_7967_(laser);

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F, 1.0F / (level.m_213780_().m_188501_() * 0.4F + 1.2F));

        // Durability is used only after the laser has been added and the sound played.
        consumeDurability(player, bow);
        // 同步伴随鱼一同射击
        syncCompanionFish(level, player);
    }

    @Override
    public void activateSeaDomainServer(Level level, Player player, ItemStack stack) {
        activateSeaDomain(level, player, DOMAIN_RADIUS, DOMAIN_SLOW, DOMAIN_PLAYER_BONUS, DOMAIN_DURATION);
    }

    @Override
    public int companionCount() {
        // Raising the count from 3's value of 2 makes ensureCompanionFish spawn slots 2 and 3 on
        // the next shot.
        return 4;
    }

    @Override
    public float companionDamage() {
        // Fixed at 7.0 × 0.75 = 5.25, independent of enchantments.
        return T4_DAMAGE * 0.75F;
    }

    @Override
    public int companionInterval() {
        // 14 × 2 = 28 ticks between companion shots.
        return (int) (getBaseIntervalTicks() * 2.0);
    }

    @Override
    public boolean companionLaser() {
        // Makes applyCompanionParams call setFireLaser on every existing or spawned fish.
        return true;
    }
}
