// Stand-in for Minecraft's ParticleRenderType: the named particle sheets.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType f_107429_ = new Named("TERRAIN_SHEET");
    ParticleRenderType f_107430_ = new Named("PARTICLE_SHEET_OPAQUE");
    ParticleRenderType f_107431_ = new Named("PARTICLE_SHEET_TRANSLUCENT");
    ParticleRenderType f_107432_ = new Named("PARTICLE_SHEET_LIT");
    ParticleRenderType f_107433_ = new Named("CUSTOM");
    ParticleRenderType f_107434_ = new Named("NO_RENDER");

    /**
     * Only a name here; Minecraft's sheets also begin and end render state.
     */
    record Named(String name) implements ParticleRenderType {
        @Override
        public String toString() {
            return name;
        }
    }
}
