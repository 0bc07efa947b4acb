// Stand-in for Celestisynth's BreezebreakerWhirlwindAttack: sends a tornado forward (sneaking).
package org.thecelestialworkshop.celestisynth.common.attack.breezebreaker;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastBreezebreakerTornado;
import org.thecelestialworkshop.celestisynth.common.registry.CSEntityTypes;

public class BreezebreakerWhirlwindAttack extends BreezebreakerAttack {
    public BreezebreakerWhirlwindAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return 100;
    }

    public int getAttackStopTime() {
        return 10;
    }

    public boolean getCondition() {
        return player.m_6047_();
    }

    public void startUsing() {
        if (level.f_46443_) {
            return;
        }
        SkillCastBreezebreakerTornado tornado = CSEntityTypes.BREEZEBREAKER_TORNADO.get().m_20615_(level);
        if (tornado != null) {
            tornado.setOwnerUUID(player.m_20148_());
            tornado.setOriginItem(stack);
            tornado.setAddAngleX((float) calculateXLook(player) * 0.5F);
            tornado.setAddAngleZ((float) calculateZLook(player) * 0.5F);
            tornado.damage = calculateAttributeDependentDamage(player, stack, 0.3F);
            tornado.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
            level.m_7967_(tornado);
        }
    }
}
