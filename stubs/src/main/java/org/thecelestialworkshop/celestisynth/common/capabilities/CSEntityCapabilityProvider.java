// Stand-in for Celestisynth's entity capability: per-entity Quasar imbue (source and expiry).
package org.thecelestialworkshop.celestisynth.common.capabilities;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

public class CSEntityCapabilityProvider {
    private static final Map<LivingEntity, CSEntityCapabilityProvider> DATA = new WeakHashMap<>();

    private final LivingEntity entity;
    @Nullable
    private LivingEntity quasarImbueSource;
    private long quasarImbueEnd;

    private CSEntityCapabilityProvider(LivingEntity entity) {
        this.entity = entity;
    }

    public static Optional<CSEntityCapabilityProvider> get(LivingEntity entity) {
        synchronized (DATA) {
            return Optional.of(DATA.computeIfAbsent(entity, CSEntityCapabilityProvider::new));
        }
    }

    @Nullable
    public LivingEntity getQuasarImbueSource() {
        return entity.m_9236_().m_46467_() < quasarImbueEnd ? quasarImbueSource : null;
    }

    public void setQuasarImbue(@Nullable LivingEntity source, int ticks) {
        quasarImbueSource = source;
        quasarImbueEnd = entity.m_9236_().m_46467_() + ticks;
    }
}
