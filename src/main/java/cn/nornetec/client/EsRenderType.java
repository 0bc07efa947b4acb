/*
 * Defines custom render types on one shared pattern: four factories keyed by texture location,
 * each built by passing a lambda through Util.m_143827_, and one fixed textureless sword-trail
 * type. The private fields are reached only through the public static methods, which pass the
 * texture to the matching factory. Extending RenderType lets the state fields be named without
 * qualification.
 */
package cn.nornetec.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public abstract class EsRenderType extends RenderType {

    /**
     * Base pattern: shader f_173066_, the given texture, f_110136_ for m_110685_, culling set by
     * f_110110_, then the m_110687_ and m_110677_ states; the next two factories vary this.
     */
    private static final Function<ResourceLocation, RenderType> TRANSLUCENT_ADDITIVE_GLOW = Util.m_143827_(
            location -> m_173215_(
                    "celestisynth_enhanced:entity_translucent_additive_glow",
                    DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS,
                    256,
                    true,
                    true,
                    RenderType.CompositeState.m_110628_()
                            .m_173292_(f_173066_)
                            .m_173290_(new RenderStateShard.TextureStateShard(location, false, false))
                            .m_110685_(f_110136_)
                            .m_110661_(f_110110_)
                            .m_110687_(f_110115_)
                            .m_110677_(f_110154_)
                            .m_110691_(true)
            )
    );

    /**
     * Same as the additive glow type except f_110139_ replaces f_110136_ in m_110685_ and an extra
     * m_110671_(f_110152_) state is added.
     */
    private static final Function<ResourceLocation, RenderType> TRANSLUCENT_NO_DEPTH = Util.m_143827_(
            location -> m_173215_(
                    "celestisynth_enhanced:entity_translucent_no_depth",
                    DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS,
                    256,
                    true,
                    true,
                    RenderType.CompositeState.m_110628_()
                            .m_173292_(f_173066_)
                            .m_173290_(new RenderStateShard.TextureStateShard(location, false, false))
                            .m_110685_(f_110139_)
                            .m_110661_(f_110110_)
                            .m_110687_(f_110115_)
                            .m_110671_(f_110152_)
                            .m_110677_(f_110154_)
                            .m_110691_(true)
            )
    );

    /**
     * Extends the additive glow setup with m_110663_(f_110111_) and m_110675_(f_110125_); buffer
     * size 256 and both true flags match it.
     */
    private static final Function<ResourceLocation, RenderType> STARDUST_GUARDIAN_HALO = Util.m_143827_(
            location -> m_173215_(
                    "celestisynth_enhanced:stardust_guardian_halo",
                    DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS,
                    256,
                    true,
                    true,
                    RenderType.CompositeState.m_110628_()
                            .m_173292_(f_173066_)
                            .m_173290_(new RenderStateShard.TextureStateShard(location, false, false))
                            .m_110685_(f_110136_)
                            .m_110661_(f_110110_)
                            .m_110687_(f_110115_)
                            .m_110663_(f_110111_)
                            .m_110677_(f_110154_)
                            .m_110675_(f_110125_)
                            .m_110691_(true)
            )
    );

    /**
     * Forwards unchanged to RenderType; the class is abstract, so the render types come from the
     * static fields, not from instances of this class.
     */
    public EsRenderType(String pName, VertexFormat pFormat, VertexFormat.Mode pMode, int pBufferSize, boolean pAffectsCrumbling, boolean pSortOnUpload, Runnable pSetupState, Runnable pClearState) {
        super(pName, pFormat, pMode, pBufferSize, pAffectsCrumbling, pSortOnUpload, pSetupState, pClearState);
    }

    public static RenderType entityTranslucentAdditiveGlow(ResourceLocation pLocation) {
        return TRANSLUCENT_ADDITIVE_GLOW.apply(pLocation);
    }

    public static RenderType stardustGuardianHalo(ResourceLocation pLocation) {
        return STARDUST_GUARDIAN_HALO.apply(pLocation);
    }

    public static RenderType entityTranslucentNoDepth(ResourceLocation pLocation) {
        return TRANSLUCENT_NO_DEPTH.apply(pLocation);
    }

    /**
     * Differs from the other texture factories in buffer size 1536, both flags false, shader shard
     * f_234323_ and changed m_110671_, m_110663_ and m_110687_ states; it is reached through
     * m_234338_.
     */
    private static final Function<ResourceLocation, RenderType> TRANSLUCENT_EMISSIVE = Util.m_143827_(
            location -> m_173215_(
                    "celestisynth_enhanced:entity_translucent_emissive",
                    DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS,
                    1536,
                    false,
                    false,
                    RenderType.CompositeState.m_110628_()
                            .m_173292_(f_234323_)
                            .m_173290_(new RenderStateShard.TextureStateShard(location, false, false))
                            .m_110685_(f_110139_)
                            .m_110661_(f_110110_)
                            .m_110671_(f_110153_)
                            .m_110677_(f_110154_)
                            .m_110663_(f_110113_)
                            .m_110687_(f_110114_)
                            .m_110691_(true)
            )
    );

    public static RenderType m_234338_(ResourceLocation pLocation) {
        return TRANSLUCENT_EMISSIVE.apply(pLocation);
    }

    /**
     * Built once at class load rather than per texture: no texture shard, vertex format f_85815_
     * instead of f_85812_, buffer 1536, first flag false and second true, so swordTrail always
     * returns this same instance.
     */
    private static final RenderType SWORD_TRAIL = RenderType.m_173215_(
            "celestisynth_enhanced:sword_trail",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            1536,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(f_173091_)
                    .m_110687_(f_110114_)
                    .m_110685_(f_110136_)
                    .m_110675_(f_110125_)
                    .m_110661_(f_110110_) // Cull: DISABLED (show both sides)
                    .m_110691_(true)
    );

    public static RenderType swordTrail() {
        return SWORD_TRAIL;
    }
}
