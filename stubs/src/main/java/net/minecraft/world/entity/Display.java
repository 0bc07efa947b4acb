// Stand-in for Minecraft's Display entities: transformation/interpolation synched data, item and block variants.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class Display extends Entity {
    public static final EntityDataAccessor<Integer> DATA_INTERPOLATION_START_DELTA_TICKS_ID = SynchedEntityData.defineId(Display.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<Integer> f_276329_ = DATA_INTERPOLATION_START_DELTA_TICKS_ID;
    public static final EntityDataAccessor<Integer> DATA_INTERPOLATION_DURATION_ID = SynchedEntityData.defineId(Display.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<Integer> f_268449_ = DATA_INTERPOLATION_DURATION_ID;
    public static final EntityDataAccessor<Vector3f> DATA_TRANSLATION_ID = SynchedEntityData.defineId(Display.class, EntityDataSerializers.VECTOR3);
    public static final EntityDataAccessor<Vector3f> f_268598_ = DATA_TRANSLATION_ID;
    public static final EntityDataAccessor<Vector3f> DATA_SCALE_ID = SynchedEntityData.defineId(Display.class, EntityDataSerializers.VECTOR3);
    public static final EntityDataAccessor<Vector3f> f_268489_ = DATA_SCALE_ID;
    public static final EntityDataAccessor<Quaternionf> DATA_LEFT_ROTATION_ID = SynchedEntityData.defineId(Display.class, EntityDataSerializers.QUATERNION);
    public static final EntityDataAccessor<Quaternionf> f_268693_ = DATA_LEFT_ROTATION_ID;
    public static final EntityDataAccessor<Quaternionf> DATA_RIGHT_ROTATION_ID = SynchedEntityData.defineId(Display.class, EntityDataSerializers.QUATERNION);
    public static final EntityDataAccessor<Quaternionf> f_268713_ = DATA_RIGHT_ROTATION_ID;
    public static final EntityDataAccessor<Byte> DATA_BILLBOARD_RENDER_CONSTRAINTS_ID = SynchedEntityData.defineId(Display.class, EntityDataSerializers.BYTE);
    public static final EntityDataAccessor<Byte> f_268474_ = DATA_BILLBOARD_RENDER_CONSTRAINTS_ID;
    public static final EntityDataAccessor<Integer> DATA_BRIGHTNESS_OVERRIDE_ID = SynchedEntityData.defineId(Display.class, EntityDataSerializers.INT);
    public static final EntityDataAccessor<Integer> f_268599_ = DATA_BRIGHTNESS_OVERRIDE_ID;
    public static final EntityDataAccessor<Float> DATA_VIEW_RANGE_ID = SynchedEntityData.defineId(Display.class, EntityDataSerializers.FLOAT);
    public static final EntityDataAccessor<Float> f_268578_ = DATA_VIEW_RANGE_ID;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        noPhysics = f_19794_ = true;
        noCulling = f_19811_ = true;
    }

    @Override
    protected void m_8097_() {
        entityData.define(DATA_INTERPOLATION_START_DELTA_TICKS_ID, 0);
        entityData.define(DATA_INTERPOLATION_DURATION_ID, 0);
        entityData.define(DATA_TRANSLATION_ID, new Vector3f());
        entityData.define(DATA_SCALE_ID, new Vector3f(1.0F, 1.0F, 1.0F));
        entityData.define(DATA_LEFT_ROTATION_ID, new Quaternionf());
        entityData.define(DATA_RIGHT_ROTATION_ID, new Quaternionf());
        entityData.define(DATA_BILLBOARD_RENDER_CONSTRAINTS_ID, (byte) 0);
        entityData.define(DATA_BRIGHTNESS_OVERRIDE_ID, -1);
        entityData.define(DATA_VIEW_RANGE_ID, 1.0F);
    }

    /**
     * Loads only interpolation_duration and view_range, where vanilla also loads the
     * transformation, billboard, brightness, shadow and size tags; a missing tag keeps the current
     * value.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.contains("interpolation_duration")) entityData.set(DATA_INTERPOLATION_DURATION_ID, tag.getInt("interpolation_duration"));
        if (tag.contains("view_range")) entityData.set(DATA_VIEW_RANGE_ID, tag.getFloat("view_range"));
    }

    /**
     * Likewise saves only these two values.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.putInt("interpolation_duration", entityData.get(DATA_INTERPOLATION_DURATION_ID));
        tag.putFloat("view_range", entityData.get(DATA_VIEW_RANGE_ID));
    }

    public static class ItemDisplay extends Display {
        public static final EntityDataAccessor<ItemStack> DATA_ITEM_STACK_ID = SynchedEntityData.defineId(ItemDisplay.class, EntityDataSerializers.ITEM_STACK);
        public static final EntityDataAccessor<ItemStack> f_268455_ = DATA_ITEM_STACK_ID;
        public static final EntityDataAccessor<Byte> DATA_ITEM_DISPLAY_ID = SynchedEntityData.defineId(ItemDisplay.class, EntityDataSerializers.BYTE);
        public static final EntityDataAccessor<Byte> f_268601_ = DATA_ITEM_DISPLAY_ID;

        public ItemDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        @Override
        protected void m_8097_() {
            super.m_8097_();
            entityData.define(DATA_ITEM_STACK_ID, ItemStack.EMPTY);
            entityData.define(DATA_ITEM_DISPLAY_ID, (byte) 0);
        }

        /**
         * ItemDisplay has no save or load override here, so its item and display mode are lost on
         * reload, unlike vanilla, which stores them under item and item_display.
         */
        public ItemStack getItemStack() { return entityData.get(DATA_ITEM_STACK_ID); }
        public void setItemStack(ItemStack stack) { entityData.set(DATA_ITEM_STACK_ID, stack); }
    }

    public static class BlockDisplay extends Display {
        public static final EntityDataAccessor<BlockState> DATA_BLOCK_STATE_ID = SynchedEntityData.defineId(BlockDisplay.class, EntityDataSerializers.BLOCK_STATE);
        public static final EntityDataAccessor<BlockState> f_268543_ = DATA_BLOCK_STATE_ID;

        public BlockDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        @Override
        protected void m_8097_() {
            super.m_8097_();
            entityData.define(DATA_BLOCK_STATE_ID, Blocks.AIR.defaultBlockState());
        }

        /**
         * BlockDisplay likewise does not save its block state, which vanilla stores under
         * block_state.
         */
        public BlockState getBlockState() { return entityData.get(DATA_BLOCK_STATE_ID); }
        public void setBlockState(BlockState state) { entityData.set(DATA_BLOCK_STATE_ID, state); }
    }
}
