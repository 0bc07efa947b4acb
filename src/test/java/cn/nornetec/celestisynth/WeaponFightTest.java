package cn.nornetec.celestisynth;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/** The fight the enhanced weapons' tests share: a new world, the weapon in hand, a warden (500 health) ahead. */
abstract class WeaponFightTest {
    protected Main game;
    protected Warden target;
    /** Every hit the target took, as dealt (before the mod's hurt handlers change it): damage type and amount. */
    protected final List<Hit> hits = new ArrayList<>();

    protected record Hit(String type, float amount) {}

    /** A new world, the weapon in hand, a warden dz blocks ahead, the attack charge full. */
    protected void start(String weapon, double dz) {
        game = new Main();
        game.perform("give celestisynth_enhanced:" + weapon);
        game.perform("summon minecraft:warden 0 0 " + dz);
        // Finds the one warden within 50 blocks of the player.
        target = game.level.getEntitiesOfClass(Warden.class, game.player.getBoundingBox().inflate(50), e -> true).get(0);
        target.setNoAi(true); // a dummy: a warden would fight back
        // HIGHEST priority records each amount before other handlers change it. Each start adds a
        // listener that compares against its own test's warden, so hits from other worlds stay
        // out.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, LivingAttackEvent.class, e -> {
            if (e.getEntity() == target) hits.add(new Hit(e.getSource().getMsgId(), e.getAmount()));
        });
        game.perform("tick 20");
    }

    /** Airborne without a jump key: Aquaflora's Blast Off launches the player, then the weapon is taken again. */
    protected void airborne(String weapon) {
        game.perform("give celestisynth_enhanced:aquaflora_enhanced");
        game.perform("sneak on");
        game.perform("use");
        game.perform("sneak off");
        game.perform("give celestisynth_enhanced:" + weapon);
    }

    /** Aquaflora's Blast Off, which readies its passive, then the wait out of its cooldown. */
    protected void blastOff() {
        game.perform("sneak on");
        game.perform("use");
        game.perform("sneak off");
        game.perform("tick 100");
    }

    /** Ticks until the item's cooldown starts, then answers how many ticks it lasts. */
    protected int cooldownLength(Item item) {
        // Waits up to 200 ticks for the cooldown to start. If it never starts, the answer is 0.
        for (int i = 0; i < 200 && !game.player.getCooldowns().isOnCooldown(item); i++) game.perform("tick 1");
        int length = 0;
        // Counts ticks until the cooldown ends, stopping at 1000.
        for (; length < 1000 && game.player.getCooldowns().isOnCooldown(item); length++) game.perform("tick 1");
        return length;
    }

    protected List<Float> amounts() {
        return hits.stream().map(Hit::amount).toList();
    }

    protected List<Float> amounts(DamageSource type) {
        return hits.stream().filter(h -> h.type().equals(type.getMsgId())).map(Hit::amount).toList();
    }

    protected <T extends Entity> List<T> around(Class<T> type) {
        // Searches within 30 blocks of the player.
        return game.level.getEntitiesOfClass(type, game.player.getBoundingBox().inflate(30), e -> true);
    }
}
