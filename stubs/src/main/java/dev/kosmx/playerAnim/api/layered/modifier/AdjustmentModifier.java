// Stand-in for PlayerAnimator's AdjustmentModifier: per-body-part rotation/offset adjustments from a function.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.core.util.Vec3f;

import java.util.Optional;
import java.util.function.Function;

public class AdjustmentModifier extends AbstractModifier {
    protected final Function<String, Optional<PartModifier>> source;

    public AdjustmentModifier(Function<String, Optional<PartModifier>> source) {
        this.source = source;
    }

    public Optional<PartModifier> getAdjustment(String partName) {
        return source.apply(partName);
    }

    public record PartModifier(Vec3f rotation, Vec3f offset) {
    }
}
