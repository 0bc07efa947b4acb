package cn.nornetec.enchantment;

/** 急促之音：每级弹奏间隔少 1 tick，9 级时每 tick 弹奏。 */
public class UrgentSoundEnchantment extends GuitarEnchantment {
    public UrgentSoundEnchantment() {
        super(9);
    }
}
