// Stand-in for Minecraft's EntityTypeTest: casts an entity to a type when it is one.
package net.minecraft.world.level.entity;

import javax.annotation.Nullable;

public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> cls) {
        return new EntityTypeTest<>() {
            @Nullable
            @Override
            public T tryCast(B b) { return cls.isInstance(b) ? cls.cast(b) : null; }

            @Override
            public Class<? extends B> getBaseClass() { return cls; }
        };
    }

    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> cls) { return forClass(cls); }

    @Nullable
    T tryCast(B b);

    Class<? extends B> getBaseClass();
}
