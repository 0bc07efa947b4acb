/*
 * Checks client rendering by counting the draw work done across one render verb. For the boss's
 * rig it counts item models and blocks drawn; for the glowing entities it counts vertices pushed
 * into named render types. The counters are static running totals, so each test reads them before
 * the render and compares the difference. The entity render dispatcher's lookup confirms which
 * renderer class draws each entity, and the last test reads the registration table directly.
 */
package cn.nornetec.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.client.model.RaidenRig;
import cn.nornetec.client.renderer.entity.RaidenShogunRenderer;
import cn.nornetec.client.renderer.entity.TerraprismaRenderer;
import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.entity.TerraprismaEntity;
import cn.nornetec.entity.projectile.EnergySpark;
import cn.nornetec.registry.ModEntities;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.EntityRenderersEvent;

import org.junit.jupiter.api.Test;

/** The render verb: one client frame draws the mod's entities through the renderers the mod registered. */
class RenderTest {
    private static final AABB AROUND = new AABB(-40, 0, -40, 40, 120, 40);

    /**
     * Returns the first live entity of the type in a box 80 blocks wide around the origin; an
     * empty result throws IndexOutOfBoundsException and fails the test.
     */
    private static <T extends Entity> T one(Main game, Class<T> type) {
        List<T> found = game.level.getEntitiesOfClass(type, AROUND, e -> !e.isRemoved());
        return found.get(0);
    }

    @Test
    void aSummonedRaidenShogunIsDrawnBoneByBoneByItsRenderer() {
        Main game = new Main();
        game.perform("summon celestisynth_enhanced:raiden_shogun 0 0 5");
        game.perform("tick 1");
        RaidenShogunEntity boss = one(game, RaidenShogunEntity.class);
        assertInstanceOf(RaidenShogunRenderer.class, Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(boss));
        // Read before the render, so the differences below count this frame only.
        int models = ItemRenderer.renderedModels;
        int blocks = BlockRenderDispatcher.renderedBlocks;
        game.perform("render");
        List<RaidenRig.Bone> bones = RaidenRig.get().bones;
        // Each non-block bone is drawn as one item model and each block bone as one block, so the
        // two counts together account for the rig's whole bone list.
        assertEquals(bones.stream().filter(b -> !b.isBlock()).count(), ItemRenderer.renderedModels - models);
        assertEquals(bones.stream().filter(RaidenRig.Bone::isBlock).count(), BlockRenderDispatcher.renderedBlocks - blocks);
    }

    @Test
    void aTerraprismaSummonedByItsItemIsDrawnInTheAdditiveGlowWithTheSwordTrailOfItsClientTick() {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:terraprisma");
        game.perform("tick 20");
        game.perform("use");
        game.perform("tick 5");
        TerraprismaEntity sword = one(game, TerraprismaEntity.class);
        assertInstanceOf(TerraprismaRenderer.class, Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(sword));
        // vertices returns a running total per render type name, so the glow and trail checks only
        // need that total to grow.
        int before = MultiBufferSource.BufferSource.vertices("celestisynth_enhanced:entity_translucent_additive_glow");
        int trail = MultiBufferSource.BufferSource.vertices("celestisynth_enhanced:sword_trail");
        game.perform("render");
        assertTrue(MultiBufferSource.BufferSource.vertices("celestisynth_enhanced:entity_translucent_additive_glow") > before);
        assertTrue(MultiBufferSource.BufferSource.vertices("celestisynth_enhanced:sword_trail") > trail);
    }

    @Test
    void theEnergySparksOfAHitAreCopiedToTheClientAndDrawnWithTheirTrails() {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:energy_sword");
        game.perform("summon minecraft:skeleton 0 0 2");
        one(game, Skeleton.class).setNoAi(true); // a dummy: it would fight back
        game.perform("tick 20");
        game.perform("attack");
        game.perform("tick 3");
        EnergySpark spark = one(game, EnergySpark.class);
        // Looks up the client level by the server entity's id; finding an EnergySpark owned by the
        // client player shows both the spark and its owner were copied over.
        Entity copy = Minecraft.getInstance().level.getEntity(spark.getId());
        assertInstanceOf(EnergySpark.class, copy);
        assertEquals(Minecraft.getInstance().player, ((EnergySpark) copy).getOwner());
        int before = MultiBufferSource.BufferSource.vertices("celestisynth_enhanced:entity_translucent_additive_glow");
        game.perform("render");
        assertTrue(MultiBufferSource.BufferSource.vertices("celestisynth_enhanced:entity_translucent_additive_glow") > before);
    }

    /**
     * Returns the first recorded line starting with hotbar bars, or a text listing everything
     * said, so a failed startsWith shows the recorded lines.
     */
    private static String bars(Main game) {
        return game.said.stream().filter(l -> l.startsWith("hotbar bars")).findFirst().orElse("no hotbar bars in " + game.said);
    }

    @Test
    void theHotbarDrawsTheArksParryCooldownAsItsBar() {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:ark_of_the_cosmos");
        game.perform("tick 20");
        game.perform("use");
        game.perform("render");
        // The bar goes from 0/13 right after the parry to 3/13 forty ticks later, so it follows
        // the parry cooldown as it runs down.
        assertTrue(bars(game).startsWith("hotbar bars slot 1 celestisynth_enhanced:ark_of_the_cosmos 0/13 #"), bars(game));
        game.perform("tick 40");
        game.perform("render");
        assertTrue(bars(game).startsWith("hotbar bars slot 1 celestisynth_enhanced:ark_of_the_cosmos 3/13 #"), bars(game));
    }

    @Test
    void everyEntityTypeOfTheModHasARegisteredRenderer() {
        // Loading the mods fills the renderer table; the type id in the failure message names any
        // type left without a renderer.
        Main.loadMods();
        ModEntities.ENTITY_TYPES.getEntries().forEach(type ->
                assertTrue(EntityRenderersEvent.RegisterRenderers.RENDERERS.containsKey(type.get()), type.getId().toString()));
    }
}
