package cn.nornetec.entity.skill;

import cn.nornetec.entity.RaidenShogunEntity;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * 单个大招的行为控制器。
 * <p>
 * 生命周期：start → 之后每 tick 调用 tick(phase) → 招结束时 end。
 */
public abstract class SkillController {

	/**
	 * The boss this controller acts on; it is shared with its SkillFx.
	 */
	protected final RaidenShogunEntity boss;
	protected final SkillFx fx;

	protected SkillController(RaidenShogunEntity boss) {
		this.boss = boss;
		// Each controller builds its own SkillFx bound to the same boss.
		this.fx = new SkillFx(boss);
	}

	/** 招开始时调用一次，target 可为 null。 */
	public void start(ServerLevel level, @Nullable LivingEntity target) {
	}

	/** 每 tick 调用，phase 为招式内的 tick 序号。 */
	public abstract void tick(ServerLevel level, int phase, @Nullable LivingEntity target);

	/** 招结束时清理本招的特效。 */
	public void end(ServerLevel level) {
	}

	/** 当前是否仍有在场的招式特效。默认 false。 */
	public boolean hasActiveFx() {
		return false;
	}
}
