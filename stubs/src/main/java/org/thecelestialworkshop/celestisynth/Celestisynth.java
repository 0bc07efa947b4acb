// Stand-in for Celestisynth's @Mod class: registers its registries on the mod bus and its Forge event hooks.
package org.thecelestialworkshop.celestisynth;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.thecelestialworkshop.celestisynth.api.item.CSWeapon;
import org.thecelestialworkshop.celestisynth.common.entity.mob.Veilguard;
import org.thecelestialworkshop.celestisynth.common.entity.mob.misc.RainfallTurret;
import org.thecelestialworkshop.celestisynth.common.registry.CSAttributes;
import org.thecelestialworkshop.celestisynth.common.registry.CSEntityTypes;
import org.thecelestialworkshop.celestisynth.common.registry.CSParticleTypes;
import org.thecelestialworkshop.celestisynth.common.registry.CSSoundEvents;

@Mod(Celestisynth.MODID)
public class Celestisynth {
    public static final String MODID = "celestisynth";

    public Celestisynth() {
        init(FMLJavaModLoadingContext.get().getModEventBus());
    }

    public static void init(IEventBus modBus) {
        CSSoundEvents.SOUND_EVENTS.register(modBus);
        CSParticleTypes.PARTICLE_TYPES.register(modBus);
        CSAttributes.ATTRIBUTES.register(modBus);
        CSEntityTypes.ENTITY_TYPES.register(modBus);
        modBus.addListener(Celestisynth::onAttributes);
        MinecraftForge.EVENT_BUS.addListener(Celestisynth::onLivingHurt);
    }

    private static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(CSEntityTypes.RAINFALL_TURRET.get(), RainfallTurret.createAttributes().m_22265_());
        event.put(CSEntityTypes.VEILGUARD.get(), Veilguard.createAttributes().m_22265_());
    }

    /** A hurt player's held CS weapons see the hit (CSWeapon.onPlayerHurt). */
    private static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof Player player) {
            for (ItemStack stack : new ItemStack[] {player.m_21205_(), player.m_21206_()}) {
                if (stack.m_41720_() instanceof CSWeapon weapon) {
                    weapon.onPlayerHurt(event, stack);
                }
            }
        }
    }
}
