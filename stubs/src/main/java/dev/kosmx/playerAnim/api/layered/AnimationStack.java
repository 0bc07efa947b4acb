// Stand-in for PlayerAnimator's AnimationStack: a player's animation layers by priority.
package dev.kosmx.playerAnim.api.layered;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class AnimationStack implements IAnimation {
    private final List<Map.Entry<Integer, IAnimation>> layers = new ArrayList<>();

    @Override
    public boolean isActive() {
        return layers.stream().anyMatch(layer -> layer.getValue().isActive());
    }

    @Override
    public void tick() {
        // Ticks every layer, active or not; the library's stack ticks only active layers.
        layers.forEach(layer -> layer.getValue().tick());
    }

    public void addAnimLayer(int priority, IAnimation layer) {
        int index = 0;
        while (index < layers.size() && layers.get(index).getKey() <= priority) {
            index++;
        }
        layers.add(index, Map.entry(priority, layer));
    }

    public boolean removeLayer(int priority) {
        return layers.removeIf(entry -> entry.getKey() == priority);
    }

    /** The first layer at this priority, or null. */
    @Nullable
    public IAnimation getLayer(int priority) {
        return layers.stream().filter(entry -> entry.getKey() == priority).map(Map.Entry::getValue).findFirst()
                .orElse(null);
    }
}
