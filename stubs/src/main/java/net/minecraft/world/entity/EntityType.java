// Stand-in for Minecraft's EntityType: a factory + size + category for one kind of entity, and the vanilla kinds the mod names.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Display.ItemDisplay> ITEM_DISPLAY = register("item_display", Builder.of(Display.ItemDisplay::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<Display.ItemDisplay> f_268643_ = ITEM_DISPLAY;
    public static final EntityType<Display.BlockDisplay> BLOCK_DISPLAY = register("block_display", Builder.of(Display.BlockDisplay::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<Display.BlockDisplay> f_268573_ = BLOCK_DISPLAY;
    public static final EntityType<Goat> GOAT = register("goat", Builder.of(Goat::new, MobCategory.CREATURE).sized(0.9F, 1.3F));
    public static final EntityType<Goat> f_147035_ = GOAT;
    public static final EntityType<Cat> CAT = register("cat", Builder.of(Cat::new, MobCategory.CREATURE).sized(0.6F, 0.7F));
    public static final EntityType<Cat> f_20553_ = CAT;
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Builder.of(Skeleton::new, MobCategory.MONSTER).sized(0.6F, 1.99F));
    public static final EntityType<Skeleton> f_20524_ = SKELETON;
    public static final EntityType<WitherSkeleton> WITHER_SKELETON = register("wither_skeleton", Builder.of(WitherSkeleton::new, MobCategory.MONSTER).sized(0.7F, 2.4F).fireImmune());
    /**
     * Vanilla marks the warden fire-immune; this stub builds it without fireImmune(), so
     * fireImmune() answers false for WARDEN here.
     */
    public static final EntityType<Warden> WARDEN = register("warden", Builder.of(Warden::new, MobCategory.MONSTER).sized(0.9F, 2.9F));
    public static final EntityType<Snowball> SNOWBALL = register("snowball", Builder.<Snowball>of(Snowball::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Snowball> f_20477_ = SNOWBALL;
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<ItemEntity> f_20461_ = ITEM;
    public static final EntityType<PrimedTnt> TNT = register("tnt", Builder.<PrimedTnt>of(PrimedTnt::new, MobCategory.MISC).sized(0.98F, 0.98F).fireImmune());
    public static final EntityType<PrimedTnt> f_20515_ = TNT;
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", Builder.<ArmorStand>of(ArmorStand::new, MobCategory.MISC).sized(0.5F, 1.975F));
    public static final EntityType<ArmorStand> f_20529_ = ARMOR_STAND;
    public static final EntityType<Arrow> ARROW = register("arrow", Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<Arrow> f_20548_ = ARROW;
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber", Builder.<FishingHook>createNothing(MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<FishingHook> f_20533_ = FISHING_BOBBER;
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F));
    public static final EntityType<Player> f_20532_ = PLAYER;
    // Vanilla kinds the mod only compares against; no stand-in class spawns them.
    public static final EntityType<Monster> ENDERMAN = register("enderman", Builder.<Monster>createNothing(MobCategory.MONSTER).sized(0.6F, 2.9F));
    public static final EntityType<Monster> f_20566_ = ENDERMAN;
    public static final EntityType<Monster> WITHER = register("wither", Builder.<Monster>createNothing(MobCategory.MONSTER).sized(0.9F, 3.5F).fireImmune());
    public static final EntityType<Monster> f_20496_ = WITHER;
    public static final EntityType<Mob> ENDER_DRAGON = register("ender_dragon", Builder.<Mob>createNothing(MobCategory.MONSTER).sized(16.0F, 8.0F).fireImmune());
    public static final EntityType<Mob> f_20565_ = ENDER_DRAGON;

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final int clientTrackingRange, updateInterval;
    @Nullable private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune, int clientTrackingRange, int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return BuiltInRegistries.ENTITY_TYPE.register(new ResourceLocation(id), builder.build(id));
    }

    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }

    @Nullable
    public T create(Level level) { return factory.create(this, level); }
    @Nullable
    public T m_20615_(Level level) { return create(level); }

    @Nullable
    public T spawn(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        return spawn(level, null, null, pos, reason, false, false);
    }

    @Nullable
    public T spawn(ServerLevel level, @Nullable ItemStack stack, @Nullable Player player, BlockPos pos, MobSpawnType reason, boolean alignToSurface, boolean invertY) {
        T entity = create(level);
        if (entity == null) return null;
        entity.moveTo(pos.getX() + 0.5, pos.getY() + (alignToSurface && level.getBlockState(pos).isSolid() ? 1.0 : 0.0), pos.getZ() + 0.5, level.random.nextFloat() * 360.0F, 0.0F);
        if (stack != null && stack.hasCustomHoverName()) entity.setCustomName(stack.getHoverName());
        if (entity instanceof Mob mob) {
            mob.yHeadRot = mob.f_20885_ = mob.getYRot();
            mob.yBodyRot = mob.f_20883_ = mob.getYRot();
        }
        level.addFreshEntity(entity);
        return entity;
    }
    @Nullable
    public T m_20592_(ServerLevel level, @Nullable ItemStack stack, @Nullable Player player, BlockPos pos, MobSpawnType reason, boolean alignToSurface, boolean invertY) {
        return spawn(level, stack, player, pos, reason, alignToSurface, invertY);
    }

    public EntityDimensions getDimensions() { return dimensions; }
    public float getWidth() { return dimensions.width; }
    public float getHeight() { return dimensions.height; }
    public MobCategory getCategory() { return category; }
    public MobCategory m_20674_() { return getCategory(); }
    public boolean fireImmune() { return fireImmune; }
    public int clientTrackingRange() { return clientTrackingRange; }
    public int updateInterval() { return updateInterval; }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation key = getKey(this);
            descriptionId = key == null ? "entity.unregistered" : "entity." + key.getNamespace() + "." + key.getPath().replace('/', '.');
        }
        return descriptionId;
    }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    @Override
    public String toString() {
        ResourceLocation key = getKey(this);
        return key == null ? "entity.unregistered" : key.toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean fireImmune;
        /**
         * Every type in this stub keeps these defaults of 5 and 3, since none calls
         * clientTrackingRange or updateInterval, whereas vanilla gives several types their own
         * values, such as a range of 32 for players.
         */
        private int clientTrackingRange = 5, updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return of(factory, category); }
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((type, level) -> null, category); }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }
        public Builder<T> m_20699_(float width, float height) { return sized(width, height); }
        public Builder<T> fireImmune() {
            fireImmune = true;
            return this;
        }
        /**
         * Vanilla's noSummon stops the summon command from creating this type; here the call
         * changes nothing.
         */
        public Builder<T> noSummon() { return this; }
        public Builder<T> m_20716_() { return noSummon(); }
        public Builder<T> clientTrackingRange(int range) {
            clientTrackingRange = range;
            return this;
        }
        public Builder<T> m_20702_(int range) { return clientTrackingRange(range); }
        public Builder<T> updateInterval(int interval) {
            updateInterval = interval;
            return this;
        }
        public Builder<T> m_20717_(int interval) { return updateInterval(interval); }
        /**
         * Forge's builder records this flag; here it is dropped.
         */
        public Builder<T> setShouldReceiveVelocityUpdates(boolean b) { return this; }
        public Builder<T> setTrackingRange(int range) { return clientTrackingRange(range); }
        public Builder<T> setUpdateInterval(int interval) { return updateInterval(interval); }

        /**
         * The id is ignored here; vanilla uses it to look up a data-fixer type for entities that
         * are saved.
         */
        public EntityType<T> build(String id) { return new EntityType<>(factory, category, dimensions, fireImmune, clientTrackingRange, updateInterval); }
        public EntityType<T> m_20712_(String id) { return build(id); }
    }
}
