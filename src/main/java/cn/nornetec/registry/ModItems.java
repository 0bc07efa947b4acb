/*
 * Declares every item of the celestisynth_enhanced namespace in one DeferredRegister and exposes
 * each one as a static RegistryObject handle. Each register call stores only an id and a supplier.
 * The suppliers run later, when Forge fires item registration for a register that has been
 * attached to the mod event bus, and only then do the item objects exist. Entries built with a
 * tier take it from the Celestisynth library's CSItemTiers, from EsItemTiers, from vanilla Tiers,
 * or from the private XF_TIER declared in the class; many others are bare Item instances that
 * carry only an id. Other code reaches the items through each field's get(), which throws until
 * registration has run.
 */
package cn.nornetec.registry;

import cn.nornetec.item.AquafloraEnhancedItem;
import cn.nornetec.item.BambooItem;
import cn.nornetec.item.BreezebreakerEnhancedItem;
import cn.nornetec.item.CrescentiaEnhancedItem;
import cn.nornetec.item.DeathSickleItem;
import cn.nornetec.item.ElectricEelBucketItem;
import cn.nornetec.item.ElectricEelSpawnEggItem;
import cn.nornetec.item.ElectricEelWhipItem;
import cn.nornetec.item.ElectricMageGatlingPea;
import cn.nornetec.item.ElectricPeashooter;
import cn.nornetec.item.FrostboundEnhancedItem;
import cn.nornetec.item.HfMurasamaItem;
import cn.nornetec.item.InfinitySwordItem;
import cn.nornetec.item.KeresEnhancedItem;
import cn.nornetec.item.LuminiteAppleItem;
import cn.nornetec.item.MeowmereSwordItem;
import cn.nornetec.item.OmenCharmItem;
import cn.nornetec.item.OwnerlessStarlightItem;
import cn.nornetec.item.PoltergeistEnhancedItem;
import cn.nornetec.item.RaidenSummonItem;
import cn.nornetec.item.RainfallSerenityEnhancedItem;
import cn.nornetec.item.SculkMegaphoneItem;
import cn.nornetec.item.ShardSwordItem;
import cn.nornetec.item.SolarisEnhancedItem;
import cn.nornetec.item.StarGuitarItem;
import cn.nornetec.item.TerraprismaItem;
import cn.nornetec.item.bow.AmosBowItem;
import cn.nornetec.item.bow.HalibutBowItem;
import cn.nornetec.item.bow.HalibutBowItemT1;
import cn.nornetec.item.bow.HalibutBowItemT2;
import cn.nornetec.item.bow.HalibutBowItemT3;
import cn.nornetec.item.bow.HalibutBowItemT4;
import cn.nornetec.item.bow.HalibutBowItemT5;
import cn.nornetec.item.combat.CandlashItem;
import cn.nornetec.item.combat.ChainOfSoulsItem;
import cn.nornetec.item.combat.ColdsnapItem;
import cn.nornetec.item.combat.ConstellationWhipItem;
import cn.nornetec.item.combat.DominatorWhipItem;
import cn.nornetec.item.combat.EnergySwordItem;
import cn.nornetec.item.combat.EsItemTiers;
import cn.nornetec.item.combat.KaleidoscopeItem;
import cn.nornetec.item.combat.LeatherWhipItem;
import cn.nornetec.item.combat.ShatteredSwordItem;
import cn.nornetec.item.curios.StardustGuardianChestplateItem;
import cn.nornetec.item.curios.StardustGuardianHelmetItem;
import cn.nornetec.item.curios.StardustGuardianLeggingsItem;
import cn.nornetec.item.sword.ArkOfTheCosmos;
import cn.nornetec.item.sword.DivineJusticeSpearItem;
import cn.nornetec.item.sword.GuiyaoCunzhengItem;
import cn.nornetec.item.sword.NewArkOfTheCosmosItem;
import cn.nornetec.item.sword.PrimordialJadeSpearItem;
import cn.nornetec.item.sword.QinchenItem;
import cn.nornetec.item.sword.SculkKatana;
import cn.nornetec.item.sword.StarWrath;
import cn.nornetec.item.sword.StardustDragonStaffItem;
import cn.nornetec.item.sword.TczdgItem;
import cn.nornetec.item.sword.VortexVanquisherItem;
import cn.nornetec.item.sword.YongliuBladeItem;
import cn.nornetec.item.sword.YongliuTomeItem;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.thecelestialworkshop.celestisynth.common.registry.CSEntityTypes;
import org.thecelestialworkshop.celestisynth.common.registry.CSItemTiers;
import org.thecelestialworkshop.celestisynth.common.registry.CSRarityTypes;

/**
 * Holds no instance state. All members are static and are initialised in declaration order when
 * the class is first loaded, and that initialisation only queues registrations; it builds no
 * items.
 */
public class ModItems {
    /**
     * The namespace string becomes the prefix of every id below, so "shard" is stored as
     * celestisynth_enhanced:shard. Ids must be unique within this register and must use only
     * lowercase ResourceLocation characters. A repeated name makes register throw, and since
     * register runs during class initialisation, loading this class would then fail.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "celestisynth_enhanced");

    /**
     * Passes only a Properties chain, with no tier and no numeric modifiers. The 2031 given to
     * m_41503_ here recurs in many entries below and is also what XF_TIER's m_6609_ returns.
     */
    public static final RegistryObject<Item> RAINFALL_SERENITY_ENHANCED = ITEMS.register("rainfall_serenity_enhanced", () -> new RainfallSerenityEnhancedItem(new Item.Properties().m_41503_(2031).m_41497_(CSRarityTypes.CELESTIAL)));

    /**
     * This group shares CSItemTiers.CELESTIAL and the same m_41487_(1) plus CELESTIAL rarity
     * chain. The entries differ only in the int and float handed to each constructor, for example
     * 3 and -2.5f here against -2 and -1.1f for AQUAFLORA_ENHANCED.
     */
    public static final RegistryObject<Item> SOLARIS_ENHANCED = ITEMS.register("solaris_enhanced", () -> new SolarisEnhancedItem(CSItemTiers.CELESTIAL, 3, -2.5f, new Item.Properties().m_41487_(1).m_41497_(CSRarityTypes.CELESTIAL)));

    public static final RegistryObject<Item> AQUAFLORA_ENHANCED = ITEMS.register("aquaflora_enhanced", () -> new AquafloraEnhancedItem(CSItemTiers.CELESTIAL, -2, -1.1f, new Item.Properties().m_41487_(1).m_41497_(CSRarityTypes.CELESTIAL)));

    public static final RegistryObject<Item> BREEZEBREAKER_ENHANCED = ITEMS.register("breezebreaker_enhanced", () -> new BreezebreakerEnhancedItem(CSItemTiers.CELESTIAL, 1, -2f, new Item.Properties().m_41487_(1).m_41497_(CSRarityTypes.CELESTIAL)));

    public static final RegistryObject<Item> POLTERGEIST_ENHANCED = ITEMS.register("poltergeist_enhanced", () -> new PoltergeistEnhancedItem(CSItemTiers.CELESTIAL, 6, -3.1f, new Item.Properties().m_41487_(1).m_41497_(CSRarityTypes.CELESTIAL)));

    public static final RegistryObject<Item> FROSTBOUND_ENHANCED = ITEMS.register("frostbound_enhanced", () -> new FrostboundEnhancedItem(CSItemTiers.CELESTIAL, 5, -2.7f, new Item.Properties().m_41487_(1).m_41497_(CSRarityTypes.CELESTIAL)));

    public static final RegistryObject<Item> KERES_ENHANCED = ITEMS.register("keres_enhanced", () -> new KeresEnhancedItem(CSItemTiers.CELESTIAL, 6, -2.9f, new Item.Properties().m_41487_(1).m_41497_(CSRarityTypes.CELESTIAL)));

    public static final RegistryObject<Item> CRESCENTIA_ENHANCED = ITEMS.register("crescentia_enhanced", () -> new CrescentiaEnhancedItem(CSItemTiers.CELESTIAL, 4, -2.7f, new Item.Properties().m_41487_(1).m_41497_(CSRarityTypes.CELESTIAL)));

    /**
     * A plain Item rather than a subclass, so it has only base Item behaviour plus the rarity set
     * here. Unlike its neighbours it chains no m_41487_ call.
     */
    public static final RegistryObject<Item> CELESTIAL_FORGING_TEMPLATE = ITEMS.register("celestial_forging_template", () -> new Item(new Item.Properties().m_41497_(CSRarityTypes.CELESTIAL)));

    /**
     * Passes 0 and 0 for both numeric arguments. It is one of the few CELESTIAL-tier entries that
     * also chains m_41503_.
     */
    public static final RegistryObject<Item> BAMBOO = ITEMS.register("bamboo", () -> new BambooItem(CSItemTiers.CELESTIAL, 0, 0, new Item.Properties().m_41487_(1).m_41503_(2031).m_41497_(CSRarityTypes.CELESTIAL)));

    public static final RegistryObject<Item> STAR_GUITAR = ITEMS.register("star_guitar", () -> new StarGuitarItem(new Item.Properties().m_41487_(1).m_41503_(1561).m_41497_(CSRarityTypes.CELESTIAL)));

    public static final RegistryObject<Item> TERRAPRISMA = ITEMS.register("terraprisma", () -> new TerraprismaItem(new Item.Properties().m_41487_(1).m_41497_(CSRarityTypes.CELESTIAL)));

    /**
     * Nothing is configured at this call site, so whatever Properties this item has are decided in
     * its own class.
     */
    public static final RegistryObject<Item> RAIDEN_SUMMON = ITEMS.register("raiden_summon", () -> new RaidenSummonItem());

    public static final RegistryObject<Item> HF_MURASAMA = ITEMS.register("hf_murasama", () -> new HfMurasamaItem(CSItemTiers.CELESTIAL, 7, -2f, new Item.Properties().m_41487_(1).m_41503_(2031).m_41497_(CSRarityTypes.CELESTIAL)));

    public static final RegistryObject<Item> ELECTRIC_PEASHOOTER = ITEMS.register("electric_peashooter", () -> new ElectricPeashooter(new Item.Properties().m_41487_(1).m_41497_(CSRarityTypes.CELESTIAL)));

    /**
     * A bare Item with the same m_41487_(1) and rarity chain as the weapons around it; it has no
     * behaviour of its own.
     */
    public static final RegistryObject<Item> EORB = ITEMS.register("eorb", () -> new Item(new Item.Properties().m_41487_(1).m_41497_(CSRarityTypes.CELESTIAL)));

    public static final RegistryObject<Item> ELECTRIC_MAGE_GATLING_PEA = ITEMS.register("electric_mage_gatling_pea", () -> new ElectricMageGatlingPea(new Item.Properties().m_41487_(1).m_41497_(CSRarityTypes.CELESTIAL)));

    /**
     * No-argument construction, like RAIDEN_SUMMON, so all settings live in the item class itself.
     */
    public static final RegistryObject<Item> STARDUST_DRAGON_STAFF = ITEMS.register("stardust_dragon_staff", () -> new StardustDragonStaffItem());

    /**
     * The only entry built directly as a vanilla SwordItem, and its numbers add to
     * Tiers.NETHERITE's values. Netherite has a 4.0 attack bonus, so 3 + 4.0 gives a 7 damage
     * modifier. -2.4f added to the 4.0 base attack speed gives 1.6. No rarity call is chained; it
     * adds m_41486_() instead.
     */
    public static final RegistryObject<Item> MURASAMA = ITEMS.register("murasama", () -> new SwordItem(Tiers.NETHERITE, 3, -2.4f, new Item.Properties().m_41487_(1).m_41503_(666).m_41486_()));
    public static final RegistryObject<Item> SHARD = ITEMS.register("shard", () -> new ShardSwordItem(CSItemTiers.CELESTIAL, 2, -2.7f, new Item.Properties().m_41487_(1).m_41497_(CSRarityTypes.CELESTIAL)));
    /**
     * A bare Item with only m_41487_(1) and no rarity. The *_fx and similar entries further down
     * use the same pattern, existing so each id can be referenced.
     */
    public static final RegistryObject<Item> SHARD_FX = ITEMS.register("shard_fx", () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * These three item classes take no constructor arguments, so their Properties are set inside
     * those classes rather than here.
     */
    public static final RegistryObject<Item> ELECTRIC_EEL = ITEMS.register("electric_eel", () -> new ElectricEelWhipItem());
    public static final RegistryObject<Item> ELECTRIC_EEL_SPAWN_EGG = ITEMS.register("electric_eel_spawn_egg", () -> new ElectricEelSpawnEggItem());
    public static final RegistryObject<Item> ELECTRIC_EEL_BUCKET = ITEMS.register("electric_eel_bucket", () -> new ElectricEelBucketItem());
    /**
     * ForgeSpawnEggItem receives CSEntityTypes.VEILGUARD as a supplier and resolves the entity
     * type only when it is needed, so the Celestisynth entity does not have to exist when this
     * supplier runs. The two ints are the egg's base and spot colours in 0xRRGGBB form, and the
     * egg uses default Properties.
     */
    public static final RegistryObject<Item> VEILGUARD_SPAWN_EGG = ITEMS.register("veilguard_spawn_egg", () -> new ForgeSpawnEggItem(CSEntityTypes.VEILGUARD, 0x0E0018, 0xFF, new Item.Properties()));

    /**
     * A stateless anonymous Tier whose methods each return a constant, so one instance is shared
     * by every item below that names it. It must stay declared above all its users: a simple-name
     * reference in an earlier static initializer, even inside a lambda, is an illegal forward
     * reference.
     */
    private static final Tier XF_TIER = new Tier() {
        // Returns 2031, the same value most XF_TIER users also pass to m_41503_ in their own
        // Properties.
        public int m_6609_() {
            return 2031;
        }

        // A constant -4f, returned the same way to every item built on this tier.
        public float m_6624_() {
            return -4f;
        }

        public float m_6631_() {
            return -1.0f;
        }

        public int m_6604_() {
            return 7;
        }

        // Returns the constant 30, which is the same for all XF_TIER items.
        public int m_6601_() {
            return 30;
        }

        // The ingredient is not listed here. It is derived from Tiers.NETHERITE's own m_6282_
        // result, so it follows whatever NETHERITE returns.
        public Ingredient m_6282_() {
            // m_43927_ builds a new Ingredient on each call rather than returning NETHERITE's
            // instance.
            return Ingredient.m_43927_(Tiers.NETHERITE.m_6282_().m_43908_());
        }
    };
    /**
     * Takes XF_TIER, 10 and a positive 1.6f, with no Properties argument. Most neighbours pass
     * negative floats, and any Properties this item uses come from its own class.
     */
    public static final RegistryObject<Item> SCULK_KATANA = ITEMS.register("sculk_katana", () -> new SculkKatana(XF_TIER, 10, 1.6f));
    /**
     * From here, XF_TIER weapons pass the shared m_41487_(1), m_41503_(2031) and CELESTIAL chain,
     * varying only the int and float, for example 10 and -1.6f here against 9 and -2.6f for
     * VORTEX_VANQUISHER.
     */
    public static final RegistryObject<Item> GUIYAO_CUNZHENG = ITEMS.register("guiyao_cunzheng", () -> new GuiyaoCunzhengItem(XF_TIER, 10, -1.6f, new Item.Properties().m_41487_(1).m_41503_(2031).m_41497_(CSRarityTypes.CELESTIAL)));
    public static final RegistryObject<Item> TCZDG = ITEMS.register("tczdg", () -> new TczdgItem(XF_TIER, 10, -3f, new Item.Properties().m_41487_(1).m_41503_(2031).m_41497_(CSRarityTypes.CELESTIAL)));
    public static final RegistryObject<Item> VORTEX_VANQUISHER = ITEMS.register("vortex_vanquisher", () -> new VortexVanquisherItem(XF_TIER, 9, -2.6f, new Item.Properties().m_41487_(1).m_41503_(2031).m_41497_(CSRarityTypes.CELESTIAL)));
    /**
     * Unlike the entries beside it, this item and PRIMORDIAL_JADE receive no tier or numeric
     * modifiers, only Properties.
     */
    public static final RegistryObject<Item> DIVINE_JUSTICE = ITEMS.register("divine_justice", () -> new DivineJusticeSpearItem(new Item.Properties().m_41487_(1).m_41503_(2031).m_41497_(CSRarityTypes.CELESTIAL)));
    public static final RegistryObject<Item> PRIMORDIAL_JADE = ITEMS.register("primordial_jade", () -> new PrimordialJadeSpearItem(new Item.Properties().m_41487_(1).m_41503_(2031).m_41497_(CSRarityTypes.CELESTIAL)));
    public static final RegistryObject<Item> QINCHEN = ITEMS.register("qinchen", () -> new QinchenItem(XF_TIER, 10, -3f, new Item.Properties().m_41487_(1).m_41503_(2031).m_41497_(CSRarityTypes.CELESTIAL)));
    /**
     * Bare items with only m_41487_(1), registered so their ids exist; they carry no logic of
     * their own.
     */
    public static final RegistryObject<Item> QCFX_SWEEP = ITEMS.register("qcfx_sweep", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> QCFX_BOOM = ITEMS.register("qcfx_boom", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> QCFX_SINGLE = ITEMS.register("qcfx_single", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> DIVINE_EFFECT_FX = ITEMS.register("divine_effect_fx", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> DIVINE_BOOM_FX = ITEMS.register("divine_boom_fx", () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * More bare single-stack items of the same kind, grouped by id prefix.
     */
    public static final RegistryObject<Item> GYCZ_BLACK_HOLE_FX = ITEMS.register("gycz_black_hole_fx", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> GYCZ_LIGHT_FX = ITEMS.register("gycz_light_fx", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> GYCZ_SWORD_FX = ITEMS.register("gycz_sword_fx", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> GYCZ_SHEATH_FX = ITEMS.register("gycz_sheath_fx", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> GYCZ_ZJ_FX = ITEMS.register("gycz_zj_fx", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> GYCZ_RED_BLOCK_FX = ITEMS.register("gycz_red_block_fx", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> VORTEX_RING_FX = ITEMS.register("vortex_ring_fx", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> VORTEX_METEOR_CIRCLE_FX = ITEMS.register("vortex_meteor_circle_fx", () -> new Item(new Item.Properties().m_41487_(1)));
    /**
     * Built with a constructor that takes no Properties, and with a positive speed float, like
     * SCULK_KATANA.
     */
    public static final RegistryObject<Item> ARK_OF_THE_COSMOS = ITEMS.register("ark_of_the_cosmos", () -> new ArkOfTheCosmos(XF_TIER, 10, 1.4f));
    /**
     * Same class and arguments as ARK_OF_THE_COSMOS, yet a separate object. Each supplier must
     * build its own instance because a registry accepts one object under only one id; the two
     * differ only by id.
     */
    public static final RegistryObject<Item> ANCIENT_ARK = ITEMS.register("ancient_ark", () -> new ArkOfTheCosmos(XF_TIER, 10, 1.4f));

    /**
     * Uses the largest int passed with XF_TIER here, 16, together with -2.6f.
     */
    public static final RegistryObject<Item> NEW_ARK_OF_THE_COSMOS = ITEMS.register("new_ark_of_the_cosmos", () -> new NewArkOfTheCosmosItem(XF_TIER, 16, -2.6f));
    public static final RegistryObject<Item> STAR_WRATH = ITEMS.register("star_wrath", () -> new StarWrath(XF_TIER, 10, 1.6f));
    /**
     * No-argument construction; all settings live in the item class.
     */
    public static final RegistryObject<Item> SCULK_MEGAPHONE = ITEMS.register("sculk_megaphone", () -> new SculkMegaphoneItem());

    /**
     * This group uses EsItemTiers and two-argument (tier, Properties) constructors. Rarity comes
     * from vanilla Rarity rather than CSRarityTypes, and none of these chain m_41487_.
     */
    public static final RegistryObject<Item> SHATTERED_SWORD = ITEMS.register("shattered_sword",
            () -> new ShatteredSwordItem(EsItemTiers.DEEPSILVER, new Item.Properties().m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> SHATTERED_SWORD_BLADE = ITEMS.register("shattered_sword_blade",
            () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> ENERGY_SWORD = ITEMS.register("energy_sword",
            () -> new EnergySwordItem(EsItemTiers.GOLEM_STEEL, new Item.Properties().m_41497_(Rarity.RARE)));

    /**
     * The only entry in this group without a tier; it gets m_41503_(1200) and RARE rarity.
     */
    public static final RegistryObject<Item> CHAIN_OF_SOULS = ITEMS.register("chain_of_souls",
            () -> new ChainOfSoulsItem(new Item.Properties().m_41497_(Rarity.RARE).m_41503_(1200)));

    /**
     * Chains m_41503_ but no rarity call, as do CANDLASH and LEATHER_WHIP.
     */
    public static final RegistryObject<Item> COLDSNAP = ITEMS.register("coldsnap",
            () -> new ColdsnapItem(EsItemTiers.GOLEM_STEEL, new Item.Properties().m_41503_(1000)));

    public static final RegistryObject<Item> CANDLASH = ITEMS.register("candlash",
            () -> new CandlashItem(EsItemTiers.AMARAMBER, new Item.Properties().m_41503_(250)));
            
    public static final RegistryObject<Item> KALEIDOSCOPE = ITEMS.register("kaleidoscope",
            () -> new KaleidoscopeItem(EsItemTiers.AMARAMBER, new Item.Properties().m_41503_(2222).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> CONSTELLATION = ITEMS.register("constellation",
            () -> new ConstellationWhipItem(EsItemTiers.AMARAMBER, new Item.Properties().m_41503_(2888).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> LEATHER_WHIP = ITEMS.register("leather_whip",
            () -> new LeatherWhipItem(EsItemTiers.AMARAMBER, new Item.Properties().m_41503_(250)));

    public static final RegistryObject<Item> DOMINATOR_WHIP = ITEMS.register("dominator_whip",
            () -> new DominatorWhipItem(EsItemTiers.AMARAMBER, new Item.Properties().m_41503_(3333).m_41497_(Rarity.RARE)));

    /**
     * Uses m_41487_(64), where nearly every other entry passes 1.
     */
    public static final RegistryObject<Item> STARDUST_SHARD = ITEMS.register("stardust_shard", () -> new Item(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE)));

    /**
     * No-argument construction, so its Properties are chosen inside OmenCharmItem.
     */
    public static final RegistryObject<Item> OMEN_CHARM = ITEMS.register("omen_charm",
            () -> new OmenCharmItem());

    /**
     * These three classes come from the curios package and take no arguments here.
     */
    public static final RegistryObject<Item> STARDUST_GUARDIAN_HELMET = ITEMS.register("stardust_guardian_helmet", () -> new StardustGuardianHelmetItem());
    public static final RegistryObject<Item> STARDUST_GUARDIAN_CHESTPLATE = ITEMS.register("stardust_guardian_chestplate", () -> new StardustGuardianChestplateItem());
    public static final RegistryObject<Item> STARDUST_GUARDIAN_LEGGINGS = ITEMS.register("stardust_guardian_leggings", () -> new StardustGuardianLeggingsItem());

    /**
     * Same m_41487_(64) and RARE chain as STARDUST_SHARD.
     */
    public static final RegistryObject<Item> COLORFUL_LACEWING = ITEMS.register("colorful_lacewing", () -> new Item(new Item.Properties().m_41487_(64).m_41497_(Rarity.RARE)));

    /**
     * Base of a progression in which m_41503_ rises by 500 per step. The base gets 500, and tier n
     * gets 500 × (n + 1), so T3 gets 2000 and T5 gets 3000.
     */
    public static final RegistryObject<Item> HALIBUT = ITEMS.register("halibut", () -> new HalibutBowItem(new Item.Properties().m_41487_(1).m_41503_(500).m_41497_(Rarity.UNCOMMON)));

    /**
     * T1 to T3 share RARE rarity.
     */
    public static final RegistryObject<Item> HALIBUT_T1 = ITEMS.register("halibut_t1", () -> new HalibutBowItemT1(new Item.Properties().m_41487_(1).m_41503_(1000).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> HALIBUT_T2 = ITEMS.register("halibut_t2", () -> new HalibutBowItemT2(new Item.Properties().m_41487_(1).m_41503_(1500).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> HALIBUT_T3 = ITEMS.register("halibut_t3", () -> new HalibutBowItemT3(new Item.Properties().m_41487_(1).m_41503_(2000).m_41497_(Rarity.RARE)));
    /**
     * Rarity steps up to EPIC at T4 and stays there for T5.
     */
    public static final RegistryObject<Item> HALIBUT_T4 = ITEMS.register("halibut_t4", () -> new HalibutBowItemT4(new Item.Properties().m_41487_(1).m_41503_(2500).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> HALIBUT_T5 = ITEMS.register("halibut_t5", () -> new HalibutBowItemT5(new Item.Properties().m_41487_(1).m_41503_(3000).m_41497_(Rarity.EPIC)));

    /**
     * Matches HALIBUT_T5's 3000 but uses CELESTIAL rarity instead of EPIC.
     */
    public static final RegistryObject<Item> AMOS_BOW = ITEMS.register("amos_bow", () -> new AmosBowItem(new Item.Properties().m_41487_(1).m_41503_(3000).m_41497_(CSRarityTypes.CELESTIAL)));

    // 纹理序列帧占位物品（无实际逻辑）
    public static final RegistryObject<Item> HALIBUT_COMPANION_BOW = ITEMS.register("halibut_companion_bow", () -> new Item(new Item.Properties().m_41487_(1)));
    /**
     * The numbered suffixes 0 to 2 are part of the ids, so resources named after them must use the
     * same digits.
     */
    public static final RegistryObject<Item> HALIBUT_COMPANION_BOW_PULL_0 = ITEMS.register("halibut_companion_bow_pull_0", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> HALIBUT_COMPANION_BOW_PULL_1 = ITEMS.register("halibut_companion_bow_pull_1", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> HALIBUT_COMPANION_BOW_PULL_2 = ITEMS.register("halibut_companion_bow_pull_2", () -> new Item(new Item.Properties().m_41487_(1)));

    /** 无主星光 - 可食用的星光物品 */
    public static final RegistryObject<Item> OWNERLESS_STARLIGHT = ITEMS.register("ownerless_starlight", () ->
            new OwnerlessStarlightItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41497_(CSRarityTypes.CELESTIAL)
                    .m_41489_(new net.minecraft.world.food.FoodProperties.Builder()
                            .m_38760_(0)
                            .m_38758_(0.0f)
                            .m_38765_()
                            .m_38767_())));

    /** 流明锭 */
    public static final RegistryObject<Item> LUMINITE_BAR = ITEMS.register("luminite_bar",
            () -> new Item(new Item.Properties().m_41497_(CSRarityTypes.CELESTIAL)));

    /** 流明果 */
    public static final RegistryObject<Item> LUMINITE_APPLE = ITEMS.register("luminite_apple", () ->
            new LuminiteAppleItem(new Item.Properties()
                    .m_41497_(CSRarityTypes.CELESTIAL)
                    .m_41489_(new net.minecraft.world.food.FoodProperties.Builder()
                            .m_38760_(4)
                            .m_38758_(0.3f)
                            .m_38765_()
                            .m_38767_())));

    /** 永流刀 */
    public static final RegistryObject<Item> YONGLIU_BLADE = ITEMS.register("yongliu_blade", () ->
            new YongliuBladeItem(new Item.Properties().m_41487_(1).m_41503_(2031).m_41497_(CSRarityTypes.CELESTIAL)));

    /** 永流典 */
    public static final RegistryObject<Item> YONGLIU_TOME = ITEMS.register("yongliu_tome", () ->
            new YongliuTomeItem(new Item.Properties().m_41487_(1).m_41497_(CSRarityTypes.CELESTIAL)));

    // 特效占位物品
    public static final RegistryObject<Item> WS_SZ = ITEMS.register("wsly_sz", () -> new Item(new Item.Properties().m_41487_(1)));
    /**
     * Field names start with WS_ while ids start with wsly_. Lookups by id, such as model files or
     * commands, must use the wsly_ form; for example, WS_SZ is stored as
     * celestisynth_enhanced:wsly_sz.
     */
    public static final RegistryObject<Item> WS_GLDQ = ITEMS.register("wsly_gldq", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> WS_GLDQ1 = ITEMS.register("wsly_gldq1", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> WS_LXZC = ITEMS.register("wsly_lxzc", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> WS_DZFZ = ITEMS.register("wsly_dzfz", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> WS_CIRCLE = ITEMS.register("wsly_circle", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> WS_HEX = ITEMS.register("wsly_hex", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> WS_YSZD = ITEMS.register("wsly_yszd", () -> new Item(new Item.Properties().m_41487_(1)));
    
    /**
     * Another bare single-stack item, registered separately from SHARD_FX under its own id.
     */
    public static final RegistryObject<Item> SHARD_SLASH_FX = ITEMS.register("shard_slash_fx", () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * Typed as RegistryObject<SwordItem> rather than Item. This compiles only because each
     * constructed class is a SwordItem subtype, and get() then returns a SwordItem without a cast.
     * They take no arguments, so the tier and modifiers SwordItem requires are chosen inside those
     * classes.
     */
    public static final RegistryObject<SwordItem> MEOWMERE = ITEMS.register("meowmere", () -> new MeowmereSwordItem());
    public static final RegistryObject<SwordItem> DEATH_SICKLE = ITEMS.register("death_sickle", () -> new DeathSickleItem());
    public static final RegistryObject<SwordItem> INFINITY_SWORD = ITEMS.register("infinity_sword", () -> new InfinitySwordItem());
}
