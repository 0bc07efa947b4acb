/*
 * Loads a character rig from a JSON resource once and samples per-bone local transforms from it.
 * get() lazily parses the file through load(), which fills a bone list, a default pose per bone
 * and a set of named animations made of keyframe tracks; a failed parse is logged and never
 * retried. sample() then resolves a bone and an animation to a track, maps the time into the
 * animation's range, finds the surrounding keyframes and writes a blended 3x4 transform into a
 * JOML matrix. When data is absent it falls back to the default pose or to identity.
 */
package cn.nornetec.client.model;

import com.google.gson.stream.JsonReader;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.joml.Matrix4f;
import org.slf4j.Logger;

public final class RaidenRig {
    private static final Logger LOGGER = LogUtils.getLogger();

    public static final ResourceLocation RIG_ID =
            ResourceLocation.fromNamespaceAndPath("celestisynth_enhanced", "raiden_rig.json");

    /**
     * Sixteen fixed model locations, each built by toModelLocation and so each with the inventory
     * variant; they are kept apart from the bones read out of the rig file.
     */
    public static final List<ModelResourceLocation> BONE_MODELS = List.of(
            toModelLocation("celestisynth_enhanced:servant/raiden_shogun/all"),
            toModelLocation("celestisynth_enhanced:servant/raiden_shogun/block_circle"),
            toModelLocation("celestisynth_enhanced:servant/raiden_shogun/body"),
            toModelLocation("celestisynth_enhanced:servant/raiden_shogun/circle"),
            toModelLocation("celestisynth_enhanced:servant/raiden_shogun/hat1"),
            toModelLocation("celestisynth_enhanced:servant/raiden_shogun/hat2"),
            toModelLocation("celestisynth_enhanced:servant/raiden_shogun/head"),
            toModelLocation("celestisynth_enhanced:servant/raiden_shogun/jgc"),
            toModelLocation("celestisynth_enhanced:servant/raiden_shogun/left"),
            toModelLocation("celestisynth_enhanced:servant/raiden_shogun/left_arm"),
            toModelLocation("celestisynth_enhanced:servant/raiden_shogun/left_leg"),
            toModelLocation("celestisynth_enhanced:servant/raiden_shogun/right"),
            toModelLocation("celestisynth_enhanced:servant/raiden_shogun/right_arm"),
            toModelLocation("celestisynth_enhanced:servant/raiden_shogun/right_leg"),
            toModelLocation("celestisynth_enhanced:servant/raiden_shogun/under_hand_left"),
            toModelLocation("celestisynth_enhanced:servant/raiden_shogun/under_hand_right")
    );

    /**
     * load() gives a null model to any model string starting with block:, so isBlock marks those
     * bones; any other string is resolved to a model location.
     */
    public record Bone(String name, @Nullable ModelResourceLocation model) {
        public boolean isBlock() {
            return model == null;
        }
    }

    public final List<Bone> bones;
    /**
     * Keyed by bone name, 12 floats each in the layout write() reads; used whenever an animation
     * has no track for the bone.
     */
    private final Map<String, float[]> defaultPose;
    /**
     * Keyed by animation name; a name that appears twice in the file keeps its later entry, since
     * load() puts into a HashMap.
     */
    private final Map<String, Animation> animations;

    private RaidenRig(List<Bone> bones,
                      Map<String, float[]> defaultPose,
                      Map<String, Animation> animations) {
        this.bones = bones;
        this.defaultPose = defaultPose;
        this.animations = animations;
    }

    /**
     * 采样骨骼在指定 tick 的局部矩阵（取样后进行线性插值）。
     */
    public void sample(String bone, String anim, float time, Matrix4f out) {
        float[] def = defaultPose.get(bone);
        Animation animation = animations.get(anim);
        // Either missing name yields identity, so an unknown bone or animation renders
        // untransformed rather than throwing.
        if (animation == null || def == null) {
            out.identity();
            return;
        }
        Track track = animation.tracks.get(bone);
        // A bone with no track, or an empty one, in this animation holds its default pose.
        if (track == null || track.frames.length == 0) {
            write(out, def, 0);
            return;
        }

        float t = time;
        // Looping wraps time into [0, length); Java float % keeps the dividend's sign, so a
        // negative remainder is shifted up, e.g. length 40 and time -5 gives -5, then 35. A
        // one-shot animation instead stops at length - 1, e.g. 39 for length 40.
        if (animation.loop) {
            t %= animation.length;
            if (t < 0) {
                t += animation.length;
            }
        } else if (t > animation.length - 1) {
            t = animation.length - 1;
        }

        int n = track.frames.length;
        // With a single keyframe, or before the first one, the first value block is held without
        // blending.
        if (n == 1 || t <= track.frames[0]) {
            write(out, track.values, 0);
            return;
        }
        // Past the last keyframe, the last block at offset (n - 1) * 12 is held.
        if (t >= track.frames[n - 1]) {
            write(out, track.values, (n - 1) * 12);
            return;
        }

        // binarySearch needs frames in ascending order, as stored in the file. A miss returns
        // -(insertion point) - 1, so -idx - 2 is the keyframe just before t: frames {0, 10, 20}
        // and t 14.5 search for 14, get -3 and pick i = 1. The clamps keep both i and i + 1 inside
        // the array.
        int idx = Arrays.binarySearch(track.frames, (int) Math.floor(t));
        int i = idx >= 0 ? idx : -idx - 2;
        if (i < 0) i = 0;
        if (i > n - 2) i = n - 2;

        float f0 = track.frames[i];
        float f1 = track.frames[i + 1];
        // Two keyframes on the same tick would divide by zero, so alpha falls back to 0; in the
        // example above alpha is (14.5 - 10) / 10 = 0.45.
        float alpha = f1 - f0 < 1e-6F ? 0F : (t - f0) / (f1 - f0);

        int o0 = i * 12;
        int o1 = (i + 1) * 12;
        float[] v = track.values;
        // Each of the 12 entries is blended linearly between the two keyframes and placed with the
        // same row-to-column transposition as write().
        out.set(
                v[o0] + (v[o1] - v[o0]) * alpha, v[o0 + 4] + (v[o1 + 4] - v[o0 + 4]) * alpha, v[o0 + 8] + (v[o1 + 8] - v[o0 + 8]) * alpha, 0,
                v[o0 + 1] + (v[o1 + 1] - v[o0 + 1]) * alpha, v[o0 + 5] + (v[o1 + 5] - v[o0 + 5]) * alpha, v[o0 + 9] + (v[o1 + 9] - v[o0 + 9]) * alpha, 0,
                v[o0 + 2] + (v[o1 + 2] - v[o0 + 2]) * alpha, v[o0 + 6] + (v[o1 + 6] - v[o0 + 6]) * alpha, v[o0 + 10] + (v[o1 + 10] - v[o0 + 10]) * alpha, 0,
                v[o0 + 3] + (v[o1 + 3] - v[o0 + 3]) * alpha, v[o0 + 7] + (v[o1 + 7] - v[o0 + 7]) * alpha, v[o0 + 11] + (v[o1 + 11] - v[o0 + 11]) * alpha, 1
        );
    }

    public boolean hasAnimation(String anim) {
        return animations.containsKey(anim);
    }

    /** rig 的 [r0..r2|t] 平铺为 3x4 行主序，转为 JOML 列主序 Matrix4f。 */
    private static void write(Matrix4f out, float[] values, int offset) {
        out.set(
                values[offset], values[offset + 4], values[offset + 8], 0,
                values[offset + 1], values[offset + 5], values[offset + 9], 0,
                values[offset + 2], values[offset + 6], values[offset + 10], 0,
                values[offset + 3], values[offset + 7], values[offset + 11], 1
        );
    }

    @Nullable
    private static RaidenRig instance;
    /**
     * Set once the first load throws, so later get() calls return null at once instead of reading
     * the resource again.
     */
    private static boolean loadFailed;

    @Nullable
    public static RaidenRig get() {
        if (instance == null && !loadFailed) {
            try {
                instance = load();
                LOGGER.info("[RaidenShogun] 骨骼装配加载完成：{} 个骨骼，{} 套动画",
                        instance.bones.size(), instance.animations.size());
            } catch (Exception e) {
                loadFailed = true;
                LOGGER.error("[RaidenShogun] 骨骼装配加载失败：{}", RIG_ID, e);
            }
        }
        return instance;
    }

    private static RaidenRig load() throws IOException {
        Optional<Resource> res = Minecraft.m_91087_()
                .m_91098_()
                .m_213713_(RIG_ID);
        // A missing resource becomes an IOException so get() takes its failure path.
        if (res.isEmpty()) {
            throw new IOException("资源不存在: " + RIG_ID);
        }
        try (Reader reader = new InputStreamReader(res.get().m_215507_(), StandardCharsets.UTF_8);
             JsonReader jr = new JsonReader(reader)) {
            List<Bone> bones = new ArrayList<>();
            Map<String, float[]> def = new HashMap<>();
            Map<String, Animation> anims = new HashMap<>();

            // Top-level keys may come in any order; unknown keys are skipped whole, and a missing
            // section leaves its collection empty.
            jr.beginObject();
            while (jr.hasNext()) {
                switch (jr.nextName()) {
                    case "bones" -> {
                        jr.beginArray();
                        while (jr.hasNext()) {
                            String bone = null, model = null;
                            jr.beginObject();
                            while (jr.hasNext()) {
                                String key = jr.nextName();
                                if ("bone".equals(key)) bone = jr.nextString();
                                else if ("model".equals(key)) model = jr.nextString();
                                else jr.skipValue();
                            }
                            jr.endObject();
                            // An entry lacking either bone or model is dropped silently; kept
                            // bones stay in file order.
                            if (bone != null && model != null) {
                                bones.add(new Bone(bone, model.startsWith("block:") ? null : toModelLocation(model)));
                            }
                        }
                        jr.endArray();
                    }
                    case "default" -> {
                        jr.beginObject();
                        while (jr.hasNext()) {
                            def.put(jr.nextName(), readFloats12(jr));
                        }
                        jr.endObject();
                    }
                    case "animations" -> {
                        jr.beginObject();
                        while (jr.hasNext()) {
                            anims.put(jr.nextName(), readAnimation(jr));
                        }
                        jr.endObject();
                    }
                    default -> jr.skipValue();
                }
            }
            jr.endObject();
            return new RaidenRig(bones, def, anims);
        }
    }

    private static ModelResourceLocation toModelLocation(String path) {
        int colon = path.indexOf(':');
        // A namespace before the colon is split off explicitly; otherwise ResourceLocation.parse
        // handles the string, so a bare path gets the default namespace.
        ResourceLocation location = colon > 0
                ? ResourceLocation.fromNamespaceAndPath(path.substring(0, colon), path.substring(colon + 1))
                : ResourceLocation.parse(path);
        return new ModelResourceLocation(location, "inventory");
    }

    private static float[] readFloats12(JsonReader jr) throws IOException {
        float[] floats = new float[12];
        jr.beginArray();
        // Fewer than 12 numbers leave the rest at 0; extra numbers are consumed and discarded so
        // endArray succeeds.
        for (int i = 0; i < 12 && jr.hasNext(); i++) {
            floats[i] = (float) jr.nextDouble();
        }
        while (jr.hasNext()) jr.skipValue();
        jr.endArray();
        return floats;
    }

    private static Animation readAnimation(JsonReader jr) throws IOException {
        // Defaults used when the object omits length or loop: a one-tick, non-looping animation.
        int length = 1;
        boolean loop = false;
        Map<String, Track> tracks = new HashMap<>();

        jr.beginObject();
        while (jr.hasNext()) {
            switch (jr.nextName()) {
                case "length" -> length = jr.nextInt();
                case "loop" -> loop = jr.nextBoolean();
                case "tracks" -> {
                    jr.beginObject();
                    while (jr.hasNext()) {
                        String bone = jr.nextName();
                        List<Integer> frames = new ArrayList<>();
                        List<Float> values = new ArrayList<>();
                        jr.beginArray();
                        while (jr.hasNext()) {
                            jr.beginArray();
                            // Each keyframe is an array holding the tick followed by up to 12
                            // transform values; values past 12 are skipped.
                            frames.add(jr.nextInt());
                            for (int i = 0; i < 12 && jr.hasNext(); i++) values.add((float) jr.nextDouble());
                            while (jr.hasNext()) jr.skipValue();
                            jr.endArray();
                        }
                        jr.endArray();
                        int n = frames.size();
                        int[] frameArray = new int[n];
                        float[] valueArray = new float[n * 12];
                        for (int i = 0; i < n; i++) frameArray[i] = frames.get(i);
                        // This copy expects exactly 12 values per keyframe; a shorter keyframe
                        // leaves the list smaller than n * 12, so get throws and get() records the
                        // whole load as failed.
                        for (int i = 0; i < valueArray.length; i++) valueArray[i] = values.get(i);
                        tracks.put(bone, new Track(frameArray, valueArray));
                    }
                    jr.endObject();
                }
                default -> jr.skipValue();
            }
        }
        jr.endObject();
        return new Animation(length, loop, tracks);
    }

    /**
     * frames[k] is the tick of keyframe k, and values[k * 12] through values[k * 12 + 11] hold its
     * transform.
     */
    private record Track(int[] frames, float[] values) {}

    private record Animation(int length, boolean loop, Map<String, Track> tracks) {}
}
