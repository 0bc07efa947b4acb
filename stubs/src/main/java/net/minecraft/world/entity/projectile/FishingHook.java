// Stand-in for Minecraft's FishingHook: a bobber owned by a player (no fishing simulation).
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FishingHook extends Projectile {
    private final int luck, lureSpeed;

    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        super(EntityType.FISHING_BOBBER, level);
        this.luck = luck;
        this.lureSpeed = lureSpeed;
        setOwner(player);
        // Minecraft also launches the hook along the player's look; here it gets no motion.
        moveTo(player.getX(), player.getEyeY(), player.getZ(), player.getYRot(), player.getXRot());
    }

    @Nullable
    public Player getPlayerOwner() { return getOwner() instanceof Player p ? p : null; }
    @Nullable
    public int getLuck() { return luck; }
    public int getLureSpeed() { return lureSpeed; }
}
