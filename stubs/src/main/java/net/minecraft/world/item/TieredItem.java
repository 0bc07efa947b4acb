// Stand-in for Minecraft's TieredItem: an item made of a tier, durable as the tier's uses.
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Properties properties) {
        super(properties.defaultDurability(tier.getUses()));
        this.tier = tier;
    }

    public Tier getTier() { return tier; }
    public Tier m_43314_() { return getTier(); }

    @Override
    public int m_6473_() { return tier.getEnchantmentValue(); }
}
