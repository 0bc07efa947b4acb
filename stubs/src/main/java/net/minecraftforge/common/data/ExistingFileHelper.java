// Stand-in for Forge's ExistingFileHelper: no resource checking here (every referenced model is taken as present).
package net.minecraftforge.common.data;

public class ExistingFileHelper {
}
