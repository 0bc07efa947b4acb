// Stand-in for Minecraft's DamageSource: a damage type with the direct and the causing entity.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable
    private final Entity causingEntity;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Vec3 position) { this(type, null, null, position); }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) { this(type, entity, entity); }

    public DamageSource(Holder<DamageType> type) { this(type, null, null, null); }

    @Nullable
    public Entity getEntity() { return causingEntity; }
    @Nullable
    public Entity m_7639_() { return getEntity(); }
    @Nullable
    public Entity getDirectEntity() { return directEntity; }
    @Nullable
    public Entity m_7640_() { return getDirectEntity(); }

    @Nullable
    public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.position() : null;
    }

    @Nullable
    public Vec3 m_7270_() { return getSourcePosition(); }

    public Holder<DamageType> typeHolder() { return type; }
    public Holder<DamageType> m_269150_() { return typeHolder(); }
    public DamageType type() { return type.value(); }
    public DamageType m_269415_() { return type(); }
    public String getMsgId() { return type().msgId(); }
    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }
    public boolean m_269533_(TagKey<DamageType> tag) { return is(tag); }
    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }
    public boolean m_276093_(ResourceKey<DamageType> key) { return is(key); }
    public boolean isCreativePlayer() { return causingEntity instanceof Player p && p.getAbilities().instabuild; }

    @Override
    public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
