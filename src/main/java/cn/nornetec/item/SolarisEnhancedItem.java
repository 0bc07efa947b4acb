/*
 * A Solaris variant that replaces the inherited attack list with two enhanced attacks. It picks
 * its texture from a soul-dash flag in the "csController" sub-tag. While held, it spawns a
 * SolarisBomb on the server every 30 ticks, as long as the player owns fewer than five bombs
 * nearby. Its main-hand damage and speed come from config.
 */
package cn.nornetec.item;

import cn.nornetec.attack.solaris.EnhancedSolarisFullRoundAttack;
import cn.nornetec.attack.solaris.EnhancedSolarisSoulDashAttack;
import cn.nornetec.config.ModConfig;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;

import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.entity.projectile.SolarisBomb;
import org.thecelestialworkshop.celestisynth.common.item.weapons.SolarisItem;
import org.thecelestialworkshop.celestisynth.common.registry.CSEntityTypes;
import org.thecelestialworkshop.celestisynth.util.ParticleUtil;

public class SolarisEnhancedItem extends SolarisItem {

    public SolarisEnhancedItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public String m_5524_() {
        return "item.celestisynth_enhanced.solaris_enhanced";
    }

    @Override
    public String texture(ItemStack stack) {
        if (this.isSoulDashing(stack)) {
            return "solaris_soul";
        }
        return "solaris";
    }

    /**
     * A missing "csController" sub-tag counts as not dashing, so the plain texture is used.
     */
    private boolean isSoulDashing(ItemStack stack) {
        CompoundTag tag = stack.m_41737_("csController");
        return tag != null && tag.m_128471_("cs.hasStartedSoulDash");
    }

    @Override
    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int dur) {
        return ImmutableList.of(
                new EnhancedSolarisFullRoundAttack(player, stack),
                new EnhancedSolarisSoulDashAttack(player, stack)
        );
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        if (entity instanceof Player player) {
            // Runs only when the slot is selected or the stack is the very main-hand instance
            // (reference equality).
            if (!(selected || player.m_21205_() == stack)) return;

            if (level instanceof ServerLevel serverWorld) {
                // Bomb logic
                if (player.f_19797_ % 30 == 0) {
                    // Only bombs within 32 blocks count, so bombs left farther away free up room
                    // for new ones.
                    List<SolarisBomb> plrBombs = SolarisBomb.getAllBombsOwnedBy(player, serverWorld)
                            .filter(bomb -> bomb.m_20270_(player) <= 32)
                            .toList();
                    if (plrBombs.size() < 5) {
                        var bomb = new SolarisBomb(CSEntityTypes.SOLARIS_BOMB.get(), player, level);
                        bomb.m_5602_(player);
                        level.m_7967_(bomb);
                        // Emits 360 particles, one per degree, all from 1.2 above the player's
                        // feet, each with velocity 0.05 × (3·sin, 3·cos). For example, at 90° the
                        // velocity is (0.15, 0, 0), so the particles spread outward as an
                        // expanding ring.
                        for (int i = 0; i < 360; i++) {
                            double xi = Math.sin(Math.toRadians(i)) * 3;
                            double zi = Math.cos(Math.toRadians(i)) * 3;
                            ParticleUtil.sendParticle(level, ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(),
                                    xi * 0.05, 0, zi * 0.05);
                        }
                    }
                }
            }
        }
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot equipmentSlot) {
        // Only the main hand gets the configured damage and speed panel; all other slots fall back
        // to the parent's modifiers.
        if (equipmentSlot == EquipmentSlot.MAINHAND) {
            return EnhancedWeaponStats.panel(ModConfig.SOLARIS_ATTACK_DAMAGE.get(), ModConfig.SOLARIS_ATTACK_SPEED.get());
        }
        return super.m_7167_(equipmentSlot);
    }
}
