// Stand-in for Iron's Spells' SchoolRegistry: the schools of magic the mod names.
package io.redspace.ironsspellbooks.api.registry;

import com.google.common.base.Suppliers;

import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public final class SchoolRegistry {
    public static final Supplier<SchoolType> ICE = Suppliers.ofInstance(
            new SchoolType(new ResourceLocation("irons_spellbooks", "ice"), new Vector3f(0.82f, 0.98f, 1f)));

    private SchoolRegistry() {
    }
}
