/*
 * A guitar enchantment whose maximum level is 4.
 */
package cn.nornetec.enchantment;

/** 声波收束：每级声波发射间隔少 1 发，4 级时每发都带声波。 */
public class ShrinkSoundEnchantment extends GuitarEnchantment {
    public ShrinkSoundEnchantment() {
        super(4);
    }
}
