/*
 * Creates the dragon network channel when the class is loaded. No packets are registered on it, so
 * init only forces class loading.
 */
package cn.nornetec.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** 星尘之龙的网络通道：目前不收发任何包，只在通用初始化时建立。 */
public final class DragonNetwork {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both sides report version "1" and accept only "1", so a peer whose version string differs is
     * refused on this channel.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("celestisynth_enhanced", "dragon"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    private DragonNetwork() {}

    /** 类加载即建立通道；无包需要注册。 */
    public static void init() {}
}
