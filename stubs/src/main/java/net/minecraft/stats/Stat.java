// Stand-in for Minecraft's Stat: one statistic (type + value).
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    public Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public StatType<T> getType() { return type; }

    public T getValue() { return value; }

    @Override
    public String toString() { return type + ":" + value; }
}
