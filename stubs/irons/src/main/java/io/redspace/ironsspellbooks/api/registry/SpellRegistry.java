// Stand-in for Iron's Spells' SpellRegistry: only a marker, probed with Class.forName to tell Iron's Spells is installed.
package io.redspace.ironsspellbooks.api.registry;

public final class SpellRegistry {
    private SpellRegistry() {
    }
}
