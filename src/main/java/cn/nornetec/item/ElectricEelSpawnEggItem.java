/*
 * Defines a spawn item for the electric eel that places the mob where a block is used. Only the
 * server-side branch picks a position, spawns through the registered entity type and may use up
 * one item; the client branch just returns SUCCESS.
 */
package cn.nornetec.item;

import cn.nornetec.entity.mob.ElectricEel;
import cn.nornetec.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ElectricEelSpawnEggItem extends Item {

    public ElectricEelSpawnEggItem() {
        super(new Item.Properties().m_41497_(Rarity.EPIC));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (level instanceof ServerLevel serverLevel) {
            ItemStack stack = context.m_43722_();
            BlockPos clickedPos = context.m_8083_();
            Direction face = context.m_43719_();
            BlockState state = level.m_8055_(clickedPos);

            // Spawn inside blocks without collision, otherwise against the clicked face
            BlockPos spawnPos = state.m_60812_(level, clickedPos).m_83281_()
                ? clickedPos
                : clickedPos.m_121945_(face);

            EntityType<ElectricEel> type = ModEntities.ELECTRIC_EEL.get();
            // The flag face != Direction.UP is true for every clicked face except the top, and the
            // final argument is always false.
            ElectricEel eel = type.m_20592_(
                serverLevel, stack, context.m_43723_(), spawnPos,
                MobSpawnType.SPAWN_EGG, face != Direction.UP, false
            );

            // One item is used up only if an eel was actually created and the player's
            // m_150110_().f_35937_ flag is false; if the spawn fails, the stack is left as it was.
            if (eel != null && !context.m_43723_().m_150110_().f_35937_) {
                stack.m_41774_(1);
            }

            // The server returns CONSUME whether or not the spawn succeeded.
            return InteractionResult.CONSUME;
        }
        // On the client nothing is spawned or used up; SUCCESS is returned.
        return InteractionResult.SUCCESS;
    }
}
