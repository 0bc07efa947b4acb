// Stand-in for Minecraft's Level: a list of entities, blocks (air unless set), game time, counted particles and sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46428_ = OVERWORLD;
    private static final RegistryAccess REGISTRIES = new LevelRegistryAccess();

    public final boolean isClientSide;
    public final boolean f_46443_;
    public final RandomSource random = RandomSource.create();
    public final RandomSource f_46441_ = random;
    protected final List<Entity> entities = new ArrayList<>();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected long gameTime;
    private final ResourceKey<Level> dimension;
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources(REGISTRIES);
    /** Particles shown (client) or sent (server) here, counted by type. */
    public final Map<ParticleType<?>, Integer> particleCounts = new LinkedHashMap<>();
    /** Sounds played here, in order. */
    public final List<SoundEvent> playedSounds = new ArrayList<>();

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.isClientSide = clientSide;
        this.f_46443_ = clientSide;
        this.dimension = dimension;
    }

    protected Level(boolean clientSide) { this(clientSide, OVERWORLD); }

    public boolean isClientSide() { return isClientSide; }
    public boolean m_5776_() { return isClientSide(); }
    public long getGameTime() { return gameTime; }
    public long m_46467_() { return getGameTime(); }
    public RandomSource getRandom() { return random; }
    public RandomSource m_213780_() { return getRandom(); }
    public ResourceKey<Level> dimension() { return dimension; }
    public ResourceKey<Level> m_46472_() { return dimension(); }
    public RegistryAccess registryAccess() { return REGISTRIES; }
    public RegistryAccess m_9598_() { return registryAccess(); }
    public DamageSources damageSources() { return damageSources; }
    public DamageSources m_269111_() { return damageSources(); }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public WorldBorder m_6857_() { return getWorldBorder(); }
    @Nullable
    public MinecraftServer getServer() { return null; }
    @Nullable
    public MinecraftServer m_7654_() { return getServer(); }
    /**
     * Fixed for every dimension; Minecraft takes the limits from the dimension type, so its Nether
     * and End span 0 to 256.
     */
    public int getMinBuildHeight() { return -64; }
    public int m_141937_() { return getMinBuildHeight(); }
    public int getMaxBuildHeight() { return 320; }
    public int m_151558_() { return getMaxBuildHeight(); }
    /** On top of the blocks at x = z = 0, or at y = 0 when none are set there. */
    public BlockPos getSharedSpawnPos() {
        int y = getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0);
        return new BlockPos(0, y == getMinBuildHeight() ? 0 : y, 0);
    }

    public boolean hasChunk(int x, int z) { return true; }
    public boolean m_7232_(int x, int z) { return hasChunk(x, z); }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        // Duplicates are caught by equality of the object; Minecraft's server level also refuses
        // an entity whose UUID is already in use.
        if (entities.contains(entity) || MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public boolean m_7967_(Entity entity) { return addFreshEntity(entity); }

    /** Ticks every entity except the players (the server ticks those), then drops the removed ones. */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved() && !(e instanceof Player && !isClientSide)) {
                // Riders tick as separate entities in list order; Minecraft ticks each passenger
                // right after its vehicle, through rideTick.
                tickEntity(e);
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    public static void tickEntity(Entity e) {
        e.setOldPosAndRot();
        e.tickCount++;
        e.f_19797_++;
        e.tick();
    }

    public Iterable<Entity> getAllEntities() { return new ArrayList<>(entities); }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : entities) {
            if (e.getId() == id) return e;
        }
        return null;
    }

    @Nullable
    public Entity m_6815_(int id) { return getEntity(id); }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            // Multipart bodies aren't expanded; Minecraft also lists an ender dragon's parts that
            // pass the filter.
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) { return getEntities(except, box, filter); }
    public List<Entity> getEntities(@Nullable Entity except, AABB box) { return getEntities(except, box, e -> true); }
    public List<Entity> m_45933_(@Nullable Entity except, AABB box) { return getEntities(except, box); }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            T t = test.tryCast(e);
            if (t != null && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> filter) {
        return getEntities(EntityTypeTest.forClass(cls), box, filter);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) { return getEntitiesOfClass(cls, box, filter); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) { return getEntitiesOfClass(cls, box, e -> true); }
    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return getEntitiesOfClass(cls, box); }

    public <T extends LivingEntity> List<T> getNearbyEntities(Class<T> cls, TargetingConditions conditions, LivingEntity looker, AABB box) {
        return getEntitiesOfClass(cls, box, e -> conditions.test(looker, e));
    }

    public <T extends LivingEntity> List<T> m_45971_(Class<T> cls, TargetingConditions conditions, LivingEntity looker, AABB box) {
        return getNearbyEntities(cls, conditions, looker, box);
    }

    @Nullable
    public <T extends LivingEntity> T getNearestEntity(Class<? extends T> cls, TargetingConditions conditions, @Nullable LivingEntity looker,
            double x, double y, double z, AABB box) {
        T best = null;
        double bestDist = Double.MAX_VALUE;
        for (T e : getEntitiesOfClass(cls, box, e -> conditions.test(looker, e))) {
            double d = e.distanceToSqr(x, y, z);
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    @Nullable
    public <T extends LivingEntity> T m_45963_(Class<? extends T> cls, TargetingConditions conditions, @Nullable LivingEntity looker,
            double x, double y, double z, AABB box) {
        return getNearestEntity(cls, conditions, looker, x, y, z, box);
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof Player p) out.add(p);
        }
        return out;
    }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) {
            if (p.getUUID().equals(uuid)) return p;
        }
        return null;
    }

    @Nullable
    public Player m_46003_(UUID uuid) { return getPlayerByUUID(uuid); }

    @Nullable
    public Player getNearestPlayer(Entity from, double range) {
        Player best = null;
        double bestDist = range < 0 ? Double.MAX_VALUE : range * range;
        for (Player p : players()) {
            double d = p.distanceToSqr(from);
            // A player asking is skipped here; in Minecraft the nearest player to a non-spectator
            // player is that player itself.
            if (p != from && !p.isSpectator() && d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }

    @Nullable
    public Player m_45930_(Entity from, double range) { return getNearestPlayer(from, range); }

    @Nullable
    public Player getNearestPlayer(double x, double y, double z, double range, @Nullable Predicate<Entity> filter) {
        Player best = null;
        double bestDist = range < 0 ? Double.MAX_VALUE : range * range;
        for (Player p : players()) {
            double d = p.distanceToSqr(x, y, z);
            if ((filter == null || filter.test(p)) && d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        return best;
    }

    @Nullable
    public Player m_5788_(double x, double y, double z, double range, @Nullable Predicate<Entity> filter) {
        return getNearestPlayer(x, y, z, range, filter);
    }

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius);
        if (!isClientSide) explosion.explode();
        return explosion;
    }

    /**
     * Nothing is sent or handled, so no entity's handleEntityEvent runs; Minecraft's server sends
     * these to clients, which handle them.
     */
    public void broadcastEntityEvent(Entity entity, byte id) {}
    public void m_7605_(Entity entity, byte id) { broadcastEntityEvent(entity, id); }
    public void broadcastDamageEvent(Entity entity, DamageSource source) {}
    public void m_269196_(Entity entity, DamageSource source) { broadcastDamageEvent(entity, source); }

    // ---- blocks ----

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        // Minecraft answers void air outside the build height; this stub answers plain air for any
        // unset position.
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    public BlockState m_8055_(BlockPos pos) { return getBlockState(pos); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Always succeeds and touches nothing else; Minecraft fails outside the build height or on
        // an unchanged state, and updates neighbours by the flags.
        if (state.isAir()) blocks.remove(pos.immutable());
        else blocks.put(pos.immutable(), state);
        return true;
    }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    public boolean m_46859_(BlockPos pos) { return isEmptyBlock(pos); }

    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = getMinBuildHeight();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            // The heightmap type is ignored, so any block counts, where MOTION_BLOCKING skips
            // blocks like flowers that neither stop motion nor hold fluid.
            if (p.getX() == x && p.getZ() == z && p.getY() + 1 > top) top = p.getY() + 1;
        }
        return top;
    }

    public int m_6924_(Heightmap.Types type, int x, int z) { return getHeight(type, x, z); }

    public boolean noCollision(AABB box) {
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            // Each solid block is treated as a full cube; Minecraft uses each block's collision
            // shape, so a slab fills only half its space there.
            if (e.getValue().isSolid() && new AABB(e.getKey()).intersects(box)) return false;
        }
        return true;
    }

    public boolean m_45772_(AABB box) { return noCollision(box); }
    public boolean noCollision(@Nullable Entity entity, AABB box) { return noCollision(box); }
    public boolean m_45756_(@Nullable Entity entity, AABB box) { return noCollision(entity, box); }

    /** Walks the ray in small steps and stops at the first solid block (it goes through water). */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom();
        Vec3 to = ctx.getTo();
        Vec3 delta = to.subtract(from);
        Direction facing = Direction.getNearest(delta.x, delta.y, delta.z);
        if (!blocks.isEmpty()) {
            int steps = Math.max(1, Mth.ceil(delta.length() * 16));
            BlockPos before = BlockPos.containing(from);
            for (int i = 0; i <= steps; i++) {
                Vec3 at = from.add(delta.scale(i / (double) steps));
                BlockPos pos = BlockPos.containing(at);
                if (getBlockState(pos).isSolid()) {
                    // the face crossed: toward the block the ray came from
                    Direction face = pos.equals(before) ? facing.getOpposite()
                            : Direction.getNearest(before.getX() - pos.getX(), before.getY() - pos.getY(), before.getZ() - pos.getZ());
                    // The hit point is the first sample inside the block, up to 1/16 block past
                    // the face (a 2-block ray takes 32 steps); Minecraft returns the exact point
                    // on the face.
                    return new BlockHitResult(at, face, pos, false);
                }
                before = pos;
            }
        }
        // The miss faces along the ray; Minecraft's miss faces back toward the start.
        return BlockHitResult.miss(to, facing, BlockPos.containing(to));
    }

    public BlockHitResult m_45547_(ClipContext ctx) { return clip(ctx); }

    // ---- particles and sounds ----

    protected void countParticles(ParticleOptions options, int count) {
        particleCounts.merge(options.getType(), count, Integer::sum);
    }

    /** Counted on the client side only; a server level shows nothing by itself (it sends particles instead). */
    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        if (isClientSide) countParticles(options, 1);
    }

    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(options, x, y, z, dx, dy, dz);
    }

    public void addAlwaysVisibleParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(options, x, y, z, dx, dy, dz);
    }

    public void m_7107_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        addAlwaysVisibleParticle(options, x, y, z, dx, dy, dz);
    }

    public void playSeededSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch, long seed) {
        if (sound == null) return;
        Holder<SoundEvent> holder = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound);
        PlayLevelSoundEvent.AtPosition event = new PlayLevelSoundEvent.AtPosition(this, new Vec3(x, y, z), holder, source, volume, pitch);
        if (!MinecraftForge.EVENT_BUS.post(event) && event.getSound() != null) {
            playedSounds.add(event.getSound().value());
        }
    }

    public void m_262808_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch, long seed) {
        playSeededSound(player, x, y, z, sound, source, volume, pitch, seed);
    }

    public void m_214150_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch, long seed) {
        playSeededSound(player, x, y, z, sound, source, volume, pitch, seed);
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSeededSound(player, x, y, z, sound, source, volume, pitch, random.nextLong());
    }

    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, x, y, z, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source) {
        playSound(player, pos, sound, source, 1.0F, 1.0F);
    }

    public void m_247517_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source) {
        playSound(player, pos, sound, source);
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    /** Registries of every level: the shared ones, where a damage type asked for by key is made on first use. */
    private static final class LevelRegistryAccess extends RegistryAccess {
        private final Registry<DamageType> damageTypes = new Registry<>(Registries.DAMAGE_TYPE) {
            @Override
            public java.util.Optional<Holder.Reference<DamageType>> getHolder(ResourceKey<DamageType> key) {
                Registry<DamageType> shared = LevelRegistryAccess.super.registryOrThrow(Registries.DAMAGE_TYPE);
                // Any key is accepted and its message id is the key's path, so in_fire gives
                // "in_fire" where Minecraft's type says "inFire".
                if (!shared.containsKey(key.location())) shared.register(key.location(), new DamageType(key.location().getPath(), 0.1F));
                return shared.getHolder(key);
            }
        };

        @Override
        @SuppressWarnings("unchecked")
        public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
            return key.equals(Registries.DAMAGE_TYPE) ? (Registry<E>) damageTypes : super.registryOrThrow(key);
        }
    }
}
