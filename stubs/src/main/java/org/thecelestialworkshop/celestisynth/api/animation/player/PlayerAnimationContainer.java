// Stand-in for Celestisynth's PlayerAnimationContainer: a named player animation.
package org.thecelestialworkshop.celestisynth.api.animation.player;

public class PlayerAnimationContainer {
    private final String name;

    public PlayerAnimationContainer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
