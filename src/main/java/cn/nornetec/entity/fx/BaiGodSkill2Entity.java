/*
 * Reuses the black-ball effect's animation and removal logic with its own animation name and a
 * 60-tick, three-second life.
 */
package cn.nornetec.entity.fx;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** 罔象操舟的特效：与黑球同样播放一次动画后消失。 */
public class BaiGodSkill2Entity extends BaiGodBlackBallEntity {

    public BaiGodSkill2Entity(EntityType<? extends BaiGodSkill2Entity> type, Level level) {
        super(type, level);
    }

    @Override
    protected String getAnimationName() {
        return "animation.bai_god_fx_skill2.play";
    }

    @Override
    protected int getLifetime() {
        return 60;
    }
}
