// Stand-in for Forge's NetworkDirection: which way a packet travels.
package net.minecraftforge.network;

import net.minecraftforge.fml.LogicalSide;

public enum NetworkDirection {
    /**
     * This stub has only the play directions. Forge also has LOGIN_TO_SERVER and LOGIN_TO_CLIENT.
     */
    PLAY_TO_SERVER, PLAY_TO_CLIENT;

    public LogicalSide getReceptionSide() {
        return this == PLAY_TO_SERVER ? LogicalSide.SERVER : LogicalSide.CLIENT;
    }
}
