/*
 * A guitar enchantment whose maximum level is 5.
 */
package cn.nornetec.enchantment;

/** 声波扩幅：每级声波半径 +0.5 格、音符爆炸半径 +0.25 格。 */
public class SoundAmplifyEnchantment extends GuitarEnchantment {
    public SoundAmplifyEnchantment() {
        super(5);
    }
}
