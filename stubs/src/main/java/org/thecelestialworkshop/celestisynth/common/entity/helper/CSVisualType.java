// Stand-in for Celestisynth's CSVisualType: the name and lifespan (ticks) of a visual effect.
package org.thecelestialworkshop.celestisynth.common.entity.helper;

public class CSVisualType {
    private final String name;
    private final int lifespan;

    public CSVisualType(String name, int lifespan) {
        this.name = name;
        this.lifespan = lifespan;
    }

    public String getName() {
        return name;
    }

    public int getLifespan() {
        return lifespan;
    }
}
