// Stand-in for Minecraft's main: loads the mods as FML does, starts a server, a player and a client, then runs player actions read one a line.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * Unlike Minecraft's own Main, this class opens no window and parses no launch options: it builds
 * a server, a player and a client in one process and drives them with text actions.
 */
public final class Main {
    private static final String[] MOD_CLASSES = {
        "org.thecelestialworkshop.celestisynth.Celestisynth", "cn.nornetec.CelestisynthEnhancementMod"};
    private static final String IRONS_MARKER = "io.redspace.ironsspellbooks.api.registry.SpellRegistry";
    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

    private final Minecraft mc = Minecraft.getInstance();
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    private final ClientLevel clientLevel = new ClientLevel();
    private final LocalPlayer local;
    private final Commands commands = new Commands();
    private int statusMessages;
    /** Lines the current action printed itself. */
    public final List<String> said = new ArrayList<>();

    /**
     * args[0], when given, is the path of an action script; otherwise actions come from standard
     * input, one trimmed line at a time.
     */
    public static void main(String[] args) throws IOException {
        Main main = new Main();
        try (BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                main.perform(line.trim());
            }
        }
    }

    /** Loads the mods once per run, as FML does at start-up. */
    public static synchronized void loadMods() {
        // Each new Main calls this method, so this guard keeps the mods from being loaded twice in
        // one run.
        if (!ModLoader.MOD_INSTANCES.isEmpty()) return;
        try { // the game's own blocks and items are registered first, as Minecraft's Bootstrap does
            MethodHandles.lookup().ensureInitialized(Blocks.class);
            MethodHandles.lookup().ensureInitialized(Items.class);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> mods = new ArrayList<>();
        // Unlike FML, which finds mods by scanning the mod jars, only the classes named in
        // MOD_CLASSES are tried; one that cannot be loaded is reported and skipped.
        for (String name : MOD_CLASSES) {
            try {
                mods.add(Class.forName(name));
            } catch (ClassNotFoundException | LinkageError e) {
                OUT.println("! mod class not loadable: " + name + " (" + e + ")");
            }
        }
        ModLoader.load(Dist.CLIENT, mods.toArray(new Class<?>[0]));
        // Curios slots tick on each END-phase PlayerTickEvent, including the ones tickWorld posts
        // for the local player.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.PlayerTickEvent.class, e -> {
            if (e.phase == TickEvent.Phase.END) CuriosApi.tick(e.player);
        });
    }

    /** A new world with the player Dev in it, after loading the mods if that is not done yet. */
    public Main() {
        loadMods();
        server = new MinecraftServer();
        level = server.overworld();
        // The floor is 33 by 33 stone blocks at y 63 (x and z from -16 to 16), so the player
        // placed at y 64 stands on it.
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)), "Dev");
        player = new ServerPlayer(server, level, profile);
        player.moveTo(0.0, 64.0, 0.0, 0.0F, 0.0F);
        player.setOnGround(true);
        server.getPlayerList().placeNewPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        local = new LocalPlayer(clientLevel, profile);
        clientLevel.addPlayer(player.getId(), local);
        mc.bind(clientLevel, local);
        mc.options.keyAttack.setDown(false); // a new world starts with the keys up
        mc.options.keyUse.setDown(false);
        syncClient();
        boolean irons;
        try {
            // Passing false for initialize only tests whether the class is present; its static
            // setup does not run.
            Class.forName(IRONS_MARKER, false, Main.class.getClassLoader());
            irons = true;
        } catch (ClassNotFoundException e) {
            irons = false;
        }
        OUT.println("mods " + ModLoader.MOD_INSTANCES.keySet() + ", " + ModLoader.SUBSCRIBERS.size()
                + " event subscribers, " + BuiltInRegistries.ITEM.size() + " items, Iron's Spells " + (irons ? "present" : "absent")
                + "; Dev at (0, 64, 0) facing +Z");
    }

    // ---- actions ----

    public void perform(String line) {
        // Blank lines and lines starting with # are skipped before the snapshot, so they print
        // nothing at all.
        if (line.isEmpty() || line.startsWith("#")) return;
        OUT.println("> " + line);
        State before = new State();
        said.clear();
        // Any Throwable is caught and printed with at most four stack frames, so one failing line
        // does not end the whole script.
        try {
            syncClient();
            act(line.split("\\s+"), line);
        } catch (Throwable e) {
            say("! " + e);
            StackTraceElement[] trace = e.getStackTrace();
            for (int i = 0; i < Math.min(4, trace.length); i++) say("  at " + trace[i]);
            if (e.getCause() != null) say("caused by " + e.getCause());
        }
        // The change list is quiet when the action printed something itself; then "(no change)" is
        // not added.
        new State().printChanges(before, !said.isEmpty());
    }

    private void act(String[] a, String line) {
        switch (a[0]) {
            case "give" -> player.setItemInHand(a.length > 2 && a[2].equals("offhand") ? InteractionHand.OFF_HAND
                    : InteractionHand.MAIN_HAND, new ItemStack(item(a[1])));
            case "equip" -> say("curio slot " + CuriosApi.equip(player, new ItemStack(item(a[1]))).index());
            case "summon" -> summon(a);
            case "use" -> use(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "attack" -> attack();
            case "swing" -> {
                mc.hitResult = null;
                mc.startAttack();
            }
            case "sneak" -> {
                player.setShiftKeyDown(on(a));
                player.setPose(on(a) ? Pose.CROUCHING : Pose.STANDING);
            }
            case "sprint" -> player.setSprinting(on(a));
            case "key" -> {
                if (a.length < 2 || !(a[1].equals("attack") || a[1].equals("use"))) throw new IllegalArgumentException("key attack|use on|off?");
                KeyMapping key = a[1].equals("attack") ? mc.options.keyAttack : mc.options.keyUse;
                // on() reads index 1, so the array is shifted by one: for "key use on" it sees
                // [use, on].
                key.setDown(on(Arrays.copyOfRange(a, 1, a.length)));
                if (key == mc.options.keyUse && key.isDown()) startUse();
                if (key == mc.options.keyUse && !key.isDown()) release();
                say(a[1] + " key " + (key.isDown() ? "held" : "released"));
            }
            case "look" -> {
                float yaw = Float.parseFloat(a[1]);
                player.setYRot(yaw);
                player.setXRot(Float.parseFloat(a[2]));
                player.setYHeadRot(yaw);
                player.setYBodyRot(yaw);
                // This makes the old and the new rotation equal, so interpolating by partial tick
                // gives the new angles.
                player.setOldPosAndRot();
            }
            case "tick" -> {
                for (int i = Integer.parseInt(a[1]); i > 0; i--) tickWorld();
            }
            case "render" -> render();
            case "inventory" -> inventory();
            case "status" -> status();
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown action " + a[0]);
                CommandSourceStack source = new CommandSourceStack(player::sendSystemMessage, player.position(),
                        new Vec2(player.getXRot(), player.getYRot()), level, 4, "Dev", player.getDisplayName(), server, player);
                say("result " + commands.performPrefixedCommand(source, line));
            }
        }
    }

    private static boolean on(String[] a) {
        if (a.length < 2 || !(a[1].equals("on") || a[1].equals("off"))) throw new IllegalArgumentException("on or off?");
        return a[1].equals("on");
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.get(new ResourceLocation(id));
        if (item == null || item == Items.AIR) throw new IllegalArgumentException("unknown item " + id);
        return item;
    }

    private void summon(String[] a) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(new ResourceLocation(a[1]));
        Entity entity = type == null ? null : type.create(level);
        if (entity == null) throw new IllegalArgumentException("cannot summon " + a[1]);
        entity.moveTo(player.getX() + Double.parseDouble(a[2]), player.getY() + Double.parseDouble(a[3]),
                player.getZ() + Double.parseDouble(a[4]), 0.0F, 0.0F);
        if (!level.addFreshEntity(entity)) say("not added (EntityJoinLevelEvent cancelled)");
    }

    /** Right click as Minecraft.startUseItem does it, hand by hand until one consumes the action: on the entity under the
     * crosshair (interactOn: the entity's answer, then the item's), else on the block under it (useOn), then, if that
     * passed, the item's use; each the client side first, then the server side. Held for the ticks, then released. */
    private void use(int ticks) {
        if (!startUse()) return;
        int held = 0;
        // The loop stops early once neither side is using the item any more; release() then
        // answers false, which prints "use ended by itself".
        for (; held < ticks && (player.isUsingItem() || local.isUsingItem()); held++) tickWorld();
        say("held " + held + " ticks" + (release() ? ", released" : ", use ended by itself"));
    }

    /** The right click itself; true when an item is in use after it. */
    private boolean startUse() {
        HitResult aim = crosshair();
        // Hands are tried in enum order, main then off hand; the off hand is reached only if the
        // main hand is empty or did not consume the action.
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.getItemInHand(hand).isEmpty()) continue;
            if (useOnAim(aim, hand)) break;
            InteractionResult client = useItem(local, clientLevel, hand);
            InteractionResult serverSide = useItem(player, level, hand);
            say("use " + hand + ": client " + client + ", server " + serverSide);
            if (client.consumesAction() || serverSide.consumesAction()) break;
        }
        return player.isUsingItem() || local.isUsingItem();
    }

    /** The use key let go: the item in use is released on both sides; true when one was. */
    private boolean release() {
        boolean released = player.isUsingItem() || local.isUsingItem();
        if (local.isUsingItem()) local.releaseUsingItem();
        if (player.isUsingItem()) player.releaseUsingItem();
        return released;
    }

    /** What the crosshair is on, as the game picks it: the nearest pickable entity along the look within the entity
     * reach, unless a block within the block reach is nearer; else that block, else nothing. */
    private HitResult crosshair() {
        HitResult block = player.pick(player.getBlockReach(), 1.0F, false);
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F).scale(player.getEntityReach());
        // With no block hit, the limit is the full entity reach squared (reach 3 gives 9);
        // otherwise it is the squared distance to the block, so an entity behind that block is not
        // picked.
        double reach = block.getType() == HitResult.Type.MISS ? look.lengthSqr() : eye.distanceToSqr(block.getLocation());
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, eye, eye.add(look),
                player.getBoundingBox().expandTowards(look).inflate(1.0), e -> !e.isSpectator() && e.isPickable(), reach);
        return hit != null ? hit : block;
    }

    /** Uses the hand's item on the living entity or the block under the crosshair, client side (on its copy of the
     * entity, if it has one), then server side; true when that consumed the action. */
    private boolean useOnAim(HitResult aim, InteractionHand hand) {
        InteractionResult client, serverSide;
        String what;
        if (aim instanceof EntityHitResult hit && hit.getEntity() instanceof LivingEntity target) {
            // The client side acts on its own entity with the same id; it gives PASS when the
            // client has no such entity.
            client = clientLevel.getEntity(target.getId()) instanceof LivingEntity copy ? interact(local, copy, hand) : InteractionResult.PASS;
            serverSide = interact(player, target, hand);
            what = name(target);
        } else if (aim instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            client = useOn(local, clientLevel, hand, hit);
            serverSide = useOn(player, level, hand, hit);
            what = "block " + hit.getBlockPos().getX() + "," + hit.getBlockPos().getY() + "," + hit.getBlockPos().getZ()
                    + " " + hit.getDirection();
        } else {
            return false;
        }
        say("use " + hand + " on " + what + ": client " + client + ", server " + serverSide);
        return client.consumesAction() || serverSide.consumesAction();
    }

    private static InteractionResult interact(Player user, LivingEntity target, InteractionHand hand) {
        InteractionResult result = user.interactOn(target, hand);
        if (result == InteractionResult.SUCCESS) user.swing(hand);
        return result;
    }

    private static InteractionResult useOn(Player user, Level world, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = user.getItemInHand(hand);
        if (user.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        InteractionResult result = stack.useOn(new UseOnContext(world, user, hand, stack, hit));
        if (result == InteractionResult.SUCCESS) user.swing(hand);
        return result;
    }

    private static InteractionResult useItem(Player user, Level world, InteractionHand hand) {
        ItemStack stack = user.getItemInHand(hand);
        if (user.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(user, hand))) return InteractionResult.FAIL;
        InteractionResultHolder<ItemStack> result = stack.use(world, user, hand);
        // The hand's stack is replaced only when use returned a different stack.
        if (result.getObject() != stack) user.setItemInHand(hand, result.getObject());
        if (result.getResult() == InteractionResult.SUCCESS) user.swing(hand);
        return result.getResult();
    }

    private void attack() {
        double reach = player.getEntityReach();
        Vec3 eye = player.getEyePosition();
        // Unlike the game, which attacks only what the crosshair is on, this falls back to the
        // nearest living entity whose box lies within reach of the eye.
        Entity target = crosshair() instanceof EntityHitResult hit ? hit.getEntity() : level.getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(reach), e -> e != player && e.isAlive()
                        && e.getBoundingBox().distanceToSqr(eye) <= reach * reach).stream()
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(player))).orElse(null);
        if (target == null) {
            say("nothing in reach");
            return;
        }
        say("attack " + name(target));
        mc.hitResult = new EntityHitResult(target);
        mc.startAttack();
    }

    /** One game tick: the server (levels, players, cooldowns, effects), then the client's player and particles. */
    private void tickWorld() {
        server.tickServer();
        syncClient();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, local));
        clientLevel.tickEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, local));
        mc.tick();
    }

    /** The client follows the server: its player's position, look, keys, what it holds and its effects; the other entities as copies. */
    private void syncClient() {
        local.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        local.setYHeadRot(player.getYHeadRot());
        local.setShiftKeyDown(player.isShiftKeyDown());
        local.setSprinting(player.isSprinting());
        local.setPose(player.getPose());
        local.setOnGround(player.onGround());
        for (InteractionHand hand : InteractionHand.values()) {
            if (!ItemStack.matches(local.getItemInHand(hand), player.getItemInHand(hand))) {
                local.setItemInHand(hand, player.getItemInHand(hand).copy());
            }
        }
        for (MobEffectInstance e : player.getActiveEffects()) {
            MobEffectInstance mine = local.getEffect(e.getEffect());
            // An effect is re-added only when it is missing or its amplifier differs; a change in
            // duration alone is not copied.
            if (mine == null || mine.getAmplifier() != e.getAmplifier()) local.forceAddEffect(new MobEffectInstance(e), null);
        }
        // The effects are copied into a new list first, because removing them while iterating the
        // live collection would break the iteration.
        new ArrayList<>(local.getActiveEffects()).forEach(e -> {
            if (!player.hasEffect(e.getEffect())) local.removeEffectNoUpdate(e.getEffect());
        });
        clientLevel.follow(level, player.connection.sent);
    }

    /** One client frame: every client entity's renderer (the client's player too, as in the third-person view), the render
     * stage events, the live particles, the items in the first-person hands, then the hotbar. */
    private void render() {
        ItemRenderer.drawnItems.clear();
        float partial = 1.0F;
        mc.setPartialTick(partial);
        Camera camera = mc.gameRenderer.m_109153_();
        camera.setup(local, partial);
        Vec3 cam = camera.m_90583_();
        PoseStack pose = new PoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // The vertex counts per render type are snapshotted here, so the loop at 710 can report
        // only what this frame added.
        Map<String, Integer> vertices = new TreeMap<>(MultiBufferSource.BufferSource.VERTICES);
        EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
        Map<String, Integer> drawn = new TreeMap<>();
        int without = 0;
        for (Entity e : clientLevel.getAllEntities()) {
            if (e.isRemoved()) continue;
            try {
                EntityRenderer<?> renderer = dispatcher.getRenderer(e);
                if (renderer == null) {
                    without++;
                    continue;
                }
                // Positions are passed relative to the camera, and every entity gets the same full
                // light value, 0xF000F0.
                dispatcher.render(e, e.getX() - cam.x, e.getY() - cam.y, e.getZ() - cam.z, e.getYRot(), partial, pose, buffers, 0xF000F0);
                drawn.merge(renderer.getClass().getSimpleName(), 1, Integer::sum);
            } catch (RuntimeException | LinkageError ex) {
                say("! rendering " + name(e) + ": " + ex);
            }
        }
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, partial));
        mc.particleEngine.tick();
        mc.particleEngine.render(buffers, camera, partial);
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, partial));
        buffers.m_109911_();
        mc.gameRenderer.itemInHandRenderer.renderHandsWithItems(partial, new PoseStack(), buffers, local, 0xF000F0);
        say("drawn " + (drawn.isEmpty() ? "nothing" : drawn) + (without > 0 ? ", " + without + " without renderer" : "")
                + "; " + mc.particleEngine.count() + " live particles");
        Map<String, Integer> added = new TreeMap<>();
        MultiBufferSource.BufferSource.VERTICES.forEach((type, n) -> {
            if (n > vertices.getOrDefault(type, 0)) added.put(type, n - vertices.getOrDefault(type, 0));
        });
        say("vertices " + (added.isEmpty() ? "none" : added));
        hands();
        hotbar(buffers);
        Map<String, Integer> items = new TreeMap<>();
        ItemRenderer.drawnItems.forEach(i -> items.merge(i, 1, Integer::sum));
        say("items drawn " + (items.isEmpty() ? "none" : items));
    }

    /** Each hand: its item, the pose the third-person model gave its arm and where the first-person view placed the item
     * (offset from the eye, angle turned, and by whom: the item's own transform or vanilla's placement). */
    private void hands() {
        HumanoidModel<?> model = (HumanoidModel<?>) ((LivingEntityRenderer<?, ?>) mc.getEntityRenderDispatcher().getRenderer(local)).m_7200_();
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack s = local.getItemInHand(hand);
            boolean right = (hand == InteractionHand.MAIN_HAND) == (local.getMainArm() == HumanoidArm.RIGHT);
            String text = (hand == InteractionHand.MAIN_HAND ? "main hand " : "off hand ") + (s.isEmpty() ? "empty" : BuiltInRegistries.ITEM.getKey(s.getItem()))
                    + ": arm pose " + (right ? model.rightArmPose : model.leftArmPose);
            ItemInHandRenderer.Placement placed = mc.gameRenderer.itemInHandRenderer.placements.get(hand);
            if (placed != null) {
                Vector3f at = placed.pose().getTranslation(new Vector3f());
                double turned = Math.toDegrees(placed.pose().getRotation(new AxisAngle4f()).angle);
                text += String.format(", first person at (%.2f, %.2f, %.2f) turned %.1f° by %s", at.x, at.y, at.z, turned,
                        placed.byItem() ? IClientItemExtensions.of(s).getClass().getSimpleName() : "vanilla's placement");
            }
            say(text);
        }
    }

    /** The hotbar as the GUI draws it: each item in the GUI display context, and the bar (width of 13, colour) of each
     * item that shows one. */
    private void hotbar(MultiBufferSource buffers) {
        List<String> bars = new ArrayList<>();
        // The loop runs one step past the selection size: with 9 hotbar slots, slots 0 to 8 are
        // the hotbar and slot 9 is the off hand.
        for (int slot = 0; slot <= Inventory.getSelectionSize(); slot++) {
            ItemStack s = slot < Inventory.getSelectionSize() ? local.getInventory().items.get(slot) : local.getOffhandItem();
            if (s.isEmpty()) continue;
            mc.m_91291_().m_269128_(s, ItemDisplayContext.GUI, 0xF000F0, OverlayTexture.f_118083_, new PoseStack(), buffers, clientLevel, slot);
            if (!s.isBarVisible()) continue;
            bars.add((slot < Inventory.getSelectionSize() ? "slot " + (slot + 1) : "off hand") + " " + BuiltInRegistries.ITEM.getKey(s.getItem())
                    + String.format(" %d/13 #%06X", s.getBarWidth(), s.getBarColor() & 0xFFFFFF));
        }
        say("hotbar bars " + (bars.isEmpty() ? "none" : String.join(", ", bars)));
    }

    /** The E key: the inventory screen opens, draws once (the effects beside it, the tooltip of each held item as if hovered) and closes. */
    private void inventory() {
        InventoryScreen screen = new InventoryScreen(local);
        List<String> effects = screen.renderEffects();
        say("effects " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
        for (InteractionHand hand : InteractionHand.values()) {
            if (local.getItemInHand(hand).isEmpty()) continue;
            say((hand == InteractionHand.MAIN_HAND ? "main hand" : "off hand") + " tooltip:");
            screen.renderTooltip(local.getItemInHand(hand)).forEach(line -> say("  " + line));
        }
    }

    private void status() {
        say(String.format("Dev health %.1f/%.1f at %s%s%s", player.getHealth(), player.getMaxHealth(), pos(player),
                player.isShiftKeyDown() ? ", sneaking" : "", player.isSprinting() ? ", sprinting" : ""));
        List<String> effects = new ArrayList<>();
        for (MobEffectInstance e : player.getActiveEffects()) {
            effects.add(BuiltInRegistries.MOB_EFFECT.getKey(e.getEffect()) + " amplifier " + e.getAmplifier() + " for " + e.getDuration() + "t");
        }
        say("effects " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
        List<String> cooldowns = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            float left = player.getCooldowns().getCooldownPercent(item, 0.0F);
            if (left > 0.0F) cooldowns.add(BuiltInRegistries.ITEM.getKey(item) + " " + Math.round(left * 100) + "% left");
        }
        say("cooldowns " + (cooldowns.isEmpty() ? "none" : String.join(", ", cooldowns)));
        say("main hand " + stack(player.getMainHandItem()) + "; off hand " + stack(player.getOffhandItem()));
        List<Component> messages = player.getMessages();
        say("messages" + (messages.size() == statusMessages ? " none" : ":"));
        for (Component message : messages.subList(statusMessages, messages.size())) say("  " + Language.getInstance().text(message));
        // Remembering how many messages have been shown makes each status print only the messages
        // that are new since the last one.
        statusMessages = messages.size();
        for (Entity e : level.getAllEntities()) {
            if (e.isRemoved()) continue;
            say(name(e) + " " + pos(e)
                    + (e instanceof LivingEntity living ? String.format(" health %.1f/%.1f", living.getHealth(), living.getMaxHealth()) : "")
                    + (e instanceof ItemEntity item ? " " + stack(item.getItem()) : ""));
        }
    }

    // ---- text ----

    private void say(String text) {
        OUT.println("  " + text);
        said.add(text);
    }

    private static String type(Entity e) {
        ResourceLocation key = EntityType.getKey(e.getType());
        return key != null ? key.toString() : e.getClass().getSimpleName();
    }

    private static String name(Entity e) {
        return type(e) + "#" + e.getId();
    }

    private static String pos(Entity e) {
        return String.format("(%.1f, %.1f, %.1f)", e.getX(), e.getY(), e.getZ());
    }

    private static String stack(ItemStack s) {
        if (s.isEmpty()) return "empty";
        String text = BuiltInRegistries.ITEM.getKey(s.getItem()) + " x" + s.getCount() + (s.hasTag() ? " " + s.getTag() : "");
        // Long NBT text is cut at 240 characters, followed by "...".
        return text.length() > 240 ? text.substring(0, 240) + "..." : text;
    }

    /** What an action may change, read before and after it. */
    private final class State {
        final Map<Integer, String> types = new LinkedHashMap<>();
        final Map<Integer, String> places = new LinkedHashMap<>();
        final Map<String, String> health = new LinkedHashMap<>();
        final Map<String, TreeSet<String>> effects = new LinkedHashMap<>();
        final String hands = "main hand " + stack(player.getMainHandItem()) + "; off hand " + stack(player.getOffhandItem());
        final String where = String.format("%s yaw %.0f pitch %.0f%s%s", pos(player), player.getYRot(), player.getXRot(),
                player.isShiftKeyDown() ? " sneaking" : "", player.isSprinting() ? " sprinting" : "");
        final int messages = player.getMessages().size();
        final int clientMessages = local.getMessages().size();
        /** "group|name" -> count so far. */
        final Map<String, Integer> counts = new TreeMap<>();
        final int sounds = level.playedSounds.size();
        final int clientSounds = clientLevel.playedSounds.size();
        final TreeSet<String> cooldowns = new TreeSet<>();

        State() {
            for (Entity e : level.getAllEntities()) {
                if (e.isRemoved()) continue;
                types.put(e.getId(), type(e));
                places.put(e.getId(), pos(e));
                if (e instanceof LivingEntity living) {
                    health.put(name(e), String.format("%.1f/%.1f", living.getHealth(), living.getMaxHealth()));
                    TreeSet<String> set = new TreeSet<>();
                    for (MobEffectInstance i : living.getActiveEffects()) {
                        set.add(BuiltInRegistries.MOB_EFFECT.getKey(i.getEffect()) + " amplifier " + i.getAmplifier());
                    }
                    effects.put(name(e), set);
                }
            }
            level.particleCounts.forEach((t, n) -> counts.put("particles sent|" + BuiltInRegistries.PARTICLE_TYPE.getKey(t), n));
            clientLevel.particleCounts.forEach((t, n) -> counts.put("client particles|" + BuiltInRegistries.PARTICLE_TYPE.getKey(t), n));
            counts.put("client particle engine|made", mc.particleEngine.created);
            counts.put("client particle engine|without provider", mc.particleEngine.withoutProvider);
            SimpleChannel.DELIVERED.forEach((channel, byDir) -> byDir.forEach((dir, n) -> counts.put("packets|" + channel + " " + dir, n)));
            player.connection.sent.forEach(p -> counts.merge("packets|" + p.getClass().getSimpleName(), 1, Integer::sum));
            for (Item item : BuiltInRegistries.ITEM) {
                if (player.getCooldowns().isOnCooldown(item)) cooldowns.add(String.valueOf(BuiltInRegistries.ITEM.getKey(item)));
            }
        }

        void printChanges(State before, boolean quiet) {
            List<String> out = new ArrayList<>();
            entities(out, "+ ", this, before);
            entities(out, "- ", before, this);
            if (!where.equals(before.where)) out.add("Dev " + before.where + " -> " + where);
            health.forEach((e, h) -> {
                String old = before.health.get(e);
                if (old != null && !old.equals(h)) out.add(e + " health " + old + " -> " + h);
            });
            effects.forEach((e, set) -> {
                TreeSet<String> old = before.effects.getOrDefault(e, new TreeSet<>());
                set.stream().filter(s -> !old.contains(s)).forEach(s -> out.add(e + " gained " + s));
                old.stream().filter(s -> !set.contains(s)).forEach(s -> out.add(e + " lost " + s));
            });
            if (!hands.equals(before.hands)) out.add(hands);
            cooldowns.stream().filter(c -> !before.cooldowns.contains(c)).forEach(c -> out.add("cooldown on " + c));
            before.cooldowns.stream().filter(c -> !cooldowns.contains(c)).forEach(c -> out.add("cooldown over " + c));
            // Both ends of the range come from counts captured when each snapshot was made, so
            // this relies on the message lists only growing.
            player.getMessages().subList(before.messages, messages).forEach(m -> out.add("message: " + Language.getInstance().text(m)));
            local.getMessages().subList(before.clientMessages, clientMessages).forEach(m -> out.add("client message: " + Language.getInstance().text(m)));
            Map<String, List<String>> groups = new TreeMap<>();
            counts.forEach((k, n) -> {
                // A key missing from the earlier snapshot counts from 0; the part before '|' is
                // the group and the part after it is the name, so "packets|X" with a change of 2
                // prints "packets: X x2".
                int d = n - before.counts.getOrDefault(k, 0);
                int bar = k.indexOf('|');
                if (d != 0) groups.computeIfAbsent(k.substring(0, bar), g -> new ArrayList<>()).add(k.substring(bar + 1) + " x" + d);
            });
            groups.forEach((group, list) -> out.add(group + ": " + String.join(", ", list)));
            sounds(out, "sounds", level.playedSounds.subList(before.sounds, sounds));
            sounds(out, "client sounds", clientLevel.playedSounds.subList(before.clientSounds, clientSounds));
            if (out.isEmpty() && !quiet) out.add("(no change)");
            out.forEach(s -> OUT.println("  " + s));
        }

        /** The entities of one state missing from the other; more than three of one type in one line. */
        private void entities(List<String> out, String sign, State in, State notIn) {
            Map<String, List<Integer>> byType = new LinkedHashMap<>();
            in.types.forEach((id, type) -> {
                if (!notIn.types.containsKey(id)) byType.computeIfAbsent(type, t -> new ArrayList<>()).add(id);
            });
            byType.forEach((type, ids) -> {
                // Five new arrows would fold into one line such as "+ 5 x minecraft:arrow, first
                // #12 at (…)".
                if (ids.size() > 3) {
                    out.add(sign + ids.size() + " x " + type + ", first #" + ids.get(0) + " at " + in.places.get(ids.get(0)));
                } else {
                    ids.forEach(id -> out.add(sign + type + "#" + id + " at " + in.places.get(id)));
                }
            });
        }

        private void sounds(List<String> out, String what, List<SoundEvent> played) {
            if (played.isEmpty()) return;
            Map<String, Integer> byName = new TreeMap<>();
            played.forEach(s -> byName.merge(String.valueOf(s.getLocation()), 1, Integer::sum));
            out.add(what + " " + byName);
        }
    }
}
