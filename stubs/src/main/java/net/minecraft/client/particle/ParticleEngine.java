// Stand-in for Minecraft's ParticleEngine: providers by particle type (also those RegisterParticleProvidersEvent recorded); keeps, ticks, renders (counted) and counts the live particles.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Particle> particlesToAdd = new ArrayList<>();
    private final TextureAtlas atlas = new TextureAtlas(TextureAtlas.LOCATION_PARTICLES);
    /** Particles created so far, and requests whose type had no provider; a run or a test reads them. */
    public int created;
    public int withoutProvider;

    /** Vanilla's own providers, for the vanilla particles the mod's effects show: snowflake and end rod. */
    public ParticleEngine() {
        // Only these two types get providers here, each making the DriftingParticle below;
        // Minecraft's engine registers a provider for every vanilla particle type.
        for (SimpleParticleType type : List.of(ParticleTypes.SNOWFLAKE, ParticleTypes.END_ROD)) {
            register(type, (SpriteParticleRegistration<SimpleParticleType>) sprites
                    -> (options, level, x, y, z, xd, yd, zd) -> new DriftingParticle(level, x, y, z, xd, yd, zd, sprites));
        }
    }

    /** The snowflake and the end rod: a translucent sprite drifting by its motion, slowing, for a second or two. */
    private static final class DriftingParticle extends TextureSheetParticle {
        DriftingParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
            super(level, x, y, z, xd, yd, zd);
            m_108335_(sprites);
            f_107225_ = 20 + f_107223_.nextInt(20);
            f_172258_ = 0.96F;
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107431_;
        }
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Each registration gets one sprite, named by how many providers exist so far, and returns
        // it for every age and every random pick, so nothing animates; Minecraft's sprite sets
        // hold the sprites listed for the particle.
        TextureAtlasSprite sprite = atlas.getSprite(new ResourceLocation("particle/" + providers.size()));
        providers.put(type, registration.m_107419_(new SpriteSet() {
            @Override
            public TextureAtlasSprite m_5819_(int age, int lifetime) {
                return sprite;
            }

            @Override
            public TextureAtlasSprite m_213979_(net.minecraft.util.RandomSource random) {
                return sprite;
            }
        }));
    }

    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        return createParticle(Minecraft.getInstance().f_91073_, options, x, y, z, xd, yd, zd);
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(ClientLevel level, T options, double x, double y, double z,
                                                               double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) provider(options.m_6012_());
        if (provider == null || level == null) {
            withoutProvider++;
            return null;
        }
        Particle particle = provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        if (particle != null) {
            add(particle);
        }
        return particle;
    }

    /** The provider registered here, or else the one RegisterParticleProvidersEvent recorded. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private ParticleProvider<?> provider(ParticleType<?> type) {
        if (!providers.containsKey(type)) {
            ParticleEngine.SpriteParticleRegistration<?> sprites = RegisterParticleProvidersEvent.SPRITE_SETS.get(type);
            if (sprites != null) {
                register((ParticleType) type, (SpriteParticleRegistration) sprites);
            } else if (RegisterParticleProvidersEvent.SPECIAL.containsKey(type)) {
                providers.put(type, RegisterParticleProvidersEvent.SPECIAL.get(type));
            }
        }
        return providers.get(type);
    }

    public void add(Particle particle) {
        particlesToAdd.add(particle);
        created++;
    }

    /**
     * Nothing caps the list here, where Minecraft keeps at most 16384 particles per sheet and
     * drops the oldest.
     */
    public void tick() {
        particles.addAll(particlesToAdd);
        particlesToAdd.clear();
        for (Particle particle : List.copyOf(particles)) {
            particle.tick();
        }
        particles.removeIf(particle -> !particle.isAlive());
    }

    /** Runs every live particle's render into the buffer source, one render type per particle sheet. */
    public void render(MultiBufferSource.BufferSource buffer, Camera camera, float partialTick) {
        // Particles are drawn in list order, not grouped by sheet, and none is culled by view;
        // Minecraft begins and ends each sheet in turn.
        for (Particle particle : particles) {
            ParticleRenderType sheet = particle.m_7556_();
            if (sheet == ParticleRenderType.f_107434_) {
                continue;
            }
            RenderType type = RenderType.m_173215_("particle:" + sheet, DefaultVertexFormat.PARTICLE,
                    VertexFormat.Mode.QUADS, 256, false, false, null);
            particle.m_5744_(buffer.m_6299_(type), camera, partialTick);
        }
    }

    /** Live particles, those still waiting to join the next tick included. */
    public int count() {
        return particles.size() + particlesToAdd.size();
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }
}
