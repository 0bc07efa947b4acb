// Stand-in for GeckoLib's GeoBone: a named bone with cubes and child bones.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class GeoBone {
    private final GeoBone parent;
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private final List<GeoCube> cubes = new ArrayList<>();
    private boolean hidden;

    public GeoBone(@Nullable GeoBone parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public GeoBone getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public List<GeoBone> getChildBones() {
        return children;
    }

    public List<GeoCube> getCubes() {
        return cubes;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * This changes only this bone's flag, while GeckoLib's setHidden also marks the bone's
     * children hidden.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
