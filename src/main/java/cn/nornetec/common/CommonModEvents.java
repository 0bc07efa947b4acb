/*
 * Registers attribute sets for the mod's entity types and adds an item-model provider during data
 * generation, both through handlers on the mod event bus for the mod id "celestisynth_enhanced".
 * The two handlers share no state and need no call order.
 */
package cn.nornetec.common;

import cn.nornetec.datagen.ModItemModelProvider;
import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.entity.StardustGuardianEntity;
import cn.nornetec.entity.TerraprismaEntity;
import cn.nornetec.entity.mob.ElectricEel;
import cn.nornetec.entity.mob.EnhancedRainfallTurret;
import cn.nornetec.entity.projectile.SummonedSword;
import cn.nornetec.registry.ModEntities;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "celestisynth_enhanced", bus = Mod.EventBusSubscriber.Bus.MOD)
public class CommonModEvents {

    @SubscribeEvent
    public static void onRegisterAttributes(EntityAttributeCreationEvent event) {
        // Each put pairs an entity type with the finished attribute set that m_22265_ builds from
        // that type's attribute builder.
        event.put(ModEntities.ENHANCED_TURRET.get(), EnhancedRainfallTurret.createAttributes().m_22265_());
        event.put(ModEntities.ELECTRIC_EEL.get(), ElectricEel.m_27495_().m_22265_());
        event.put(ModEntities.SUMMONED_SWORD.get(), SummonedSword.createAttributes().m_22265_());
        event.put(ModEntities.TERRAPRISMA.get(), TerraprismaEntity.createAttributes().m_22265_());
        // The stardust dragon gets only the base LivingEntity attributes rather than a
        // class-specific builder.
        event.put(ModEntities.STARDUST_DRAGON.get(), LivingEntity.m_21183_().m_22265_());
        event.put(ModEntities.STARDUST_GUARDIAN.get(), StardustGuardianEntity.createAttributes().m_22265_());
        // The phantom and the shogun share RaidenShogunEntity's builder, building a separate set
        // for each type.
        event.put(ModEntities.PHANTOM_RAIDEN.get(), RaidenShogunEntity.createAttributes().m_22265_());
        event.put(ModEntities.RAIDEN_SHOGUN.get(), RaidenShogunEntity.createAttributes().m_22265_());
    }

    @SubscribeEvent
    public static void onGatherData(GatherDataEvent event) {
        // The includeClient() flag gates the item-model provider, so it runs only when client data
        // is being generated.
        event.getGenerator().addProvider(event.includeClient(),
                new ModItemModelProvider(event.getGenerator().getPackOutput(), event.getExistingFileHelper()));
    }
}
