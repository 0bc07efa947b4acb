package cn.nornetec.common;

import com.google.common.collect.ImmutableMultimap;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Permanent bonus for players who have consumed Ownerless Starlight: +4 max health and
 * one extra curio slot. The flag lives in the player's persistent data and the bonus is
 * reapplied on login, respawn and clone.
 */
@Mod.EventBusSubscriber(modid = "celestisynth_enhanced", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class StarlightBonus {
    /**
     * The persistent-data key that marks the bonus as earned.
     */
    public static final String KEY = "celestisynth.ownerless_starlight";

    /** +4 max health. */
    private static final UUID HP_UUID = UUID.fromString("8f1c2d3e-4a5b-6c7d-8e9f-0a1b2c3d4e5f");

    /** One more curio slot. */
    private static final UUID SLOT_UUID = UUID.fromString("1b2c3d4e-5f60-7a8b-9c0d-1e2f3a4b5c6d");
    // Curios slot type that receives the extra slot
    private static final String CURIO_SLOT = "curio";

    private StarlightBonus() {}

    public static boolean hasConsumed(Player player) {
        return player.getPersistentData().m_128471_(KEY);
    }

    /**
     * Grants the bonus server-side if it has been earned. Idempotent: each modifier is
     * added only if it is not already present.
     */
    public static void apply(Player player) {
        // Nothing happens on the client side or for players who have not consumed the item.
        if (player.m_9236_().f_46443_ || !hasConsumed(player)) return;
        AttributeInstance hp = player.m_21051_(Attributes.f_22276_);
        // The UUID lookup keeps repeated calls from stacking the health bonus. A missing attribute
        // is skipped.
        if (hp != null && hp.m_22111_(HP_UUID) == null) {
            hp.m_22125_(new AttributeModifier(HP_UUID,
                    "ownerless_starlight_hp", 4.0D,
                    AttributeModifier.Operation.ADDITION));
        }
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            // The search runs through modifiers of every slot type for this UUID before the extra
            // slot is added.
            boolean present = handler.getModifiers().values().stream()
                    .anyMatch(m -> SLOT_UUID.equals(m.m_22209_()));
            if (!present) {
                handler.addPermanentSlotModifiers(ImmutableMultimap.of(
                        CURIO_SLOT, new AttributeModifier(SLOT_UUID,
                                "ownerless_starlight_slot", 1.0D,
                                AttributeModifier.Operation.ADDITION)));
            }
        });
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The bonus is reapplied on login.
        apply(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // The bonus is reapplied on respawn.
        apply(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Carry the flag over to the new player entity.
        if (hasConsumed(event.getOriginal())) {
            // The flag must be copied before the apply call, because apply reads it from the new
            // entity.
            event.getEntity().getPersistentData().m_128379_(KEY, true);
        }
        apply(event.getEntity());
    }
}
