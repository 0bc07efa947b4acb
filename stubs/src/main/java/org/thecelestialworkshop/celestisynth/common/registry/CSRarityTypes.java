// Stand-in for Celestisynth's CSRarityTypes: the celestial rarity, shown as epic.
package org.thecelestialworkshop.celestisynth.common.registry;

import net.minecraft.world.item.Rarity;

public class CSRarityTypes {
    public static final Rarity CELESTIAL = Rarity.EPIC;
}
