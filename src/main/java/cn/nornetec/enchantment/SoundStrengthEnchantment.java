/*
 * A guitar enchantment whose maximum level is 5.
 */
package cn.nornetec.enchantment;

/** 声波强化：每级声波与音符伤害 +10%。 */
public class SoundStrengthEnchantment extends GuitarEnchantment {
    public SoundStrengthEnchantment() {
        super(5);
    }
}
