/*
 * Builds one deferred sound-event registration per constant when the class initializes. register
 * then hands the whole set to the mod event bus so Forge adds them during registration. Each
 * constant is a RegistryObject whose get works only after that registration has run. Every event
 * is variable-range and uses the same namespace.
 */
package cn.nornetec.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

// 功能：注册模组的全部音效，id 为字段名的小写
public class ModSounds {
    /**
     * This must stay above the constants, because static fields initialize in source order and
     * sound reads this field. Moved below them, the first constant would fail with a
     * NullPointerException.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "celestisynth_enhanced");

    /**
     * Each id must be unique and a valid lowercase resource path. A repeated id throws
     * IllegalArgumentException when the class initializes, and a bad character throws when the
     * ResourceLocation is built. For audio to play, the namespace's sounds.json also needs an
     * entry for the id.
     */
    public static final RegistryObject<SoundEvent> CRYSTAL_IMPACT = sound("crystal_impact");
    public static final RegistryObject<SoundEvent> ELECTRIC_EEL_RELEASE = sound("electric_eel_release");
    public static final RegistryObject<SoundEvent> ELECTRIC_EEL_WHIP = sound("electric_eel_whip");
    public static final RegistryObject<SoundEvent> FROZEN_TUBE_BREAK = sound("frozen_tube_break");
    public static final RegistryObject<SoundEvent> GUITAR_CHORD = sound("guitar_chord");
    public static final RegistryObject<SoundEvent> GUITAR_NOTE_1 = sound("guitar_note_1");
    public static final RegistryObject<SoundEvent> GUITAR_NOTE_2 = sound("guitar_note_2");
    public static final RegistryObject<SoundEvent> GUITAR_NOTE_3 = sound("guitar_note_3");
    public static final RegistryObject<SoundEvent> GUITAR_NOTE_4 = sound("guitar_note_4");
    public static final RegistryObject<SoundEvent> GUITAR_WAVE = sound("guitar_wave");
    public static final RegistryObject<SoundEvent> GYCZ_ALL = sound("gycz_all");
    public static final RegistryObject<SoundEvent> GYCZ_END = sound("gycz_end");
    public static final RegistryObject<SoundEvent> GYCZ_HF_ATTACK = sound("gycz_hf_attack");
    public static final RegistryObject<SoundEvent> GYCZ_HF_ATTACK1 = sound("gycz_hf_attack1");
    public static final RegistryObject<SoundEvent> GYCZ_HF_HIDE = sound("gycz_hf_hide");
    public static final RegistryObject<SoundEvent> GYCZ_HF_SHOW = sound("gycz_hf_show");
    public static final RegistryObject<SoundEvent> GYCZ_SUMMON = sound("gycz_summon");
    public static final RegistryObject<SoundEvent> JINGLE_BELLS = sound("jingle_bells");
    public static final RegistryObject<SoundEvent> LOUDER_PHANTOM_PHOENIX_1 = sound("louder_phantom_phoenix_1");
    public static final RegistryObject<SoundEvent> LOUDER_PHANTOM_PHOENIX_2 = sound("louder_phantom_phoenix_2");
    public static final RegistryObject<SoundEvent> LOUDER_PHANTOM_PHOENIX_3 = sound("louder_phantom_phoenix_3");
    public static final RegistryObject<SoundEvent> MEATY_SLASH = sound("meaty_slash");
    public static final RegistryObject<SoundEvent> MURASAMA_1 = sound("murasama_1");
    public static final RegistryObject<SoundEvent> MURASAMA_2 = sound("murasama_2");
    public static final RegistryObject<SoundEvent> MURASAMA_3 = sound("murasama_3");
    public static final RegistryObject<SoundEvent> RAIDEN_ATTACK_3 = sound("raiden_attack_3");
    public static final RegistryObject<SoundEvent> RAIDEN_DIE = sound("raiden_die");
    public static final RegistryObject<SoundEvent> RAIDEN_DIE1 = sound("raiden_die1");
    public static final RegistryObject<SoundEvent> RAIDEN_DIE2 = sound("raiden_die2");
    public static final RegistryObject<SoundEvent> RAIDEN_DIE_FLASH = sound("raiden_die_flash");
    public static final RegistryObject<SoundEvent> RAIDEN_DJ = sound("raiden_dj");
    public static final RegistryObject<SoundEvent> RAIDEN_FDKM = sound("raiden_fdkm");
    public static final RegistryObject<SoundEvent> RAIDEN_HURT = sound("raiden_hurt");
    public static final RegistryObject<SoundEvent> RAIDEN_MUSIC = sound("raiden_music");
    public static final RegistryObject<SoundEvent> RAIDEN_PO = sound("raiden_po");
    public static final RegistryObject<SoundEvent> RAIDEN_QSFJ = sound("raiden_qsfj");
    public static final RegistryObject<SoundEvent> RAIDEN_QSFJ_ATTACK = sound("raiden_qsfj_attack");
    public static final RegistryObject<SoundEvent> RAIDEN_TP = sound("raiden_tp");
    public static final RegistryObject<SoundEvent> RAIDEN_TRANSFIGURATION = sound("raiden_transfiguration");
    public static final RegistryObject<SoundEvent> RAIDEN_WYHZ = sound("raiden_wyhz");
    public static final RegistryObject<SoundEvent> RAIDEN_YCWL = sound("raiden_ycwl");
    public static final RegistryObject<SoundEvent> RAIDEN_YCWL1 = sound("raiden_ycwl1");
    public static final RegistryObject<SoundEvent> RAIDEN_YD = sound("raiden_yd");
    public static final RegistryObject<SoundEvent> RAIDEN_ZADZ = sound("raiden_zadz");
    public static final RegistryObject<SoundEvent> RAIDEN_ZGWJ = sound("raiden_zgwj");
    public static final RegistryObject<SoundEvent> RAIDEN_ZSZ = sound("raiden_zsz");
    public static final RegistryObject<SoundEvent> RAZORBLADE_TYPHOON = sound("razorblade_typhoon");
    public static final RegistryObject<SoundEvent> ROUTINE_SUMMON = sound("routine_summon");
    public static final RegistryObject<SoundEvent> SCISSOR_GUILLOTINE_SNAP = sound("scissor_guillotine_snap");
    public static final RegistryObject<SoundEvent> SPEAR_ATTACK = sound("spear_attack");
    public static final RegistryObject<SoundEvent> STAR_COLLIDE = sound("star_collide");
    public static final RegistryObject<SoundEvent> SWIFT_SLICE = sound("swift_slice");
    public static final RegistryObject<SoundEvent> VORTEX_BIG_EXPLOSION = sound("vortex_big_explosion");
    public static final RegistryObject<SoundEvent> VORTEX_DISLODGE = sound("vortex_dislodge");
    public static final RegistryObject<SoundEvent> WHIP_SWISH = sound("whip_swish");
    public static final RegistryObject<SoundEvent> YONGLIU_DAMAGE = sound("yongliu_damage");
    public static final RegistryObject<SoundEvent> YONGLIU_HYDROSHOT = sound("yongliu_hydroshot");
    public static final RegistryObject<SoundEvent> YONGLIU_PG1 = sound("yongliu_pg1");
    public static final RegistryObject<SoundEvent> YONGLIU_PG2 = sound("yongliu_pg2");
    public static final RegistryObject<SoundEvent> YONGLIU_PG3 = sound("yongliu_pg3");
    public static final RegistryObject<SoundEvent> YONGLIU_Q_RETURN = sound("yongliu_q_return");

    private static RegistryObject<SoundEvent> sound(String id) {
        // The supplier runs only when Forge fires registration. It creates a variable-range event
        // whose hearing distance grows with volume, with a location that repeats the registry id.
        return SOUND_EVENTS.register(id, () -> SoundEvent.m_262824_(new ResourceLocation("celestisynth_enhanced", id)));
    }

    public static void register(IEventBus bus) {
        // Call this once during mod construction with the mod event bus. Because it reads
        // SOUND_EVENTS, the class and every constant are initialized first, before registration
        // can fire, and DeferredRegister rejects entries added after that event.
        SOUND_EVENTS.register(bus);
    }

    private ModSounds() {}
}
