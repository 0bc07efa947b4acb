/*
 * Wraps one HitResult from a look-direction trace. rayTrace clips blocks first, searches entities
 * only up to that point, and keeps the entity hit when there is one. Callers must check
 * isEntityHit or isBlockHit before the matching getter, since each getter casts the stored result.
 * On a miss both checks are false and only getLocation is useful, giving the trace end.
 */
package cn.nornetec.item.sword;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** 沿玩家视线的射线检测：先取方块命中点，再取其间准心最先碰到的生物。 */
final class RayTraceResult {
    private final HitResult hit;

    private RayTraceResult(HitResult hit) {
        this.hit = hit;
    }

    static RayTraceResult rayTrace(Player player, double range, boolean hitFluids) {
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 end = eye.m_82549_(player.m_20252_(1.0F).m_82490_(range));
        HitResult blockHit = player.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, player));
        Vec3 reach = blockHit.m_82450_();
        // The search box sweeps the player's box toward the hit point and is inflated by 1, so it
        // covers every entity the segment could touch.
        AABB box = player.m_20191_().m_82369_(reach.m_82546_(eye)).m_82400_(1.0);
        // The last argument is the squared distance to the block point, which skips entities
        // behind a wall. Example: a block 3 away limits entity hits to squared distance 9.
        EntityHitResult entityHit = ProjectileUtil.m_37287_(player, eye, reach, box,
                e -> e instanceof LivingEntity && e != player, eye.m_82557_(reach));
        return new RayTraceResult(entityHit != null ? entityHit : blockHit);
    }

    boolean isEntityHit() {
        return hit.m_6662_() == HitResult.Type.ENTITY;
    }

    Entity getEntity() {
        return ((EntityHitResult) hit).m_82443_();
    }

    boolean isBlockHit() {
        return hit.m_6662_() == HitResult.Type.BLOCK;
    }

    BlockPos getBlockPos() {
        return ((BlockHitResult) hit).m_82425_();
    }

    Vec3 getLocation() {
        return hit.m_82450_();
    }
}
