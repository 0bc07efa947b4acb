// Stand-in for Minecraft's client: one instance holding the level, player, options and the renderer parts; tick runs the client tick.
package net.minecraft.client;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The client's level and player under both names; null until the launcher binds them (see bind). */
    public ClientLevel level;
    public ClientLevel f_91073_;
    public LocalPlayer player;
    public LocalPlayer f_91074_;
    /** What the crosshair is on; null when nothing is. */
    @Nullable
    public HitResult hitResult;
    public final Options f_91066_ = new Options();
    public final Options options = f_91066_;
    public final Font f_91062_ = new Font();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    public final ParticleEngine particleEngine = f_91061_;
    private final ModelManager modelManager = new ModelManager();
    private final ItemRenderer itemRenderer = new ItemRenderer(modelManager);
    public final GameRenderer f_91063_ = new GameRenderer(new Camera(), new ItemInHandRenderer(itemRenderer));
    public final GameRenderer gameRenderer = f_91063_;
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final SkinManager skinManager = new SkinManager();
    private float partialTick;

    private Minecraft() {
        entityRenderDispatcher.setContext(new EntityRendererProvider.Context(entityRenderDispatcher, itemRenderer,
                gameRenderer.itemInHandRenderer, modelManager, entityModels));
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** Sets the level and the player, under both names. */
    public void bind(ClientLevel level, LocalPlayer player) {
        this.level = level;
        this.f_91073_ = level;
        this.player = player;
        this.f_91074_ = player;
    }

    /**
     * The attack key: the attack charge restarts; the entity aimed at (hitResult, set by the launcher's pick) is attacked by
     * the server's player, as the attack packet makes it, or at air Forge's LeftClickEmpty is posted; the arm swings on
     * both sides. Answers whether an entity was attacked.
     */
    public boolean startAttack() {
        ServerPlayer server = ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayer(player.getUUID());
        player.resetAttackStrengthTicker();
        if (hitResult instanceof EntityHitResult hit) {
            server.attack(hit.getEntity());
        } else {
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(player));
        }
        player.swing(InteractionHand.MAIN_HAND);
        server.swing(InteractionHand.MAIN_HAND);
        return hitResult instanceof EntityHitResult;
    }

    /** One client tick: ClientTickEvent START, the particles, ClientTickEvent END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        f_91061_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public float m_91296_() {
        return partialTick;
    }

    public void setPartialTick(float partialTick) {
        this.partialTick = partialTick;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public ModelManager m_91304_() {
        return modelManager;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public SkinManager m_91109_() {
        return skinManager;
    }

    /** Resources come from the class path (the mod jar's assets and data). */
    public ResourceManager m_91098_() {
        return location -> {
            String path = "/assets/" + location.getNamespace() + "/" + location.getPath();
            return Minecraft.class.getResource(path) == null
                    ? Optional.empty()
                    : Optional.of(new Resource(() -> Minecraft.class.getResourceAsStream(path)));
        };
    }
}
