/*
 * A sword whose hits on the server, while the player's cooldown for this item is clear, release a
 * burst of EnergySpark projectiles at the target's mid-height. Each spark is aimed at the target
 * and shot in a random direction, and then the item goes on a 75-tick cooldown.
 */
package cn.nornetec.item.combat;

import cn.nornetec.entity.projectile.EnergySpark;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EnergySwordItem extends SwordItem {
	public EnergySwordItem(Tier tier, Properties pProperties) {
		// Base damage bonus 3 and attack speed -2.4, on top of the tier.
		super(tier, 3, -2.4F, pProperties);
	}

	@Override
	public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		boolean flag = super.m_7579_(stack, target, attacker);
		Level level = attacker.m_9236_();
		if (!level.f_46443_ && attacker instanceof Player player) {
			if (!player.m_36335_().m_41519_(this)) {
				// The bound is drawn again on every pass, so the spark count is not one draw from
				// the range; at least 5 sparks spawn.
				for (int i = 0; i < attacker.m_217043_().m_216339_(5, 8); ++i) {
					EnergySpark spark = new EnergySpark(level, attacker);
					spark.m_146884_(target.m_20182_().m_82520_(0, target.m_20206_() / 2, 0));
					spark.setTarget(target);
					Vec3 movement = new Vec3(
							attacker.m_217043_().m_188501_() - 0.5D,
							attacker.m_217043_().m_188501_() - 0.5D,
							attacker.m_217043_().m_188501_() - 0.5D);
					// Velocity 0.1 and inaccuracy 0.2 along a random vector whose components each
					// lie in [-0.5, 0.5).
					spark.m_6686_(
							movement.f_82479_,
							movement.f_82480_,
							movement.f_82481_,
							0.1F, 0.2F
					);
					level.m_7967_(spark);
				}
				player.m_36335_().m_41524_(this, 75);
			}
		}
		return flag;
	}
}
