/*
 * A RaidenShogunEntity that sets isPhantom at construction; the inherited code decides what that
 * flag changes.
 */
package cn.nornetec.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** 雷电将军第三阶段召唤的分身：只追本体的目标，无 BGM、无 Boss 条、无阶段、不掉落。 */
public class PhantomRaidenEntity extends RaidenShogunEntity {

    public PhantomRaidenEntity(EntityType<? extends PhantomRaidenEntity> type, Level level) {
        super(type, level);
        this.isPhantom = true;
    }
}
