/*
 * A guitar enchantment whose maximum level is 3.
 */
package cn.nornetec.enchantment;

/** 额外音符：每级每次弹奏多发射一枚音符。 */
public class ExtraNoteEnchantment extends GuitarEnchantment {
    public ExtraNoteEnchantment() {
        super(3);
    }
}
