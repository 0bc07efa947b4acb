// Stand-in for Celestisynth's SolarisItem: a skilled sword of fire dashes.
package org.thecelestialworkshop.celestisynth.common.item.weapons;

import com.google.common.collect.ImmutableList;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.thecelestialworkshop.celestisynth.api.item.CSGeoItem;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.attack.solaris.SolarisFullRoundAttack;
import org.thecelestialworkshop.celestisynth.common.attack.solaris.SolarisSoulDashAttack;
import org.thecelestialworkshop.celestisynth.common.item.base.SkilledSwordItem;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class SolarisItem extends SkilledSwordItem implements CSGeoItem {
    public SolarisItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int useDuration) {
        return ImmutableList.of(
                new SolarisFullRoundAttack(player, stack),
                new SolarisSoulDashAttack(player, stack));
    }

    public int getSkillsAmount() {
        return 2;
    }

    public String geoIdentifier() {
        return "solaris";
    }

    public GeoAnimatable cacheItem() {
        return this;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        initGeo(consumer);
    }
}
