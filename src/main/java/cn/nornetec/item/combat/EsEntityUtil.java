/*
 * Decides whether an attacker may harm a victim. Self-hits and allied pairs, checked in both
 * directions, are refused, and so are players who may not hurt each other. Otherwise the victim's
 * m_6097_ result decides.
 */
package cn.nornetec.item.combat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class EsEntityUtil {
	private EsEntityUtil() {
	}

	public static boolean shouldHarm(Entity attacker, Entity victim) {
		if (attacker == null || victim == null) {
			// A null attacker or victim allows the harm, so this check does not filter out missing
			// entities.
			return true;
		}
		if (attacker == victim) {
			return false;
		}
		if (attacker.m_7307_(victim) || victim.m_7307_(attacker)) {
			return false;
		}
		if (attacker instanceof Player attackerPlayer && victim instanceof Player victimPlayer) {
			if (!attackerPlayer.m_7099_(victimPlayer)) {
				return false;
			}
		}
		return victim.m_6097_();
	}
}
