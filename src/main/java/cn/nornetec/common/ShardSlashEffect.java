/*
 * Plays an animated slash effect on the server from a JSON animation that is loaded once and
 * cached: a list of bone names plus frames, each with a variant name and a row-major 4x4 matrix
 * per bone. play spawns a root display and one item display per bone and adds the slash to a
 * shared list. Each tick call advances every active slash by one frame. Each bone's matrix is
 * split into translation, signed scale and rotation, and its item stack is swapped only when its
 * bone/variant code changes.
 */
package cn.nornetec.common;

import cn.nornetec.registry.ModItems;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Display.ItemDisplay;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shard slash FX: one animation (20 {@code fadeN} variants) played on one
 * item display per bone, scaled 1.5x.
 * Variant and bone are encoded in {@code CustomModelData}
 * (={@code boneCode*100+variantCode}).
 */
public final class ShardSlashEffect {

    private static final Logger LOGGER = LoggerFactory.getLogger(ShardSlashEffect.class);

    private static final String ANIM_RESOURCE = "/data/celestisynth_enhanced/shard_slash_anim.json";
    private static final int FULL_BRIGHT = 0x00F000F0;

    /**
     * Multiplies both the translation and the per-axis scale taken from each matrix, so a
     * translation of 0.2 becomes 0.3 and a scale of 1 becomes 1.5.
     */
    private static final float FX_SCALE = 1.5f;
    /**
     * Passed to FxEntityTracker.track for the root display and for every bone display.
     */
    private static final int MAX_FX_TICKS = 400;

    /** variant name ({@code default} or {@code fadeN}) to its variant code. */
    private static final Map<String, Integer> VARIANT_CODES = new ConcurrentHashMap<>();
    static {
        VARIANT_CODES.put("default", 0);
        // fade1 to fade20 get codes 1 to 20, so a variant code stays below 100 and never reaches
        // the bone digits of boneCode*100+variantCode.
        for (int i = 1; i <= 20; i++) VARIANT_CODES.put("fade" + i, i);
    }

    /**
     * matrices maps a bone name to 16 floats in row-major order; a bone missing from a frame's
     * JSON is missing here too.
     */
    private record Frame(String variant, Map<String, float[]> matrices) {}
    /**
     * The order of bones fixes the bone index: bone i drives display i and uses bone code i+1.
     */
    private record AnimData(String[] bones, Frame[] frames) {}

    /**
     * Set only after a full successful load; it stays null on failure, so each later play retries
     * the load.
     */
    private static AnimData anim;
    /**
     * Slashes in progress, in start order; play appends to it and tick drops the ones that report
     * done.
     */
    private static final List<ActiveSlash> ACTIVE = new ArrayList<>();

    private ShardSlashEffect() {}

    /** Play one shard slash at the given position and yaw. */
    public static void play(ServerLevel level, Vec3 pos, float yaw) {
        AnimData data = getAnim();
        if (data == null) return;
        // The constructor spawns the displays and shows frame 0 at once, so tick continues from
        // frame 1.
        ACTIVE.add(new ActiveSlash(level, pos, yaw, data));
    }

    /**
     * For a slash with N frames, calls 1 to N-1 after play show frames 1 to N-1 and call N removes
     * it; a slash whose root was removed elsewhere is dropped on the next call.
     */
    public static void tick() {
        if (ACTIVE.isEmpty()) return;
        var it = ACTIVE.iterator();
        while (it.hasNext()) {
            if (it.next().tick()) it.remove();
        }
    }

    private static AnimData getAnim() {
        if (anim != null) return anim;
        // The leading slash makes the path resolve from the classpath root, not from this class's
        // package.
        try (InputStream in = ShardSlashEffect.class.getResourceAsStream(ANIM_RESOURCE)) {
            if (in == null) {
                LOGGER.error("[ShardSlashEffect] animation resource {} not found", ANIM_RESOURCE);
                return null;
            }
            try (BufferedReader r = new BufferedReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8))) {
                // Expected shape is {bones:[names], frames:[{variant, t:{bone:[16 floats]}}]}; any
                // other shape throws, is caught below and leaves anim null.
                JsonObject root = JsonParser.parseReader(r).getAsJsonObject();

                JsonArray boneArr = root.getAsJsonArray("bones");
                String[] bones = new String[boneArr.size()];
                for (int i = 0; i < bones.length; i++) {
                    bones[i] = boneArr.get(i).getAsString();
                }

                JsonArray frameArr = root.getAsJsonArray("frames");
                Frame[] frames = new Frame[frameArr.size()];
                for (int fi = 0; fi < frames.length; fi++) {
                    JsonObject fo = frameArr.get(fi).getAsJsonObject();
                    String variant = fo.get("variant").getAsString();
                    JsonObject tObj = fo.getAsJsonObject("t");
                    Map<String, float[]> mats = new HashMap<>();
                    for (String bn : bones) {
                        JsonElement el = tObj.get(bn);
                        // A bone that is absent or not an array in a frame keeps its previous
                        // transform for that frame.
                        if (el == null || !el.isJsonArray()) continue;
                        JsonArray a = el.getAsJsonArray();
                        float[] m = new float[16];
                        // Only the first 16 entries are read; fewer than 16 throws and aborts the
                        // whole load.
                        for (int i = 0; i < 16; i++) m[i] = a.get(i).getAsFloat();
                        mats.put(bn, m);
                    }
                    frames[fi] = new Frame(variant, mats);
                }
                anim = new AnimData(bones, frames);
                LOGGER.info("[ShardSlashEffect] loaded {} frames, {} bones",
                        frames.length, bones.length);
            }
        } catch (Exception e) {
            // anim is assigned only after every frame has parsed, so a failure part way through
            // caches nothing and the method returns null.
            LOGGER.error("[ShardSlashEffect] failed to load animation", e);
        }
        return anim;
    }

    /**
     * One running slash: the displays it spawned and the index of the next frame to show.
     */
    private static final class ActiveSlash {
        private final ServerLevel level;
        private final ItemDisplay root;
        private final List<ItemDisplay> bones = new ArrayList<>();
        private final AnimData anim;
        private int frame;

        ActiveSlash(ServerLevel level, Vec3 pos, float yaw, AnimData anim) {
            this.level = level;
            this.anim = anim;

            // The root display gets no item stack; if anything else removes it, tick ends this
            // slash.
            ItemDisplay r = new ItemDisplay(EntityType.f_268643_, level);
            r.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            r.m_146922_(yaw);
            r.m_146926_(0f);
            r.m_20088_().m_135381_(Display.f_268489_, new Vector3f(1f, 1f, 1f));
            level.m_7967_(r);
            FxEntityTracker.track(r, MAX_FX_TICKS);
            root = r;

            // Displays are added in anim.bones order, so bones.get(bi) pairs with anim.bones[bi]
            // in applyFrame.
            for (int bi = 0; bi < anim.bones.length; bi++) {
                ItemDisplay bd = new ItemDisplay(EntityType.f_268643_, level);
                bd.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
                bd.m_146922_(yaw);
                bd.m_146926_(0f);
                bd.m_20088_().m_135381_(ItemDisplay.f_268601_,
                        ItemDisplayContext.HEAD.m_269462_());
                bd.m_20088_().m_135381_(Display.f_268449_, 1);
                bd.m_20088_().m_135381_(Display.f_268599_, FULL_BRIGHT);
                // Each bone starts at variant code 0; for example, bone index 2 starts at
                // CustomModelData 300.
                bd.m_20088_().m_135381_(ItemDisplay.f_268455_, fxStack(bi + 1, 0));
                level.m_7967_(bd);
                FxEntityTracker.track(bd, MAX_FX_TICKS);
                bones.add(bd);
            }

            applyFrame(0);
            frame = 1;
        }

        boolean tick() {
            // When the root is already gone, this returns without removing the bone displays here.
            if (root.m_213877_()) return true;
            if (frame >= anim.frames.length) {
                remove();
                return true;
            }
            applyFrame(frame);
            frame++;
            return false;
        }

        private void applyFrame(int fi) {
            Frame f = anim.frames[fi];
            // A variant name that is not in the map falls back to code 0.
            int variantCode = VARIANT_CODES.getOrDefault(f.variant, 0);
            for (int bi = 0; bi < bones.size(); bi++) {
                ItemDisplay bd = bones.get(bi);
                float[] m = f.matrices.get(anim.bones[bi]);
                if (m != null) applyMatrix(bd, m);

                // For example, bone index 0 with variant fade7 gives 1*100+7 = 107.
                int cmd = (bi + 1) * 100 + variantCode;
                ItemStack cur = bd.m_20088_().m_135370_(ItemDisplay.f_268455_);
                // The stack is replaced only when the stored value differs, so unchanged bones get
                // no new stack; a stack with no tag is always replaced.
                if (cur.m_41783_() == null || cur.m_41783_().m_128451_("CustomModelData") != cmd) {
                    bd.m_20088_().m_135381_(ItemDisplay.f_268455_, fxStack(bi + 1, variantCode));
                }
            }
        }

        private void remove() {
            // Every bone display and the root are removed together once the last frame has been
            // shown.
            for (ItemDisplay bd : bones) bd.m_146870_();
            root.m_146870_();
        }
    }

    /**
     * Builds the stack for one bone; the bone and variant are read back only through the combined
     * CustomModelData value.
     */
    private static ItemStack fxStack(int boneCode, int variantCode) {
        ItemStack s = new ItemStack(ModItems.SHARD_FX.get());
        s.m_41784_().m_128405_("CustomModelData", boneCode * 100 + variantCode);
        return s;
    }

    /**
     * Decomposes a row-major 4x4 affine matrix into translation, signed scale
     * and rotation, and applies them (scaled by {@link #FX_SCALE}) to the display.
     */
    private static void applyMatrix(ItemDisplay e, float[] m) {
        // In row-major order the translation sits in the last column, at entries 3, 7 and 11.
        Vector3f t = new Vector3f(m[3], m[7], m[11]).mul(FX_SCALE);

        // Column j is (m[j], m[j+4], m[j+8]), and its length is that axis's scale.
        float sx = signedColumnLength(m[0], m[4], m[8]);
        float sy = signedColumnLength(m[1], m[5], m[9]);
        float sz = signedColumnLength(m[2], m[6], m[10]);

        Vector3f c0 = unitColumn(m[0], m[4], m[8], sx);
        Vector3f c1 = unitColumn(m[1], m[5], m[9], sy);
        Vector3f c2 = unitColumn(m[2], m[6], m[10], sz);
        // JOML's nine-float constructor takes column-major order, so c0, c1 and c2 become the
        // matrix columns.
        Matrix3f r = new Matrix3f(c0.x, c0.y, c0.z, c1.x, c1.y, c1.z, c2.x, c2.y, c2.z);
        // A negative determinant means a reflection, which no rotation can express, so the x
        // column and its scale are flipped together and scale times column stays the same.
        if (r.determinant() < 0) {
            c0.negate();
            sx = -sx;
            r = new Matrix3f(c0.x, c0.y, c0.z, c1.x, c1.y, c1.z, c2.x, c2.y, c2.z);
        }
        // getNormalizedRotation normalizes the columns before extracting the quaternion.
        Quaternionf left = r.getNormalizedRotation(new Quaternionf());

        e.m_20088_().m_135381_(Display.f_268598_, t);
        e.m_20088_().m_135381_(Display.f_268489_,
                new Vector3f(sx * FX_SCALE, sy * FX_SCALE, sz * FX_SCALE));
        e.m_20088_().m_135381_(Display.f_268693_, left);
        // The second quaternion is reset to identity every frame, so all rotation comes from the
        // decoded one.
        e.m_20088_().m_135381_(Display.f_268713_, new Quaternionf());
        e.m_20088_().m_276349_(Display.f_276329_, 0, true);
    }

    /**
     * Returns the length signed by the component with the largest magnitude; for example, (0, -2,
     * 1) has length about 2.236 and y dominates, giving -2.236. On ties x wins over y and z, and y
     * wins over z. Columns shorter than 1e-8 give 0.
     */
    private static float signedColumnLength(float x, float y, float z) {
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        if (len < 1e-8f) return 0f;
        float ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        float sign = ax >= ay && ax >= az ? Math.signum(x) : ay >= az ? Math.signum(y) : Math.signum(z);
        return len * sign;
    }

    /**
     * Returns the column divided by the signed length, so signedLen times the result rebuilds the
     * column; for example, (0, -2, 1) with -2.236 gives about (0, 0.894, -0.447). A zero length
     * returns the x axis so the rotation matrix still has a unit column.
     */
    private static Vector3f unitColumn(float x, float y, float z, float signedLen) {
        if (Math.abs(signedLen) < 1e-8f) return new Vector3f(1f, 0f, 0f);
        float il = 1f / Math.abs(signedLen);
        float s = Math.signum(signedLen);
        return new Vector3f(x * il * s, y * il * s, z * il * s);
    }
}
