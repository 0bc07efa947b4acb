// Stand-in for Minecraft's DataProvider: a data generator that writes its files when run.
package net.minecraft.data;

import java.io.IOException;

public interface DataProvider {
    void run() throws IOException;

    String getName();
}
