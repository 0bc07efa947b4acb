// Stand-in for Minecraft's FoodProperties: nutrition, saturation and eating flags of a food item.
package net.minecraft.world.food;

/**
 * Unlike Minecraft's FoodProperties, this stub has no meat, fast-food or effect data. It keeps
 * only nutrition, saturation modifier and the always-eat flag.
 */
public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final boolean canAlwaysEat;

    FoodProperties(int nutrition, float saturationModifier, boolean canAlwaysEat) {
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
        this.canAlwaysEat = canAlwaysEat;
    }

    public int getNutrition() { return nutrition; }
    public float getSaturationModifier() { return saturationModifier; }
    public boolean canAlwaysEat() { return canAlwaysEat; }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;

        public Builder nutrition(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        public Builder m_38760_(int nutrition) { return nutrition(nutrition); }

        public Builder saturationMod(float modifier) {
            this.saturationModifier = modifier;
            return this;
        }

        public Builder m_38758_(float modifier) { return saturationMod(modifier); }

        public Builder alwaysEat() {
            this.canAlwaysEat = true;
            return this;
        }

        public Builder m_38765_() { return alwaysEat(); }

        public FoodProperties build() { return new FoodProperties(nutrition, saturationModifier, canAlwaysEat); }

        public FoodProperties m_38767_() { return build(); }
    }
}
