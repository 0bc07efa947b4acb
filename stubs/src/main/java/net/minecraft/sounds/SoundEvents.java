// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays (ids of names not worked out keep the SRG name).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11669_ = register("f_11669_");
    /**
     * Registered as arrow_shoot, unlike Minecraft's entity.arrow.shoot. BLAZE_SHOOT,
     * GENERIC_EXPLODE, GLASS_BREAK, LIGHTNING_BOLT_THUNDER and PLAYER_LEVELUP likewise lack the
     * dotted category prefix, so their ids differ from the vanilla ones.
     */
    public static final SoundEvent ARROW_SHOOT = register("arrow_shoot");
    public static final SoundEvent f_11687_ = ARROW_SHOOT;
    public static final SoundEvent f_11700_ = register("f_11700_");
    public static final SoundEvent BLAZE_SHOOT = register("blaze_shoot");
    public static final SoundEvent f_11705_ = BLAZE_SHOOT;
    public static final SoundEvent f_11736_ = register("f_11736_");
    public static final SoundEvent f_11738_ = register("f_11738_");
    public static final SoundEvent COD_FLOP = register("entity.cod.flop");
    public static final SoundEvent f_11760_ = COD_FLOP;
    public static final SoundEvent f_11767_ = register("f_11767_");
    public static final SoundEvent f_11779_ = register("f_11779_");
    public static final SoundEvent f_11785_ = register("f_11785_");
    public static final SoundEvent f_11821_ = register("f_11821_");
    public static final SoundEvent f_11836_ = register("f_11836_");
    public static final SoundEvent f_11852_ = register("f_11852_");
    public static final SoundEvent f_11860_ = register("f_11860_");
    public static final SoundEvent f_11880_ = register("f_11880_");
    public static final SoundEvent f_11894_ = register("f_11894_");
    public static final SoundEvent GENERIC_EXPLODE = register("generic_explode");
    public static final SoundEvent f_11913_ = GENERIC_EXPLODE;
    public static final SoundEvent f_11930_ = register("f_11930_");
    public static final SoundEvent GLASS_BREAK = register("glass_break");
    public static final SoundEvent f_11983_ = GLASS_BREAK;
    public static final SoundEvent f_11998_ = register("f_11998_");
    public static final SoundEvent f_12008_ = register("f_12008_");
    public static final SoundEvent f_12049_ = register("f_12049_");
    public static final SoundEvent f_12052_ = register("f_12052_");
    public static final SoundEvent f_12053_ = register("f_12053_");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("lightning_bolt_thunder");
    public static final SoundEvent f_12090_ = LIGHTNING_BOLT_THUNDER;
    public static final SoundEvent f_12216_ = register("f_12216_");
    public static final SoundEvent PLAYER_LEVELUP = register("player_levelup");
    public static final SoundEvent f_12275_ = PLAYER_LEVELUP;
    public static final SoundEvent f_12277_ = register("f_12277_");
    public static final SoundEvent PLAYER_ATTACK_CRIT = register("entity.player.attack.crit");
    public static final SoundEvent f_12313_ = PLAYER_ATTACK_CRIT;
    public static final SoundEvent PLAYER_ATTACK_NODAMAGE = register("entity.player.attack.nodamage");
    public static final SoundEvent PLAYER_ATTACK_STRONG = register("entity.player.attack.strong");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("entity.player.attack.sweep");
    public static final SoundEvent f_12317_ = PLAYER_ATTACK_SWEEP;
    public static final SoundEvent PLAYER_ATTACK_WEAK = register("entity.player.attack.weak");
    public static final SoundEvent PUFFER_FISH_STING = register("entity.puffer_fish.sting");
    public static final SoundEvent f_12442_ = register("f_12442_");
    public static final SoundEvent f_12473_ = register("f_12473_");
    public static final SoundEvent f_12507_ = register("f_12507_");
    public static final SoundEvent f_12515_ = register("f_12515_");
    public static final SoundEvent f_12516_ = register("f_12516_");
    public static final SoundEvent f_12517_ = register("f_12517_");
    public static final SoundEvent ITEM_TRIDENT_THROW = register("item.trident.throw");
    public static final SoundEvent f_12520_ = ITEM_TRIDENT_THROW;
    public static final SoundEvent f_12521_ = register("f_12521_");
    public static final SoundEvent f_12537_ = register("f_12537_");
    public static final SoundEvent f_12554_ = register("f_12554_");
    public static final SoundEvent f_12558_ = register("f_12558_");
    public static final SoundEvent f_12563_ = register("f_12563_");
    public static final SoundEvent f_12599_ = register("f_12599_");
    public static final SoundEvent f_144060_ = register("f_144060_");
    public static final SoundEvent f_144245_ = register("f_144245_");
    public static final SoundEvent f_215771_ = register("f_215771_");
    public static final SoundEvent f_215781_ = register("f_215781_");
    public static final Holder.Reference<SoundEvent> f_12214_ = registerHolder("f_12214_");

    private static SoundEvent register(String name) {
        return BuiltInRegistries.SOUND_EVENT.register(new ResourceLocation("minecraft", name),
                SoundEvent.createVariableRangeEvent(new ResourceLocation("minecraft", name)));
    }

    private static Holder.Reference<SoundEvent> registerHolder(String name) {
        return (Holder.Reference<SoundEvent>) BuiltInRegistries.SOUND_EVENT.wrapAsHolder(register(name));
    }
}
