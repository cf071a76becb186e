/*
 * Gathers evidence of a modified or instrumented device and folds it into a DetectionResult that
 * goes to the base class through applyState. The evidence comes from installed packages, running
 * processes, usage statistics, file paths, command output, JVM properties, mount lines and native
 * probes. runChecks is the full pass and stores its result in cachedResult. startDetection is a
 * lighter pass that runs only the stored-package and APK-library checks, and it returns early when
 * cachedResult.isDetected() is true. Each check returns true on its first hit and records a label
 * and detail through reportEntry or reportSpecial, and resultStore carries one detected package
 * name from run to run.
 */
package app.settings;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.system.Os;
import android.system.StructStat;
import android.text.TextUtils;

import androidx.security.BNatives;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlin.collections.ArraysKt;
import kotlin.random.Random;

/**
 * Uses the inherited measure, applyState, reportEntry, reportSpecial, readBoolean, readInts,
 * readStrings, encodeArray and addInts. The constructor reads configuration once, so no check
 * needs more than a Context or a name as its argument.
 */
public class RootDetector extends BaseDetector {

    /**
     * Result of the last runChecks pass, assigned before applyState receives it. It is null until
     * runChecks has run, which is why startDetection tests for null before calling isDetected.
     */
    public DetectionResult cachedResult;
    /**
     * Root level read from the device record at construction; it may be null, and only the values
     * 2 and 3 make runChecks add the extra checkBinaryPath probe.
     */
    public final Integer rootValue;
    /**
     * Copied from config.isDisabled(). When false, the package, process and usage-stat checks
     * replace the matched name with a fixed decoded label before reporting; when true they report
     * the raw name. checkSuBinaryPaths works the other way round and appends the matched token to
     * the command only when this is true.
     */
    public final boolean legacyMode;
    /**
     * Single-value store shared by checkCachedPackage and checkIntentPackages. It remembers the
     * last package that passed isSuspiciousPackage, so the next run can test that one package
     * before scanning every activity.
     */
    public final SecureSettings resultStore;

    /**
     * Every field except cachedResult is fixed here, and deviceSource.getRecord() is read only
     * once, so later changes to the record are not seen by this instance.
     */
    public RootDetector(DetectorConfig config, EnvironmentInfo environment, DeviceSource deviceSource, SecureSettings store) {
        super(config, environment, deviceSource);
        this.rootValue = deviceSource.getRecord().getRoot();
        this.legacyMode = config.isDisabled();
        this.resultStore = store;
    }

    /**
     * Walks from ResolveInfo to its activityInfo and then to that activity's applicationInfo,
     * returning the APK path or null at the first absent link. checkZipEntries uses it to reach
     * the APKs of apps that have no extracted native libraries.
     */
    public static String getSourceDir(ResolveInfo info) {
        if (info != null) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo != null) {
                ApplicationInfo applicationInfo = activityInfo.applicationInfo;
                if (applicationInfo != null) {
                    return applicationInfo.sourceDir;
                }
            }
        }
        return null;
    }

    // Decodes the given buffer in place with the key.
    private static void decodeBytes(byte[] data, byte[] key) {
        // An empty key returns at once and leaves data untouched.
        if (key.length == 0) return;
        // All working values below (index, limit, v0, v1, sum, round and the starting state) are
        // derived from the length of this class's fully qualified name. They therefore change if
        // the class is renamed or moved to another package.
        int notLen = ~RootDetector.class.getName().length();
        int index = (~((RootDetector.class.getName().length() | 0x42fdd19 | notLen) - (notLen | RootDetector.class.getName().length() & 0xfbd022e6))
                & 0x8a042208) + (RootDetector.class.getName().length() & 0x400c0008 | 0x41280820) ^ 0xcb2c2a28;
        int classMix = ClassLengthMix.apply(RootDetector.class, -1);
        int limit = (classMix | 0x954fecc5) - ((0x14decc5 | classMix) ^ 0x9402a001)
                + ((RootDetector.class.getName().length() | 0x6bfdfffd) - 1811808253 | 0x20081002) ^ 0xb40ab003;
        int v0 = ((~RootDetector.class.getName().length() | 0xdda24923) & 0x10824042)
                + (RootDetector.class.getName().length() & 0x9040 | 0x40019001) ^ 0x5083d043;
        int v1 = ((~RootDetector.class.getName().length() | 0xbafdfd77) & 0x68a830cc)
                + (RootDetector.class.getName().length() & 0x4003889a | 0x80138c12) ^ 0xe8bbbcde;
        int sumMask = (~RootDetector.class.getName().length() | 0xe06fe760) & 0x1b3d9201;
        int len = RootDetector.class.getName().length();
        int sum = 0x9b7d9791 ^ (0x1b101411 & len ^ 0x80400590) + (len & 0x410) + sumMask;
        int round = (~RootDetector.class.getName().length() | 0xffefbfff) + 689325073
                + (RootDetector.class.getName().length() & 0x82104800 | 0x824008a8) ^ 0xab564cb8;
        int stateMask = (~RootDetector.class.getName().length() | 0x5776618) & 0xc02c8254;
        int len1 = RootDetector.class.getName().length();
        int state = stateMask + (0x905020 | (len1 | 0xc088c064) - (len1 ^ 0xc088c064)) ^ 0x58fd1772;
        // Table of 16-bit words filled from key bytes by one case and read by the round case. Only
        // the allocating case creates it, so that case must run before any round or the read would
        // hit null.
        short[] words = null;
        // Each pass runs the case that matches state. Most cases compute the next state from
        // class-name arithmetic and continue, while the two round-related cases set nextA and
        // nextB and break to the line after the switch. Only one case returns, and any unlisted
        // state falls to default, which computes a fresh state instead of ending the loop.
        while (true) {
            int stepA;
            int stepB;
            int addA;
            int addB;
            int addC;
            int xorA;
            int xorB;
            int nextA;
            int nextB;
            switch (state) {
                // Block-pass bound test. limit is data.length minus its remainder modulo a derived
                // size, so comparing index against it keeps the block pass off a partial trailing
                // block. Below the bound one successor state is built; otherwise the successor
                // comes from nextA and nextB after the switch.
                case -2143294076:
                    {
                        int t0 = ~RootDetector.class.getName().length();
                        if (index < limit) {
                            int t1 = RootDetector.class.getName().length() & 0x10001102 | 0x11001200;
                            int t2 = -((t0 | 0xa365f19a) - ((0xa365f098 | t0) ^ 0x20004192));
                            state = (~t2 & t1) * 2 - (t2 ^ t1) ^ 0xa529586b;
                            continue;
                        }
                        nextA = ((t0 | 0xd3761f18) & 0x91010410)
                                + (RootDetector.class.getName().length() & 0x40010002 | 0x42900022);
                        nextB = -375509041;
                        break;
                    }
                // One round on the current pair. v1 is updated from v0 shifted both ways, a words
                // entry and sum; v0 is then updated the same way from the new v1, and sum
                // advances. Each result is cast to short, so all three wrap at 16 bits, and round
                // counts these passes.
                case -2038999444:
                    {
                        int t0 = ~RootDetector.class.getName().length();
                        int t1 = ((~t0 & RootDetector.class.getName().length() & 0x2f85c3d8) + 797295576 + t0
                                - ((RootDetector.class.getName().length() | t0) & 0x2f85c3d8) & 0x9a04001)
                                + (RootDetector.class.getName().length() & 0x80200029 | 0x800000ac);
                        int t2 = (short) ((v0 << ShiftCount.apply(t1 | 0x89a040a9, 2, -1985986391, t1)) + words[((~RootDetector.class
                                .getName().length() | 0xbf452a29) & 0x4045f890)
                                + (RootDetector.class.getName().length() & 0x6020d290 | 0x28300240) ^ 0x6875fad2]) ^ v0 + sum;
                        int t3 = ~RootDetector.class.getName().length();
                        int t4 = v0 >>> ((~((RootDetector.class.getName().length() | 0x255d135a | t3)
                                - (RootDetector.class.getName().length() & 0xdaa2eca5 | t3)) & 0x3910d911)
                                + (RootDetector.class.getName().length() & 0x23183110 | 0x2282480) ^ 0x3b38fd94);
                        short w = words[((~RootDetector.class.getName().length() | 0x4a6dd9e9) & 0x31422178)
                                + (RootDetector.class.getName().length() & 0x31032210 | 0x80894200) ^ 0xb1cb637b];
                        int t5 = -t4;
                        int t6 = t5 | w;
                        int t7 = t6 - t5 * 2 + (t5 ^ w ^ t6);
                        int t8 = -SumMix.apply(t7 | ~t2, 2, t7 - t2, 2);
                        v1 = (short) StateMix.apply(v1, 3, -(InnerMix.apply(v1, -4, 1, t8) | t8 & 2), 1);
                        int t9 = (~RootDetector.class.getName().length() | 0xdf39fdfe) + 1624126210;
                        int t10 = RootDetector.class.getName().length() & 0x20c60649 | 0x401044a;
                        v0 = (short) (v0 - ((short) ((v1 << (0x64cf374f ^ (t10 & t9) + (t9 | t10))) + words[((~RootDetector.class
                                .getName().length() | 0xc40a2f76) & 0x9220045)
                                + (RootDetector.class.getName().length() & 0xd200031 | 0x14000030) ^ 0x1d220075]) ^ (sum | v1)
                                - (RootDetector.class.getName().length() & ~v1 & sum)
                                + ((RootDetector.class.getName().length() | v1) & sum) ^ (v1 >>> (((~RootDetector.class.getName()
                                .length() | 0xfe323fd5) & 0xa4910442)
                                + (RootDetector.class.getName().length() & 0x836016 | 0x22e014) ^ 0xa4b3e453))
                                + words[((~RootDetector.class.getName().length() | 0xfe9977dc) & 0x314c5004)
                                + (RootDetector.class.getName().length() & 0x81c52010 | 0x808120d0) ^ 0xb1cd70d5]));
                        int t11 = (~RootDetector.class.getName().length() | 0xe76c8087) & 0x8b301688;
                        int t12 = RootDetector.class.getName().length() & 0x1812164e | 0x10024046;
                        int t13 = -t11;
                        int t14 = (~t13 & t12) * 2 - (t13 ^ t12);
                        sum = (short) KeyMix.apply(0x64cd3706 & t14, 2, -1691170567 - t14, sum);
                        round++;
                        nextA = ((~RootDetector.class.getName().length() | 0xc6ae4e15) & 0x18048cc)
                                + (RootDetector.class.getName().length() & 0x90000c9 | 0x8640001);
                        nextB = 1965034008;
                        break;
                    }
                // Loads bytes at and just after index into v0 and v1, one byte per 8-bit half
                // through masks and shifts. It then resets sum and round so every block starts its
                // rounds from the same values.
                case -1809249287:
                    {
                        byte b = data[(((~RootDetector.class.getName().length() | 0x49851a55) & 0x7816f4a)
                                + (RootDetector.class.getName().length() & 0x2e24650a | 0x28340001) ^ 0x2fb56f4b) + index];
                        int t0 = ((~RootDetector.class.getName().length() | 0xff938bda) & 0x18044242)
                                + (RootDetector.class.getName().length() & 0x20944030 | 0x20908030) ^ 0x3894c28d;
                        int t1 = ClassLengthMix.apply(RootDetector.class, b) + (RootDetector.class.getName().length() & t0);
                        int t2 = (RootDetector.class.getName().length() | t0) - (b | t0) + t1;
                        int t3 = ((~RootDetector.class.getName().length() | 0xfb29d7b9) & 0x1a244080)
                                + (RootDetector.class.getName().length() & 0xc0003 | 0x882203) ^ 0x1aac6282;
                        byte b1 = data[(t3 & index) * 2 + (t3 ^ index)];
                        Class<RootDetector> cls = RootDetector.class;
                        int t4 = ~RootDetector.class.getName().length();
                        int t5 = ClassLengthMix.apply(cls, 0x21e66ae5 | t4) + (RootDetector.class.getName().length() & 0x82840061);
                        v0 = (short) ((b1 & (0x8b85418e ^ (RootDetector.class.getName().length() | 0x82840061)
                                - (t4 | 0xa3e66ae5) + t5 + (RootDetector.class.getName().length() & 0x83004100 | 0x9014110)))
                                << (((~RootDetector.class.getName().length() | 0xa11abde7) & 0x8626115)
                                + (RootDetector.class.getName().length() & 0x8785410 | 0x189c00) ^ 0x87afd1d) | t2);
                        int t6 = ~RootDetector.class.getName().length();
                        int t7 = 0x8ea7bb41 ^ ((~t6 & 0xde072d27) + t6 | 0x797d4fbc) - 2038255548
                                + (RootDetector.class.getName().length() & 0x8a19240 | 0x8250b00);
                        int t8 = -index;
                        int t9 = t8 | t7;
                        byte b2 = data[t9 - t8 * 2 + (t7 ^ t8 ^ t9)];
                        int t10 = ~RootDetector.class.getName().length();
                        int t11 = (0xf41909d4 | t10) - 1591672428 - (t10 | 0xf53909d4);
                        int t12 = RootDetector.class.getName().length() & 0x1601008 | 0x10401868;
                        int t13 = b2 & (0xb1611903 ^ (t12 | t11) - (RootDetector.class.getName().length() & ~t11 & t12)
                                + (t12 & (t11 | RootDetector.class.getName().length())));
                        int t14 = (~RootDetector.class.getName().length() | 0xc3db662f) & 0x20844001;
                        int t15 = RootDetector.class.getName().length() & 0x20042840 | 0x2940;
                        int t16 = data[(0x20846942 ^ (t15 & t14) + (t14 | t15)) + index] & (((~RootDetector.class.getName().length()
                                | 0x47df7d9) & 0x4a0c04a9) + (RootDetector.class.getName().length() & 0x4a801160 | 0xa0801940)
                                ^ 0xea8c1d16);
                        int len2 = RootDetector.class.getName().length();
                        v1 = (short) (t13 | t16 << (((0x6a0f8294 | ~len2 - len2 + len2) & 0x1ab35a6e)
                                + (RootDetector.class.getName().length() & 0xb1b458fa | 0xe1040090) ^ 0xfbb75af6));
                        int t17 = ~RootDetector.class.getName().length();
                        sum = 0x2d2fd8ad ^ (0xafe615e4 | t17) + 311432716 - (t17 | 0xbff617ec)
                                + (RootDetector.class.getName().length() & 0x10500249 | 0xc0400841);
                        int t18 = ~RootDetector.class.getName().length();
                        int t19 = 0x540a0512 & (RootDetector.class.getName().length() & ~t18 & 0x56e9daf) + 91135407 + t18
                                - ((t18 | RootDetector.class.getName().length()) & 0x56e9daf);
                        int t20 = RootDetector.class.getName().length() & 0xd0100010 | 0x833000a0;
                        int t21 = -t19;
                        round = 0xd73a05b2 ^ (~t21 & t20) - (t21 & ~t20);
                        addA = (~RootDetector.class.getName().length() | 0xdfefffff) - -806798471
                                + (RootDetector.class.getName().length() & 0x28382801 | 0x9282829);
                        addB = 1174056570 - addA;
                        addC = -1174056571;
                        // The successor is (addA & addC) * 2 + addB with addB computed from addA,
                        // so it depends on addA, which in turn comes from the class-name length.
                        state = (addA & addC) * 2 + addB;
                        continue;
                    }
                // Allocates the words table and restarts index before key bytes are copied in. The
                // table size is a derived constant, not key.length.
                case -1740520186:
                    {
                        words = new short[((~RootDetector.class.getName().length() | 0xe92fc1c9) & 0x61c8445)
                                + (RootDetector.class.getName().length() & 0x6500624 | 0x401230) ^ 0x65c9671];
                        index = ((~RootDetector.class.getName().length() | 0xffa3e21f) & 0x49804ea1)
                                + (RootDetector.class.getName().length() & 0x30401ca0 | 0x30419100) ^ 0x79c1dfa1;
                        int t0 = (~RootDetector.class.getName().length() | 0x649dba54) & 0x34011001;
                        int t1 = RootDetector.class.getName().length() & 0x10006009;
                        xorA = (RootDetector.class.getName().length() & ~t1 & 0x406008) + 4218888 + t1
                                - ((t1 | RootDetector.class.getName().length()) & 0x406008) + t0;
                        xorB = 434661073;
                        state = xorB ^ xorA;
                        continue;
                    }
                // Builds one words entry from two key bytes, shifting one left before combining it
                // with the other, and then advances index for the next entry.
                case -1489518479:
                    {
                        int len2 = RootDetector.class.getName().length();
                        int t0 = (0x85a08468 & 516782023 - len2 + (-(-1 - len2) - 1 | 0xe1328838))
                                + (RootDetector.class.getName().length() & 0xc121c028 | 0x40014001) ^ 0xc5a1c46b;
                        int t1 = key[(~index & t0) * (~t0 & index) + (t0 & index) * (t0 | index)] & (((~RootDetector.class.getName()
                                .length() | 0x8fb561ca) & 0xd4011a85)
                                + (RootDetector.class.getName().length() & 0x50101a05 | 0x20900108) ^ 0xf4911b72);
                        int t2 = ~RootDetector.class.getName().length();
                        int t3 = RootDetector.class.getName().length() & 0x2203110 | 0x200d300;
                        int t4 = -(0x4622098 & (~t2 & 0x965780aa) + t2);
                        byte b = key[(0x662f39a ^ (~t4 & t3) * 2 - (t4 ^ t3)) * index + ((ClassLengthMix.apply(RootDetector.class, -1)
                                | 0xfff7dfff) - -67641369 + (RootDetector.class.getName().length() & 0x82042 | 0x642)
                                ^ 0x408265b)];
                        int t5 = ~RootDetector.class.getName().length();
                        int t6 = (b & ((0x279022c0 & t5 + 1314070430 - (t5 & 0x4e531f9e))
                                + (RootDetector.class.getName().length() & 0x31c02044 | 0x1040040c) ^ 0x37d02633))
                                << ((ClassLengthMix.apply(RootDetector.class, -1) | 0xfdfffffe) - -1107366402
                                + (RootDetector.class.getName().length() & 0x82000041 | 0x80002140) ^ 0xc2013349);
                        // (t6 ^ t1) + (t1 & t6) equals t6 | t1, because a + b = (a ^ b) + 2(a &
                        // b). The entry is therefore the two masked bytes OR-ed together and cut
                        // to 16 bits.
                        words[index] = (short) ((t6 ^ t1) + (t1 & t6));
                        index++;
                        stepA = ((ClassLengthMix.apply(RootDetector.class, -1) | 0xf60b90ce) & 0x4505ac40)
                                + (RootDetector.class.getName().length() & 0x9843d10 | 0x88801110);
                        stepB = -533943416;
                        state = stepA ^ stepB;
                        continue;
                    }
                // Tail pass: XORs one byte counted back from the end with a key byte, writes it
                // back to the same slot, and counts index down.
                case -473033593:
                    {
                        int len2 = data.length;
                        int t0 = -index;
                        int t1 = -len2;
                        int t2 = t1 | t0;
                        byte b = data[data.length - index];
                        int len3 = RootDetector.class.getName().length();
                        // With t1 = -len and t0 = -index, t2 - t1 * 2 + (t1 ^ t0 ^ t2) reduces to
                        // len - index, which is the same slot that was read. With 10 bytes and
                        // index 2, byte 8 is rewritten. Index 0 would address data[data.length],
                        // which is why the 1734050766 case tests index > 0.
                        data[t2 - t1 * 2 + (t1 ^ t0 ^ t2)] = (byte) (b ^ key[index % (((0xcb9e47bd
                                | len3 - 1 - len3 * 2) & 0x58d38068)
                                + (RootDetector.class.getName().length() & 0x10618843 | 0x21242803) ^ 0x79f7a863)]);
                        index--;
                        int t3 = (ClassLengthMix.apply(RootDetector.class, -1) | 0x6d1bd13) & 0x468d5000;
                        int t4 = RootDetector.class.getName().length() & 0x400c4082;
                        stepA = StateStep.apply(t4, -t4 - 1 | 0xeffdfb7c, 268567684, t3);
                        stepB = 836032333;
                        state = stepA ^ stepB;
                        continue;
                    }
                // Bound test of index against a derived constant; the two outcomes build different
                // successor states through BranchStep or stepA and stepB.
                case 766056152:
                    {
                        int t0 = (~RootDetector.class.getName().length() | 0xcaf5a54f) & 0x4989824b;
                        int len2 = RootDetector.class.getName().length();
                        int t1 = len2 + 84675108 - (len2 | 0x50c0a24);
                        if (index < (0x6dcd8f6b ^ (~t1 & 0x24440d24) + t1 + t0)) {
                            int t2 = (~RootDetector.class.getName().length() | 0x6ffb14d6) & 0x72014033;
                            int t3 = RootDetector.class.getName().length() & 0x10025821 | 0xa1888;
                            stepA = BranchStep.apply(t2 | t3, 2, ~t2 ^ t3, 1);
                            stepB = -717449014;
                            state = stepA ^ stepB;
                            continue;
                        }
                        stepA = ((~RootDetector.class.getName().length() | 0xa7e82fde) & 0xa0612419)
                                + (RootDetector.class.getName().length() & 0x40094861 | 0x50084862);
                        stepB = -887872332;
                        state = stepA ^ stepB;
                        continue;
                    }
                // index starts at data.length modulo a derived value; the tail pass then counts it
                // down and addresses bytes that far from the end.
                case 974072829:
                    {
                        int len2 = data.length;
                        int t0 = (~RootDetector.class.getName().length() | 0x65fe9ca7) & 0xa2648f6;
                        int t1 = RootDetector.class.getName().length() & 0xf006550 | 0x65003700;
                        int t2 = -t0;
                        index = len2 % (0x6f267ff2 ^ (~t2 & t1) - (t2 & ~t1));
                        stepA = ((~RootDetector.class.getName().length() | 0x3b134ac3) & 0x820c1403)
                                + (RootDetector.class.getName().length() & 0x900c5408 | 0x11004008);
                        stepB = -195569723;
                        state = stepA ^ stepB;
                        continue;
                    }
                // Setup for the block pass: index is reset and limit is set to data.length rounded
                // down to a multiple of a derived block size, so no block runs past the end.
                case 998066383:
                    index = ((ClassLengthMix.apply(RootDetector.class, -1) | 0x12b95885) & 0x16208a48)
                            + ((RootDetector.class.getName().length() | 0xfbff7da7) + 67142233 | 0x89000110) ^ 0x9f208b58;
                    limit = data.length - data.length % (((~RootDetector.class.getName().length() | 0x15dacef5) & 0x501e1a02)
                            + (RootDetector.class.getName().length() & 0xc4049063 | 0x84008061) ^ 0xd41e9a67);
                    stepA = ((~RootDetector.class.getName().length() | 0xaef59c61) & 0x2ec1453)
                            + (RootDetector.class.getName().length() & 0x91180012 | 0xb9102a00);
                    stepB = 1002689495;
                    state = stepA ^ stepB;
                    continue;
                // Sole normal exit from the loop; data now holds the decoded bytes in place.
                case 1314339506:
                    return;
                // Tail-pass test: a positive index leads to another tail step, and zero or below
                // leads out.
                case 1734050766:
                    {
                        int t0 = ~RootDetector.class.getName().length();
                        if (index > 0) {
                            int len2 = RootDetector.class.getName().length();
                            stepA = ((t0 | 0xeffadc8e) & 0x10d1006a)
                                    + (0xa086800 | len2 + 402735200 - (len2 | 0x18014060));
                            stepB = -115901203;
                            state = stepA ^ stepB;
                            continue;
                        }
                        int t1 = RootDetector.class.getName().length() & 0x1120000 | 0x21004004;
                        int t2 = -((t0 | 0x5a0ddfdd) & 0x18120300);
                        xorA = (~t2 & t1) - (t2 & ~t1);
                        xorB = 2001041846;
                        state = xorB ^ xorA;
                        continue;
                    }
                // Stores v0 and v1 back as four bytes at index plus fixed offsets, using masks and
                // right shifts to split each 16-bit value into two bytes.
                case 1771480224:
                    {
                        data[(((~RootDetector.class.getName().length() | 0x422fd499) & 0x4a01800a)
                                + (RootDetector.class.getName().length() & 0x9000502 | 0x5082500) ^ 0x4f09a50a) + index] = (byte) ((((~RootDetector.class
                                .getName().length() | 0x5f9a85fe) & 0x1808350)
                                + ((RootDetector.class.getName().length() | 0xffebfdfd) + 1311235 | 0x801400a2) ^ 0x8194830d)
                                & v0);
                        int t0 = (((~RootDetector.class.getName().length() | 0xad39fb88) & 0x2a212880)
                                + (RootDetector.class.getName().length() & 0x43020008 | 0x51428008) ^ 0x7b63a889) + index;
                        int t1 = (~RootDetector.class.getName().length() | 0x15e46274) & 0x20b53110;
                        int len2 = RootDetector.class.getName().length();
                        data[t0] = (byte) (v0
                                >> (t1 + (len2 + 558960896 - (len2 | 0x21511100) | 0x1428004) ^ 0x21f7b11c)
                                & (((~RootDetector.class.getName().length() | 0x7df43de4) & 0x3d300832)
                                + (RootDetector.class.getName().length() & 0x80101a | 0x82174d) ^ 0x3db21f80));
                        int t2 = ((~RootDetector.class.getName().length() | 0x2aa0b538) & 0x8230514)
                                + (RootDetector.class.getName().length() & 0x30024 | 0x801010e0);
                        // IndexMix derives the third output position from index.
                        int idx = IndexMix.apply(~t2 | 0x883315f6, 2, -2009917962 - t2, 2, index);
                        int t3 = (~RootDetector.class.getName().length() | 0xc3c2f477) & 0x2878811c;
                        int len3 = RootDetector.class.getName().length();
                        int t4 = ~((0x38b80309 & len3) + 276825601 - (len3 & 0x10800201));
                        int t5 = -t3;
                        data[idx] = (byte) ((ByteMix.apply(~t5, t4, 2, t4 + t5 + 1) ^ 0x38f887e2) & v1);
                        int t6 = (((~RootDetector.class.getName().length() | 0xbf552bf4) & 0x1a230910)
                                + (RootDetector.class.getName().length() & 0x4228004 | 0x84048405) ^ 0x9e278d16) + index;
                        Class<RootDetector> cls = RootDetector.class;
                        int t7 = ~RootDetector.class.getName().length();
                        int t8 = ClassLengthMix.apply(cls, 0x4763fdfc | t7) + (RootDetector.class.getName().length() & 0x2831c0e0);
                        int t9 = v1 >> (0x7cbdc0fa ^ (RootDetector.class.getName().length() | 0x2831c0e0) - (t7 | 0x6f73fdfc)
                                + t8 + (RootDetector.class.getName().length() & 0x68940010 | 0x548c0012));
                        int t10 = (~RootDetector.class.getName().length() | 0x5f73b59c) & 0x55c844a4;
                        int t11 = RootDetector.class.getName().length() & 0x20884062 | 0xaa028042;
                        int t12 = -t10;
                        data[t6] = (byte) (t9 & (0xffcac419 ^ (~t12 & t11) - (t12 & ~t11)));
                        // Each block is four bytes wide: a block at index 8 moves index to 12, and
                        // the next bound test against limit decides whether another block follows.
                        index += 4;
                        stepA = ((~RootDetector.class.getName().length() | 0xf5bfd72f) & 0x13002210)
                                + (RootDetector.class.getName().length() & 0x2002010 | 0x21402);
                        stepB = -1824662634;
                        state = stepA ^ stepB;
                        continue;
                    }
                // round counts the rounds done on the current block. Below a derived bound one
                // successor is chosen; at or above it the block is finished and a different
                // successor is built.
                case 2093236949:
                    {
                        if (round < (((~RootDetector.class.getName().length() | 0xdb3ab245) & 0x4db02e10)
                                + (RootDetector.class.getName().length() & 0x4800d19 | 0x2005010d) ^ 0x6db52f3d)) {
                            addA = ((~RootDetector.class.getName().length() | 0x4d5991b8) & 0x21320709)
                                    + (RootDetector.class.getName().length() & 0x34222601 | 0x14002004);
                            addB = -1287294623 - addA;
                            addC = 1287294622;
                            state = (addA & addC) * 2 + addB;
                            continue;
                        }
                        int t0 = ~RootDetector.class.getName().length();
                        stepA = (0x4411012e & -1207265904 + t0 + (-t0 - 1 | 0x47f56a70))
                                + (RootDetector.class.getName().length() & 0x4d110460 | 0x9000440);
                        stepB = 612868558;
                        state = stepA ^ stepB;
                        continue;
                    }
                // Any state value no case names is turned into a new state through StateMix and
                // InnerMix, so stray values re-enter the machine rather than ending it.
                default:
                    {
                        int t0 = ~RootDetector.class.getName().length();
                        int t1 = (0xed53ecfc | t0) + 45165696 - (t0 | 0xeff3ecfc);
                        stepA = StateMix.apply(t1, 3,
                                -InnerMix.apply(t1, -4, 1, RootDetector.class.getName().length() & 0x2a00020 | 0x94020220), 1);
                        stepB = -361272203;
                        state = stepA ^ stepB;
                        continue;
                    }
            }
            // Reached only from the two cases that break; their nextA and nextB are XOR-ed into
            // the next state.
            state = nextB ^ nextA;
        }
    }

    /**
     * Light pass: does nothing when a previous runChecks result reports a detection, and otherwise
     * runs only the stored-package and APK-library checks. It never assigns cachedResult, so only
     * runChecks feeds that early return.
     */
    public void startDetection(Context ctx) {
        if (cachedResult != null) {
            if (cachedResult.isDetected()) return;
        }

        super.applyState(
            measure(() -> {
                PackageManager pm = ctx.getPackageManager();
                boolean hit = false;
                // The |= operator does not short-circuit, so checkZipEntries still runs and
                // reports even when the stored package already matched.
                hit |= checkCachedPackage(pm);
                hit |= checkZipEntries(ctx);
                // The first flag is the negation of any hit. The other two are passed as true
                // because this pass evaluates neither of the conditions that runChecks feeds into
                // the second and third flags.
                return new DetectionResult(!hit, true, true);
            })
        );
    }

    @Override
    public void execute(Context context) {
        // Always performs the full runChecks pass, even when cachedResult already holds a
        // detection.
        runChecks(context);
    }

    public final boolean checkRootPackages(Context ctx, boolean special) {
        byte[] fqcnBytes = {};
        decodeBytes(fqcnBytes, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        // Like every decoded string here it is interned, so repeated calls share one String
        // instance per distinct value.
        final String FQCN = new String(fqcnBytes, charset).intern();
        // With special set, the names in noEntries are tried first and a hit goes through
        // reportSpecial. runChecks passes false, so there only the entries list is consulted.
        if (special) {
            for (String id : SuIndicators.noEntries) {
                // A package counts as present when findAppInfo returns non-null, meaning
                // getApplicationInfo did not throw NameNotFoundException.
                if (findAppInfo(ctx, id) != null) {
                    String name = id;
                    // Without legacyMode the report carries a fixed decoded label instead of the
                    // package id.
                    if (!legacyMode) {
                        byte[] nameBytes = {};
                        decodeBytes(nameBytes, new byte[]{});
                        name = new String(nameBytes, StandardCharsets.UTF_8).intern();
                    }
                    reportSpecial(FQCN, name);
                    return true;
                }
            }
        }
        // The first hit returns, so at most one package is reported per call, and the order of
        // SuIndicators.entries decides which one.
        for (String id : SuIndicators.entries) {
            if (findAppInfo(ctx, id) != null) {
                String name = id;
                if (!legacyMode) {
                    byte[] nameBytes = {};
                    decodeBytes(nameBytes, new byte[]{});
                    name = new String(nameBytes, StandardCharsets.UTF_8).intern();
                }
                reportEntry(FQCN, name);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the ApplicationInfo for pkg, or null when there is no package manager or the package
     * is unknown. Only NameNotFoundException is caught; other exceptions propagate to the caller.
     */
    public final ApplicationInfo findAppInfo(Context ctx, String pkg) {
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm == null) return null;
            // API 33 and later use the ApplicationInfoFlags overload, which replaces the
            // deprecated int-flags overload on those levels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return pm.getApplicationInfo(
                        pkg,
                        PackageManager.ApplicationInfoFlags.of(0L)
                );
            } else {
                return pm.getApplicationInfo(pkg, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public final boolean checkFilePaths() {
        // Checks each path in groupThree for existence and reports the first one found, with the
        // path itself as the detail.
        for (String binPath : SuIndicators.groupThree) {
            File f = new File(binPath);
            if (f.exists()) {
                byte[] fqcnBytes = {};
                decodeBytes(fqcnBytes, new byte[]{});
                reportEntry(new String(fqcnBytes, StandardCharsets.UTF_8).intern(), binPath);
                return true;
            }
        }
        return false;
    }

    public final boolean checkRunningProcesses(Context ctx, boolean special) {
        // NS is the report label for every branch below.
        byte[] nsBytes = {};
        decodeBytes(nsBytes, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        final String NS = new String(nsBytes, charset).intern();
        byte[] serviceBytes = {};
        decodeBytes(serviceBytes, new byte[]{});
        // The service name is decoded at run time and the result cast to ActivityManager; if the
        // service is absent the method returns false.
        ActivityManager am = (ActivityManager) ctx.getSystemService(new String(serviceBytes, charset).intern());
        if (am == null) return false;

        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        if (procs == null) return false;

        // Each process name goes through up to three substring tests in order: noEntries (only
        // when special), entries, then one decoded marker. The first match reports and ends the
        // call, and null names are skipped.
        for (ActivityManager.RunningAppProcessInfo p : procs) {
            String pn = p.processName;
            if (pn == null) continue;

            if (special) {
                for (String k : SuIndicators.noEntries) {
                    if (pn.contains(k)) {
                        String tag = pn;
                        if (!legacyMode) {
                            byte[] tagBytes = {};
                            decodeBytes(tagBytes, new byte[]{});
                            tag = new String(tagBytes, StandardCharsets.UTF_8).intern();
                        }
                        reportSpecial(NS, tag);
                        return true;
                    }
                }
            }

            for (String k : SuIndicators.entries) {
                if (pn.contains(k)) {
                    String tag = pn;
                    if (!legacyMode) {
                        byte[] tagBytes = {};
                        decodeBytes(tagBytes, new byte[]{});
                        tag = new String(tagBytes, StandardCharsets.UTF_8).intern();
                    }
                    reportEntry(NS, tag);
                    return true;
                }
            }

            // A name that contains the marker is reported through reportEntry, exactly like an
            // entries match.
            byte[] markerBytes = {};
            decodeBytes(markerBytes, new byte[]{});
            Charset charset1 = StandardCharsets.UTF_8;
            if (pn.contains(new String(markerBytes, charset1).intern())) {
                String tag = pn;
                if (!legacyMode) {
                    byte[] tagBytes = {};
                    decodeBytes(tagBytes, new byte[]{});
                    tag = new String(tagBytes, charset1).intern();
                }
                reportEntry(NS, tag);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for a null manager. A stored package is tested first: if it still passes
     * isSuspiciousPackage, the scan is skipped. If it no longer passes, it is cleared before the
     * full intent scan, which may store a new name.
     */
    public final boolean checkCachedPackage(PackageManager pm) {
        if (pm == null) {
            return false;
        }

        // getValue yields the stored package name, or null when nothing was stored.
        String cached = resultStore.getValue();
        if (cached != null) {
            if (isSuspiciousPackage(pm, cached)) {
                return true;
            }
            // Clearing before the scan means a stale name is not retested on later runs when the
            // scan finds nothing new.
            resultStore.removeValue();
        }

        return checkIntentPackages(pm);
    }

    /**
     * Queries every activity for a decoded action and stops at the first package that passes
     * isSuspiciousPackage. Any exception, including a null result list, yields false.
     */
    public final boolean checkIntentPackages(PackageManager pm) {
        try {
            byte[] actionBytes = {};
            decodeBytes(actionBytes, new byte[]{});
            String action = new String(actionBytes, StandardCharsets.UTF_8).intern();
            Intent intent = new Intent(action);

            // 131072 is PackageManager.MATCH_ALL (0x20000), which returns matches that default
            // filtering would otherwise hide.
            int flags = 131072;
            List<ResolveInfo> entries = pm.queryIntentActivities(intent, flags);

            for (ResolveInfo entry : entries) {
                // Entries without activityInfo have no package name to test.
                if (entry.activityInfo == null) continue;

                String pkg = entry.activityInfo.packageName;
                // The null check keeps isSuspiciousPackage from being asked about a nameless
                // package.
                if (pkg != null && isSuspiciousPackage(pm, pkg)) {
                    // Persist the detected package name
                    resultStore.setValue(pkg);
                    return true;
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Runs a decoded command through FileProbe.execOrNull, and null output means no hit. The
     * output must equal one of three decoded strings exactly under String.equals. A match is
     * reported through reportSpecial with the output as the detail.
     */
    public final boolean checkSystemProperty() {
        byte[] keyBytes = {};
        decodeBytes(keyBytes, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String bin = FileProbe.execOrNull(new String(keyBytes, charset).intern());
        if (bin == null) {
            return false;
        }

        byte[] firstBytes = {};
        decodeBytes(firstBytes, new byte[]{});
        // The candidates are tried one after another and the first equal one wins; once hit is
        // true, the remaining comparisons are skipped.
        boolean hit = bin.equals(new String(firstBytes, charset).intern());
        if (!hit) {
            byte[] secondBytes = {};
            decodeBytes(secondBytes, new byte[]{});
            hit = bin.equals(new String(secondBytes, charset).intern());
        }
        if (!hit) {
            byte[] thirdBytes = {};
            decodeBytes(thirdBytes, new byte[]{});
            hit = bin.equals(new String(thirdBytes, charset).intern());
        }

        if (hit) {
            byte[] fqcnBytes = {};
            decodeBytes(fqcnBytes, new byte[]{});
            String FQCN = new String(fqcnBytes, charset).intern();
            reportSpecial(FQCN, bin);
        }
        return hit;
    }

    /**
     * Reads an environment variable, splits it into directories, and reports the first directory
     * that contains a file named by the decoded tail. An unset variable gives false.
     */
    public final boolean checkPathEnv() {
        byte[] envBytes = {};
        decodeBytes(envBytes, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String pathEnv = System.getenv(new String(envBytes, charset).intern());
        if (pathEnv == null) return false;

        byte[] sepBytes = {-18};
        decodeBytes(sepBytes, new byte[]{});
        String sep = new String(sepBytes, charset).intern();
        // String.split treats sep as a regular expression and drops trailing empty pieces.
        String[] dirs = pathEnv.split(sep);

        for (String d : dirs) {
            byte[] tailBytes = {127, 61};
            decodeBytes(tailBytes, new byte[]{});
            Charset charset1 = StandardCharsets.UTF_8;
            String tail = new String(tailBytes, charset1).intern();
            // The first directory that holds the file is reported with the directory as the
            // detail, and this ends the scan.
            if (new File(d, tail).exists()) {
                byte[] fqcnBytes = {};
                decodeBytes(fqcnBytes, new byte[]{});
                String FQCN = new String(fqcnBytes, charset1).intern();
                reportEntry(FQCN, d);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a decoded file line by line and collects each line that contains the first token, or
     * both the second and third, or both the fourth and fifth. Collected lines are joined with
     * commas and reported once through reportSpecial.
     */
    public final boolean checkMountInfo() {
        StringBuilder sb = new StringBuilder();
        // sb lives outside the try, so lines collected before a read error are still reported; an
        // unreadable file simply yields no lines.
        try {
            byte[] pathBytes = {};
            decodeBytes(pathBytes, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            // try-with-resources closes the reader whether the loop finishes or throws.
            try (BufferedReader br = new BufferedReader(new FileReader(new String(pathBytes, charset).intern()))) {
                String ln;
                while ((ln = br.readLine()) != null) {
                    Charset charset1 = StandardCharsets.UTF_8;
                    byte[] firstBytes = {};
                    decodeBytes(firstBytes, new byte[]{});
                    boolean match = ln.contains(new String(firstBytes, charset1).intern());
                    if (!match) {
                        byte[] secondBytes = {};
                        decodeBytes(secondBytes, new byte[]{});
                        if (ln.contains(new String(secondBytes, charset1).intern())) {
                            byte[] thirdBytes = {};
                            decodeBytes(thirdBytes, new byte[]{});
                            match = ln.contains(new String(thirdBytes, charset1).intern());
                        }
                    }
                    if (!match) {
                        byte[] fourthBytes = {};
                        decodeBytes(fourthBytes, new byte[]{});
                        if (ln.contains(new String(fourthBytes, charset1).intern())) {
                            byte[] fifthBytes = {};
                            decodeBytes(fifthBytes, new byte[]{});
                            match = ln.contains(new String(fifthBytes, charset1).intern());
                        }
                    }

                    if (match) {
                        // The comma goes only between entries: two matching lines L1 and L2 give
                        // "L1,L2".
                        if (sb.length() > 0) sb.append(',');
                        sb.append(ln);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        if (sb.length() > 0) {
            byte[] fqcnBytes = {};
            decodeBytes(fqcnBytes, new byte[]{});
            String fqcn = new String(fqcnBytes, StandardCharsets.UTF_8).intern();
            reportSpecial(fqcn, sb.toString());
            return true;
        }
        return false;
    }

    /**
     * Build.TAGS is checked for a decoded marker, and on a hit the whole tag string becomes the
     * detail; null tags mean no hit.
     */
    public final boolean checkBuildTags() {
        String tags = android.os.Build.TAGS;
        boolean hit = false;
        if (tags != null) {
            byte[] markerBytes = {};
            decodeBytes(markerBytes, new byte[]{});
            hit = tags.contains(new String(markerBytes, StandardCharsets.UTF_8).intern());
        }
        if (hit) {
            byte[] fqcnBytes = {};
            decodeBytes(fqcnBytes, new byte[]{});
            String FQCN = new String(fqcnBytes, StandardCharsets.UTF_8).intern();
            reportEntry(FQCN, tags);
        }
        return hit;
    }

    /**
     * Runs the decoded prefix followed by key through FileProbe.execOrNull and compares the output
     * with expected using exact String.equals. Null output never matches.
     */
    public final boolean checkPropertyMatch(String key, String expected) {
        byte[] prefixBytes = {};
        decodeBytes(prefixBytes, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String val = FileProbe.execOrNull(new String(prefixBytes, charset).intern() + key);
        boolean hit = val != null && val.equals(expected);
        if (hit) {
            byte[] fqcnBytes = {};
            decodeBytes(fqcnBytes, new byte[]{});
            String FQCN = new String(fqcnBytes, charset).intern();
            byte[] sepBytes = {};
            decodeBytes(sepBytes, new byte[]{});
            // The detail is key, a decoded separator and expected rather than the raw output; the
            // two are equal whenever this branch runs.
            reportEntry(FQCN, key + new String(sepBytes, charset).intern() + expected);
        }
        return hit;
    }

    /**
     * Tries every base in groupOne against every prefix in groupFour through checkSuffixPath, and
     * the first existing path ends both loops. Two bases and three prefixes give up to six
     * existence checks.
     */
    public final boolean checkSuPaths() {
        for (String base : SuIndicators.groupOne) {
            if (checkSuffixPath(base)) return true;
        }
        return false;
    }

    /**
     * Returns true and reports when the decoded path does not exist, which is the inverse of the
     * existence test in checkFilePaths.
     */
    public final boolean checkFileMissing() {
        byte[] fileBytes = {};
        decodeBytes(fileBytes, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String suFile = new String(fileBytes, charset).intern();
        boolean miss = !new File(suFile).exists();
        if (miss) {
            byte[] fqcnBytes = {};
            decodeBytes(fqcnBytes, new byte[]{});
            String FQCN = new String(fqcnBytes, charset).intern();
            byte[] detailBytes = {};
            decodeBytes(detailBytes, new byte[]{});
            reportEntry(FQCN, new String(detailBytes, charset).intern());
        }
        return miss;
    }

    /**
     * Asks PackageManager to resolve two decoded content-provider authorities and reports one
     * fixed detail if either resolves. Exceptions, including a null package manager, give false.
     */
    public final boolean checkProviders(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            byte[] smBytes = {};
            decodeBytes(smBytes, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            String sm = new String(smBytes, charset).intern();
            ProviderInfo pi = pm.resolveContentProvider(sm, 0);

            PackageManager pm2 = ctx.getPackageManager();
            byte[] mgBytes = {};
            decodeBytes(mgBytes, new byte[]{});
            String mg = new String(mgBytes, charset).intern();
            ProviderInfo pi2 = pm2.resolveContentProvider(mg, 0);

            // Either authority is enough; both are resolved before this test, so the second lookup
            // runs even when the first succeeded.
            if (pi != null || pi2 != null) {
                byte[] fqcnBytes = {};
                decodeBytes(fqcnBytes, new byte[]{});
                String FQCN = new String(fqcnBytes, charset).intern();
                byte[] detailBytes = {};
                decodeBytes(detailBytes, new byte[]{});
                reportEntry(FQCN, new String(detailBytes, charset).intern());
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public final boolean checkDeepLinkAuthority(Context ctx) {
        try {
            byte[] nsBytes = {};
            decodeBytes(nsBytes, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            final String NS = new String(nsBytes, charset).intern();
            byte[] schemeBytes = {};
            decodeBytes(schemeBytes, new byte[]{});
            Uri.Builder ub = new Uri.Builder()
                    .scheme(new String(schemeBytes, charset).intern())
                    .authority(NS);
            byte[] pathBytes = {};
            decodeBytes(pathBytes, new byte[]{});
            Uri u = ub.path(new String(pathBytes, charset).intern()).build();
            byte[] actionBytes = {};
            decodeBytes(actionBytes, new byte[]{});
            Intent iv = new Intent(new String(actionBytes, charset).intern(), u);
            byte[] categoryBytes = {};
            decodeBytes(categoryBytes, new byte[]{});
            iv.addCategory(new String(categoryBytes, charset).intern());

            // 131136 is MATCH_ALL (131072) plus GET_RESOLVED_FILTER (64). The latter fills
            // ResolveInfo.filter, which the authority loop below reads.
            List<ResolveInfo> hits = ctx.getPackageManager()
                    .queryIntentActivities(iv, 131136);
            for (ResolveInfo r : hits) {
                // Entries without a resolved filter cannot be checked for authorities.
                if (r.filter == null) continue;

                Iterator<IntentFilter.AuthorityEntry> it = r.filter.authoritiesIterator();
                if (it != null) {
                    while (it.hasNext()) {
                        IntentFilter.AuthorityEntry ae = it.next();
                        // The comparison ignores case and looks only at each entry's host, not its
                        // port.
                        if (NS.equalsIgnoreCase(ae.getHost())) {
                            byte[] fBytes = {};
                            decodeBytes(fBytes, new byte[]{});
                            Charset charset1 = StandardCharsets.UTF_8;
                            String F = new String(fBytes, charset1).intern();
                            byte[] detailBytes = {};
                            decodeBytes(detailBytes, new byte[]{});
                            reportEntry(F, new String(detailBytes, charset1).intern());
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * For each prefix in groupTwo, runs prefix, a separator and feat through FileProbe.execOrNull,
     * and any non-null output counts as a hit. The report is built with a second decoded
     * separator, so the reported string can differ from the one that was run.
     */
    public final boolean checkPatternPath(String feat) {
        for (String prefix : SuIndicators.groupTwo) {
            byte[] sepBytes = {82};
            decodeBytes(sepBytes, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            String candidate = prefix + new String(sepBytes, charset).intern() + feat;
            String outStr = FileProbe.execOrNull(candidate);
            if (outStr != null) {
                byte[] fqcnBytes = {};
                decodeBytes(fqcnBytes, new byte[]{});
                String FQCN = new String(fqcnBytes, charset).intern();
                byte[] sep2Bytes = {-32};
                decodeBytes(sep2Bytes, new byte[]{});
                reportEntry(FQCN, prefix + new String(sep2Bytes, charset).intern() + feat);
                return true;
            }
        }
        return false;
    }

    /**
     * Four decoded key/value pairs go through checkPropertyMatch in fixed order. The first match
     * returns true and skips the rest, and checkPropertyMatch itself reports it.
     */
    public final boolean checkSuFiles() {
        Charset charset = StandardCharsets.UTF_8;
        byte[] key1 = {};
        decodeBytes(key1, new byte[]{});
        byte[] value1 = {};
        decodeBytes(value1, new byte[]{});
        if (checkPropertyMatch(new String(key1, charset).intern(), new String(value1, charset).intern())) {
            return true;
        }
        byte[] key2 = {};
        decodeBytes(key2, new byte[]{});
        byte[] value2 = {};
        decodeBytes(value2, new byte[]{});
        if (checkPropertyMatch(new String(key2, charset).intern(), new String(value2, charset).intern())) {
            return true;
        }
        byte[] key3 = {};
        decodeBytes(key3, new byte[]{});
        byte[] value3 = {};
        decodeBytes(value3, new byte[]{});
        if (checkPropertyMatch(new String(key3, charset).intern(), new String(value3, charset).intern())) {
            return true;
        }
        byte[] key4 = {};
        decodeBytes(key4, new byte[]{});
        byte[] value4 = {-39};
        decodeBytes(value4, new byte[]{});
        if (checkPropertyMatch(new String(key4, charset).intern(), new String(value4, charset).intern())) {
            return true;
        }
        return false;
    }

    /**
     * Appends sfx to each prefix in groupFour and reports the first full path that exists.
     */
    public final boolean checkSuffixPath(String sfx) {
        for (String binPath : SuIndicators.groupFour) {
            File f = new File(binPath + sfx);
            if (f.exists()) {
                byte[] fqcnBytes = {};
                decodeBytes(fqcnBytes, new byte[]{});
                reportEntry(new String(fqcnBytes, StandardCharsets.UTF_8).intern(), binPath + sfx);
                return true;
            }
        }
        return false;
    }

    /**
     * Reports name when canResolvePath finds it; the detail is the name passed in, not the
     * resolved path.
     */
    public final boolean checkBinaryPath(String name) {
        boolean exist = canResolvePath(name);
        if (exist) {
            byte[] fqcnBytes = {};
            decodeBytes(fqcnBytes, new byte[]{});
            String FQCN = new String(fqcnBytes, StandardCharsets.UTF_8).intern();
            reportEntry(FQCN, name);
        }
        return exist;
    }

    /**
     * Any exception from FileProbe.resolvePath is treated as not found.
     */
    public final boolean canResolvePath(String name) {
        try {
            if (FileProbe.resolvePath(name) != null) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Reports the first path in groupFive that File.canWrite allows for this process; a
     * nonexistent path yields false from canWrite.
     */
    public final boolean checkWritablePaths() {
        for (String path : SuIndicators.groupFive) {
            File f = new File(path);
            // canWrite only consults permissions; nothing is created or changed.
            if (f.canWrite()) {
                byte[] fqcnBytes = {};
                decodeBytes(fqcnBytes, new byte[]{});
                String FQCN = new String(fqcnBytes, StandardCharsets.UTF_8).intern();
                reportEntry(FQCN, path);
                return true;
            }
        }
        return false;
    }

    /**
     * Full pass producing three flags. rootResult comes from package, process, file, property,
     * provider and native checks. hookHit comes from native status, the first pattern probe and
     * checkSuFiles, and envHit from the emulator property, trace checks, inode ratio, mounts,
     * native markers, native hooks and the system-property command.
     */
    public void runChecks(Context ctx) {
        super.applyState(cachedResult =
            measure(() -> {
                // The single | evaluates both sides, unlike ||, so every check in these chains
                // runs and reports even after an earlier hit; switching to || would drop the later
                // reports.
                boolean hit = checkBuildTags() | checkNativeBinaries(ctx);
                byte[] keyBytes = {};
                decodeBytes(keyBytes, new byte[]{});
                Charset charset = StandardCharsets.UTF_8;
                String key = new String(keyBytes, charset).intern();
                byte[] valueBytes = {63};
                decodeBytes(valueBytes, new byte[]{});
                // Only an exact equal output from checkPropertyMatch for the decoded key and
                // one-byte value counts here.
                boolean fileHit = hit | checkPropertyMatch(key, new String(valueBytes, charset).intern())
                        | checkFilePaths() | checkSuPaths() | checkPathEnv();

                // rootValue is checked for null before unboxing, and only levels 2 and 3 add the
                // binary-name probe to fileHit.
                if (rootValue != null && (rootValue == 2 || rootValue == 3)) {
                    byte[] nameBytes = {-16, -87};
                    decodeBytes(nameBytes, new byte[]{});
                    fileHit |= checkBinaryPath(new String(nameBytes, charset).intern());
                }
                // All eleven checks after fileHit run because of the single |; their order affects
                // only the order of reports.
                boolean rootHit = fileHit | checkFileMissing() | checkWritablePaths() | checkRunningProcesses(ctx, false)
                        | checkSuBinaryPaths(false) | checkRootPackages(ctx, false) | checkUsageStats(ctx, false)
                        | checkNativeSignature() | checkIntegerFlag() | checkProviders(ctx) | checkDeepLinkAuthority(ctx)
                        | checkEnvProperty();
                boolean nativeStatus = checkNativeStatus();
                byte[] patternBytes = {-101, 126};
                decodeBytes(patternBytes, new byte[]{});
                boolean hookHit = nativeStatus | checkPatternPath(new String(patternBytes, charset).intern()) | checkSuFiles();
                byte[] suffixBytes = {};
                decodeBytes(suffixBytes, new byte[]{});
                boolean suffixHit = checkSuffixPath(new String(suffixBytes, charset).intern());
                byte[] binaryBytes = {};
                decodeBytes(binaryBytes, new byte[]{});
                boolean binaryHit = suffixHit | checkBinaryPath(new String(binaryBytes, charset).intern());
                byte[] pattern2Bytes = {};
                decodeBytes(pattern2Bytes, new byte[]{});
                // traceHit combines the second pattern probe, binaryHit (the suffix and
                // binary-name probes) and the flag file, and it feeds only envHit.
                boolean traceHit = checkPatternPath(new String(pattern2Bytes, charset).intern()) | binaryHit | checkFlagFile();

                // The probe activity is launched only when neither rootHit nor hookHit is set. If
                // rootHit is true the result is true without a launch; if only hookHit is true the
                // result is false and nothing is launched.
                boolean rootResult = !rootHit && !hookHit ? checkProbeActivity(ctx) : rootHit;
                boolean envHit = checkEmulatorProperty() | traceHit | checkInodeRatio() | checkMountInfo()
                        | checkNativeMarkers() | checkNativeHooks() | checkSystemProperty();

                // Each flag is the negation of its hit value, so a device with no hits yields
                // three true values.
                return new DetectionResult(!rootResult, !hookHit, !envHit);
            })
        );
    }

    /**
     * Draws a random seed and offset, asks the native a method for encoded data with them, and
     * decodes a Boolean through readBoolean with the same pair and a decoded key. Only true
     * reports a fixed detail; null or false means no hit.
     */
    public final boolean checkNativeStatus() {
        final Random.Default rnd = Random.Default;
        // ArraysKt.first takes the only byte of a one-byte array, and a new pair is drawn on every
        // call.
        byte seed = ArraysKt.first(rnd.nextBytes(1));
        byte offset = ArraysKt.first(rnd.nextBytes(1));

        BNatives natives = BNatives.a;
        // The returned bytes are opaque here; only readBoolean interprets them, with the same seed
        // and offset that were handed to the native call.
        byte[] encoded = natives.a(seed, offset);

        byte[] keyBytes = {};
        decodeBytes(keyBytes, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        Boolean found = readBoolean(encoded, seed, offset, new String(keyBytes, charset).intern());
        if (found != null && found) {
            byte[] fqcnBytes = {};
            decodeBytes(fqcnBytes, new byte[]{});
            String fqcn = new String(fqcnBytes, charset).intern();
            byte[] detailBytes = {};
            decodeBytes(detailBytes, new byte[]{});
            reportEntry(fqcn, new String(detailBytes, charset).intern());
            return true;
        }
        return false;
    }

    /**
     * Finds apps that answer a decoded intent action and reports when one of them ships both named
     * native libraries. It first looks in each app's extracted native-library directory, then
     * reads the zip entries of the APKs of apps with no extracted libraries. Any Throwable yields
     * false.
     */
    public final boolean checkZipEntries(Context ctx) {
        try {
            byte[] actionBytes = {};
            decodeBytes(actionBytes, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            Intent intent = new Intent(new String(actionBytes, charset).intern());
            // MATCH_ALL (131072) includes matches that default filtering would hide.
            List<ResolveInfo> resolved = ctx.getPackageManager().queryIntentActivities(intent, 131072);
            List<ResolveInfo> withoutLibs = new ArrayList<>();
            byte[] firstLibBytes = {};
            decodeBytes(firstLibBytes, new byte[]{});
            String firstLib = new String(firstLibBytes, charset).intern();
            byte[] secondLibBytes = {};
            decodeBytes(secondLibBytes, new byte[]{});
            String secondLib = new String(secondLibBytes, charset).intern();

            boolean found = false;
            for (ResolveInfo info : resolved) {
                if (info == null) continue;
                ActivityInfo activityInfo = info.activityInfo;
                if (activityInfo == null) continue;
                ApplicationInfo appInfo = activityInfo.applicationInfo;
                if (appInfo == null) continue;
                String nativeLibraryDir = appInfo.nativeLibraryDir;
                if (nativeLibraryDir == null) continue;

                File libDir = new File(nativeLibraryDir);
                File[] files;
                // files is assigned inside the condition and read only after the directory checks
                // pass. An unlistable or empty directory sends the app to withoutLibs.
                if (!libDir.exists() || !libDir.isDirectory() || (files = libDir.listFiles()) == null
                        || files.length <= 0) {
                    // No extracted libraries; the APK itself is inspected below
                    withoutLibs.add(info);
                    continue;
                }
                // Both files must exist in the same directory, since one alone does not count, and
                // the first app with both ends the scan.
                if (new File(libDir, firstLib).exists() && new File(libDir, secondLib).exists()) {
                    found = true;
                    break;
                }
            }

            // The APK pass runs only when no extracted directory matched, and only over the apps
            // collected in withoutLibs.
            if (!found) {
                for (ResolveInfo info : withoutLibs) {
                    String sourceDir = getSourceDir(info);
                    if (sourceDir == null) continue;
                    File apk = new File(sourceDir);
                    if (!apk.exists() || !apk.isFile()) continue;

                    ZipFile zip;
                    try {
                        // An APK that cannot be opened as a zip is skipped rather than failing the
                        // whole check.
                        zip = new ZipFile(apk);
                    } catch (Exception e) {
                        continue;
                    }
                    try {
                        Enumeration<? extends ZipEntry> entries = zip.entries();
                        boolean hasFirst = false;
                        boolean hasSecond = false;
                        while (entries.hasMoreElements()) {
                            String name = entries.nextElement().getName();
                            byte[] prefixBytes = {};
                            decodeBytes(prefixBytes, new byte[]{});
                            Charset charset1 = StandardCharsets.UTF_8;
                            // Only entries whose names start with the decoded prefix and end with
                            // the decoded suffix are considered.
                            if (!name.startsWith(new String(prefixBytes, charset1).intern())) continue;
                            byte[] suffixBytes = {};
                            decodeBytes(suffixBytes, new byte[]{});
                            if (!name.endsWith(new String(suffixBytes, charset1).intern())) continue;
                            int slash = name.lastIndexOf('/');
                            // Requires a slash that is not the last character. For "a/b/c" the
                            // last slash is at 3 and the file name is "c"; "a/b/" (slash at 3,
                            // length 4) is skipped.
                            if (slash < 0 || slash >= name.length() - 1) continue;
                            String fileName = name.substring(slash + 1);
                            // The two names may appear in any order and under different folders,
                            // but both flags must be set within one APK.
                            if (fileName.equals(firstLib)) {
                                hasFirst = true;
                            } else if (fileName.equals(secondLib)) {
                                hasSecond = true;
                            }
                            if (hasFirst && hasSecond) {
                                found = true;
                                break;
                            }
                        }
                    } catch (Exception ignored) {
                    } finally {
                        // Closed in finally so the file handle is released whether the scan
                        // matched, ended or threw.
                        try {
                            zip.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // Stops at the first APK that holds both libraries, so later APKs are not
                    // opened.
                    if (found) break;
                }
            }

            if (found) {
                byte[] fqcnBytes = {};
                decodeBytes(fqcnBytes, new byte[]{});
                String fqcn = new String(fqcnBytes, charset).intern();
                byte[] detailBytes = {};
                decodeBytes(detailBytes, new byte[]{});
                reportEntry(fqcn, new String(detailBytes, charset).intern());
                return true;
            }
        } catch (Throwable t) {
            return false;
        }
        return false;
    }

    /**
     * Asks FileProbe.invokeStaticInt for an integer under a decoded key and reports when it equals
     * 1; any other value is no hit.
     */
    public final boolean checkFlagFile() {
        byte[] keyBytes = {};
        decodeBytes(keyBytes, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String keyFs = new String(keyBytes, charset).intern();
        // Integer.equals compares by value with the boxed 1, so 1 is the only value that counts.
        boolean exists = Integer.valueOf(FileProbe.invokeStaticInt(keyFs)).equals(1);
        if (exists) {
            byte[] fqBytes = {};
            decodeBytes(fqBytes, new byte[]{});
            String FQ = new String(fqBytes, charset).intern();
            byte[] detailBytes = {};
            decodeBytes(detailBytes, new byte[]{});
            reportEntry(FQ, new String(detailBytes, charset).intern());
            return true;
        }
        return false;
    }

    /**
     * Tries to start an explicitly named activity of a decoded package. A start without an
     * exception is reported as a hit, while any exception, such as the activity not existing,
     * gives false.
     */
    public final boolean checkProbeActivity(Context ctx) {
        Intent intent = new Intent();
        byte[] pkgBytes = {};
        decodeBytes(pkgBytes, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String pkg = new String(pkgBytes, charset).intern();
        byte[] classBytes = {};
        decodeBytes(classBytes, new byte[]{});
        intent.setClassName(
                pkg,
                new String(classBytes, charset).intern()
        );
        // FLAG_ACTIVITY_NEW_TASK allows starting an activity from a non-activity Context such as
        // an Application; without it startActivity can throw on such contexts.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
        );

        try {
            // Only the absence of an exception is checked here; what the started activity does
            // afterwards is not observed.
            ctx.startActivity(intent);
            byte[] fqBytes = {};
            decodeBytes(fqBytes, new byte[]{});
            String FQ = new String(fqBytes, charset).intern();
            byte[] detailBytes = {};
            decodeBytes(detailBytes, new byte[]{});
            reportEntry(FQ, new String(detailBytes, charset).intern());
            return true;
        } catch (Exception ignored) {}

        return false;
    }

    /**
     * Reads daily usage statistics and matches package names in the same order as
     * checkRunningProcesses: noEntries when high, then entries, then one decoded marker. An absent
     * service, null stats or a SecurityException gives false.
     */
    public final boolean checkUsageStats(Context ctx, boolean high) {
        byte[] fqcnBytes = {};
        decodeBytes(fqcnBytes, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        final String FQCN = new String(fqcnBytes, charset).intern();
        byte[] serviceBytes = {};
        decodeBytes(serviceBytes, new byte[]{});
        UsageStatsManager usm = (UsageStatsManager) ctx.getSystemService(new String(serviceBytes, charset).intern());
        if (usm == null) return false;

        long end = System.currentTimeMillis();
        // 1_000_000L * 100L is 100,000,000 ms, about 27.8 hours, so with end at 200,000,000 the
        // window starts at 100,000,000. Both factors are long, so the product is computed in long
        // arithmetic.
        long start = end - 1_000_000L * 100L;
        List<UsageStats> stats;
        try {
            stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, start, end);
            if (stats == null) return false;
        } catch (SecurityException se) {
            return false;
        }

        // Several buckets can list the same package, but the first match returns, so a repeated
        // package is never reported twice.
        for (UsageStats us : stats) {
            String pkg = us.getPackageName();
            if (pkg == null) continue;

            if (high) {
                for (String k : SuIndicators.noEntries) {
                    if (pkg.contains(k)) {
                        String tag = pkg;
                        if (!legacyMode) {
                            byte[] tagBytes = {};
                            decodeBytes(tagBytes, new byte[]{});
                            tag = new String(tagBytes, StandardCharsets.UTF_8).intern();
                        }
                        reportSpecial(FQCN, tag);
                        return true;
                    }
                }
            }

            for (String k : SuIndicators.entries) {
                if (pkg.contains(k)) {
                    String tag = pkg;
                    if (!legacyMode) {
                        byte[] tagBytes = {};
                        decodeBytes(tagBytes, new byte[]{});
                        tag = new String(tagBytes, StandardCharsets.UTF_8).intern();
                    }
                    reportEntry(FQCN, tag);
                    return true;
                }
            }

            byte[] markerBytes = {};
            decodeBytes(markerBytes, new byte[]{});
            Charset charset1 = StandardCharsets.UTF_8;
            if (pkg.contains(new String(markerBytes, charset1).intern())) {
                String tag = pkg;
                if (!legacyMode) {
                    byte[] tagBytes = {};
                    decodeBytes(tagBytes, new byte[]{});
                    tag = new String(tagBytes, charset1).intern();
                }
                reportEntry(FQCN, tag);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs three decoded commands through FileProbe.execOrNull and searches each output for
     * noEntries tokens (when high), entries tokens and a decoded marker, in that order. The first
     * match reports the command and returns, and null output moves on to the next command.
     */
    public final boolean checkSuBinaryPaths(boolean high) {
        byte[] fqcnBytes = {};
        decodeBytes(fqcnBytes, new byte[]{});
        String[] tokens = new String[3];
        Charset charset = StandardCharsets.UTF_8;
        String FQCN = new String(fqcnBytes, charset).intern();
        byte[] firstBytes = {46, 2};
        decodeBytes(firstBytes, new byte[]{});
        tokens[0] = new String(firstBytes, charset).intern();
        byte[] secondBytes = {};
        decodeBytes(secondBytes, new byte[]{});
        tokens[1] = new String(secondBytes, charset).intern();
        byte[] thirdBytes = {};
        decodeBytes(thirdBytes, new byte[]{});
        tokens[2] = new String(thirdBytes, charset).intern();

        // Commands run in token order 0, 1, 2, and the loop ends at the first reported match.
        for (int i = 0; i < 3; i++) {
            String binPath = tokens[i];
            String out = FileProbe.execOrNull(binPath);
            if (out == null) continue;

            if (high) {
                for (String k : SuIndicators.noEntries) {
                    if (out.contains(k)) {
                        // In legacyMode the detail is the command, a separator and the matched
                        // token k; otherwise it is the command alone.
                        if (legacyMode) {
                            byte[] sepBytes = {-71};
                            decodeBytes(sepBytes, new byte[]{});
                            binPath = binPath + new String(sepBytes, StandardCharsets.UTF_8).intern() + k;
                        }
                        reportSpecial(FQCN, binPath);
                        return true;
                    }
                }
            }

            for (String k : SuIndicators.entries) {
                if (out.contains(k)) {
                    if (legacyMode) {
                        byte[] sepBytes = {13};
                        decodeBytes(sepBytes, new byte[]{});
                        binPath = binPath + new String(sepBytes, StandardCharsets.UTF_8).intern() + k;
                    }
                    reportEntry(FQCN, binPath);
                    return true;
                }
            }

            byte[] markerBytes = {};
            decodeBytes(markerBytes, new byte[]{});
            Charset charset1 = StandardCharsets.UTF_8;
            if (out.contains(new String(markerBytes, charset1).intern())) {
                // In the marker branch the appended text is a separate decoded tail rather than a
                // matched token.
                if (legacyMode) {
                    byte[] sepBytes = {16};
                    decodeBytes(sepBytes, new byte[]{});
                    String sep = new String(sepBytes, charset1).intern();
                    byte[] tailBytes = {};
                    decodeBytes(tailBytes, new byte[]{});
                    binPath = binPath + sep + new String(tailBytes, charset1).intern();
                }
                reportEntry(FQCN, binPath);
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether an installed non-system package has one particular shape: component counts,
     * requested permissions and APK size must all fit. A match is reported twice, once with the
     * set number and once with the package name or its label. Any exception gives false.
     */
    public final boolean isSuspiciousPackage(PackageManager pm, String pkg) {
        String pkgDecoded = pkg;
        try {
            // 4111 is GET_ACTIVITIES (1) + GET_RECEIVERS (2) + GET_SERVICES (4) + GET_PROVIDERS
            // (8) + GET_PERMISSIONS (4096), filling the arrays read below.
            PackageInfo pi = pm.getPackageInfo(pkg, 4111);
            if (pi == null) {
                return false;
            }

            ApplicationInfo appInfo = pi.applicationInfo;
            if (appInfo == null) {
                return false;
            }

            // Bit 1 is ApplicationInfo.FLAG_SYSTEM, so system packages never match.
            if ((appInfo.flags & 1) != 0) {
                return false;
            }

            ActivityInfo[] activities = pi.activities;
            ServiceInfo[] services = pi.services;
            ActivityInfo[] receivers = pi.receivers;
            ProviderInfo[] providers = pi.providers;

            // The package manager leaves a component array null when the package declares none of
            // that kind, so a package lacking any of the four kinds is rejected.
            if (activities == null || services == null || receivers == null || providers == null) {
                return false;
            }

            // Requires exactly two activities, one receiver, one provider, and one or two
            // services; any other count rejects the package.
            if (activities.length != 2 || receivers.length != 1 || providers.length != 1 || (services.length != 2 && services.length != 1)) {
                return false;
            }

            String[] permissions = pi.requestedPermissions;
            // At least eight requested permissions are needed before the set comparison runs.
            if (permissions == null || permissions.length < 8) {
                return false;
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] permissionBuffer1 = {};
            decodeBytes(permissionBuffer1, new byte[]{});
            String permission1 = new String(permissionBuffer1, charset).intern();

            byte[] permissionBuffer2 = {};
            decodeBytes(permissionBuffer2, new byte[]{});
            String permission2 = new String(permissionBuffer2, charset).intern();

            byte[] permissionBuffer3 = {};
            decodeBytes(permissionBuffer3, new byte[]{});
            String permission3 = new String(permissionBuffer3, charset).intern();

            byte[] permissionBuffer4 = {};
            decodeBytes(permissionBuffer4, new byte[]{});
            String permission4 = new String(permissionBuffer4, charset).intern();

            byte[] permissionBuffer5 = {};
            decodeBytes(permissionBuffer5, new byte[]{});
            String permission5 = new String(permissionBuffer5, charset).intern();

            byte[] permissionBuffer6 = {};
            decodeBytes(permissionBuffer6, new byte[]{});
            String permission6 = new String(permissionBuffer6, charset).intern();

            byte[] permissionBuffer7 = {};
            decodeBytes(permissionBuffer7, new byte[]{});
            String permission7 = new String(permissionBuffer7, charset).intern();

            byte[] permissionBuffer8 = {};
            decodeBytes(permissionBuffer8, new byte[]{});
            String permission8 = new String(permissionBuffer8, charset).intern();

            byte[] extraBuffer1 = {};
            decodeBytes(extraBuffer1, new byte[]{});
            String extra1 = new String(extraBuffer1, charset).intern();

            byte[] extraBuffer2 = {};
            decodeBytes(extraBuffer2, new byte[]{});
            String extra2 = new String(extraBuffer2, charset).intern();

            // set1 and set2 are built from nine names and set3 from eight. containsAll needs every
            // member present, and extra requested permissions do not matter.
            Set<String> set1 = new HashSet<>(Arrays.asList(permission1, permission2, extra1, permission3, permission4,
                    permission5, extra2, permission7, permission8));

            byte[] extraBuffer3 = {};
            decodeBytes(extraBuffer3, new byte[]{});
            String extra3 = new String(extraBuffer3, charset).intern();

            Set<String> set2 = new HashSet<>(Arrays.asList(permission1, permission2, extra3, permission3, permission4,
                    permission5, permission6, permission7, permission8));

            byte[] extraBuffer4 = {};
            decodeBytes(extraBuffer4, new byte[]{});
            String extra4 = new String(extraBuffer4, charset).intern();

            Set<String> set3 = new HashSet<>(Arrays.asList(permission1, permission4, permission8, permission5, permission7,
                    permission6, extra4, permission3));

            Set<String> permissionSet = new HashSet<>(Arrays.asList(pi.requestedPermissions));

            // All three containsAll tests run, and the classification below takes the first true
            // one.
            boolean containsSet1 = permissionSet.containsAll(set1);
            boolean containsSet2 = permissionSet.containsAll(set2);
            boolean containsSet3 = permissionSet.containsAll(set3);

            if (!containsSet1 && !containsSet2 && !containsSet3) {
                return false;
            }

            // When several sets match, set 1 wins over 2 and 2 over 3.
            String classification;
            if (containsSet1) {
                classification = String.valueOf(1);
            } else if (containsSet2) {
                classification = String.valueOf(2);
            } else {
                classification = String.valueOf(3);
            }

            String sourceDir = appInfo.sourceDir;
            // Size is in whole KiB after integer division: 30,720 bytes gives 30 and 41,983 gives
            // 40, both inside 20 to 40, while 41,984 gives 41 and fails. The second range, 9216 to
            // 20480 KiB, is 9 to 20 MiB. A null sourceDir makes new File throw, and the catch
            // turns that into false.
            long fileSizeKB = new File(sourceDir).length() / 1024;
            if ((fileSizeKB >= 20 && fileSizeKB <= 40) || (fileSizeKB >= 9216 && fileSizeKB <= 20480)) {
                byte[] cachedFQCNBuffer = {};
                decodeBytes(cachedFQCNBuffer, new byte[]{});
                // First of two reports, with the set number as the detail.
                reportEntry(new String(cachedFQCNBuffer, charset).intern(), classification);

                byte[] cachedFQCNBuffer2 = {};
                decodeBytes(cachedFQCNBuffer2, new byte[]{});
                String FQCN = new String(cachedFQCNBuffer2, charset).intern();

                // Without legacyMode the package name is replaced by a decoded label, as in the
                // other package checks.
                if (!legacyMode) {
                    byte[] pkgBuffer = {};
                    decodeBytes(pkgBuffer, new byte[]{});
                    pkgDecoded = new String(pkgBuffer, charset).intern();
                }

                reportEntry(FQCN, pkgDecoded);
                return true;
            }
        } catch (Exception e) {
            /* ignore */
        }

        return false;
    }

    /**
     * Maps package names to APK paths, skipping packages that findAppInfo cannot find or that have
     * no sourceDir, and keeps the input order. Three names with one uninstalled give a two-element
     * array.
     */
    public final String[] getSourceDirs(Context ctx, String[] packages) {
        List<String> dirs = new ArrayList<>();
        for (String pkg : packages) {
            ApplicationInfo info = findAppInfo(ctx, pkg);
            if (info != null) {
                String sourceDir = info.sourceDir;
                if (sourceDir != null) {
                    dirs.add(sourceDir);
                }
            }
        }
        return dirs.toArray(new String[dirs.size()]);
    }

    /**
     * Reads a JVM property through System.getProperty and lowercases it with Locale.ROOT, so
     * matching does not depend on the device language. When it contains the decoded marker, it
     * reports the key, a separator and the original value through reportEntry.
     */
    public final boolean checkEnvProperty() {
        try {
            byte[] keyBytes = {};
            decodeBytes(keyBytes, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            String key = new String(keyBytes, charset).intern();
            String value = System.getProperty(key);
            // TextUtils.isEmpty also rejects an empty value, so only non-empty values are
            // lowercased and searched.
            if (value != null && !TextUtils.isEmpty(value)) {
                String lower = value.toLowerCase(Locale.ROOT);
                byte[] markerBytes = {};
                decodeBytes(markerBytes, new byte[]{});
                if (lower.contains(new String(markerBytes, charset).intern())) {
                    byte[] entityBytes = {};
                    decodeBytes(entityBytes, new byte[]{});
                    String entity = new String(entityBytes, charset).intern();
                    byte[] sepBytes = {};
                    decodeBytes(sepBytes, new byte[]{});
                    String details = key + new String(sepBytes, charset).intern() + value;
                    reportEntry(entity, details);
                    return true;
                }
            }
        } catch (Exception ignored) {
            /* ignore */
        }
        return false;
    }

    /**
     * Uses the same lookup and match as checkEnvProperty with its own decoded key and marker, but
     * reports through reportSpecial, so a hit counts toward envHit in runChecks.
     */
    public final boolean checkEmulatorProperty() {
        try {
            byte[] keyBytes = {};
            decodeBytes(keyBytes, new byte[]{});
            Charset charset = StandardCharsets.UTF_8;
            String key = new String(keyBytes, charset).intern();
            String value = System.getProperty(key);
            if (value != null && !TextUtils.isEmpty(value)) {
                String lower = value.toLowerCase(Locale.ROOT);
                byte[] markerBytes = {};
                decodeBytes(markerBytes, new byte[]{});
                if (lower.contains(new String(markerBytes, charset).intern())) {
                    byte[] entityBytes = {};
                    decodeBytes(entityBytes, new byte[]{});
                    String entity = new String(entityBytes, charset).intern();
                    byte[] sepBytes = {};
                    decodeBytes(sepBytes, new byte[]{});
                    String details = key + new String(sepBytes, charset).intern() + value;
                    reportSpecial(entity, details);
                    return true;
                }
            }
        } catch (Exception ignored) {
            /* ignore */
        }
        return false;
    }

    /**
     * Reports the key, a separator and the value when FileProbe.invokeStaticInt returns 1; the
     * detail is built by string concatenation of the boxed value.
     */
    public final boolean checkIntegerFlag() {
        byte[] keyBytes = {};
        decodeBytes(keyBytes, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String keySys = new String(keyBytes, charset).intern();
        Integer getInt = FileProbe.invokeStaticInt(keySys);

        if (getInt.equals(1)) {
            byte[] fqcnBytes = {};
            decodeBytes(fqcnBytes, new byte[]{});
            String fqcn = new String(fqcnBytes, charset).intern();
            byte[] sepBytes = {};
            decodeBytes(sepBytes, new byte[]{});
            String message = keySys + new String(sepBytes, charset).intern() + getInt;
            reportEntry(fqcn, message);
            return true;
        }
        return false;
    }

    /**
     * Calls the native l method with a fresh random seed and offset. readInts decodes an int
     * array, and a non-empty array goes to addInts instead of through reportEntry; null or empty
     * means no hit.
     */
    public final boolean checkNativeMarkers() {
        final Random.Default rnd = Random.Default;
        byte seed = ArraysKt.first(rnd.nextBytes(1));
        byte offset = ArraysKt.first(rnd.nextBytes(1));

        BNatives natives = BNatives.a;
        byte[] encoded = natives.l(seed, offset);

        byte[] keyBytes = {};
        decodeBytes(keyBytes, new byte[]{});
        int[] values = readInts(encoded, seed, offset, new String(keyBytes, StandardCharsets.UTF_8).intern());
        if (values != null && values.length > 0) {
            addInts(values);
            return true;
        }
        return false;
    }

    /**
     * Same flow as checkNativeMarkers, but with the native q call.
     */
    public final boolean checkNativeHooks() {
        final Random.Default rnd = Random.Default;
        byte seed = ArraysKt.first(rnd.nextBytes(1));
        byte offset = ArraysKt.first(rnd.nextBytes(1));

        BNatives natives = BNatives.a;
        byte[] encoded = natives.q(seed, offset);

        byte[] keyBytes = {};
        decodeBytes(keyBytes, new byte[]{});
        int[] values = readInts(encoded, seed, offset, new String(keyBytes, StandardCharsets.UTF_8).intern());
        if (values != null && values.length > 0) {
            addInts(values);
            return true;
        }
        return false;
    }

    /**
     * Makes two native round trips. b yields a package list through readStrings, getSourceDirs
     * maps it to APK paths, encodeArray packs those, and c returns data that readBoolean decodes;
     * true reports a fixed detail. A null package list returns false before the second call.
     */
    public final boolean checkNativeBinaries(Context ctx) {
        final Random.Default rnd = Random.Default;
        byte seed = ArraysKt.first(rnd.nextBytes(1));
        byte offset = ArraysKt.first(rnd.nextBytes(1));

        BNatives natives = BNatives.a;
        byte[] encoded = natives.b(seed, offset);

        byte[] keyAlBytes = {};
        decodeBytes(keyAlBytes, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        String keyAl = new String(keyAlBytes, charset).intern();
        String[] packages = readStrings(encoded, seed, offset, keyAl);
        if (packages != null) {
            String[] dirs = getSourceDirs(ctx, packages);
            // The same seed and offset from the start of the method go into encodeArray, c and
            // readBoolean.
            byte[] enc = natives.c(encodeArray(dirs, seed, offset), seed, offset);
            byte[] keyCpBytes = {};
            decodeBytes(keyCpBytes, new byte[]{});
            String keyCp = new String(keyCpBytes, charset).intern();
            Boolean ok = readBoolean(enc, seed, offset, keyCp);
            if (ok != null && ok) {
                byte[] fqcnBytes = {};
                decodeBytes(fqcnBytes, new byte[]{});
                String fqcn = new String(fqcnBytes, charset).intern();
                byte[] detailBytes = {};
                decodeBytes(detailBytes, new byte[]{});
                reportEntry(fqcn, new String(detailBytes, charset).intern());
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as checkNativeStatus, using the native m call.
     */
    public final boolean checkNativeSignature() {
        final Random.Default rnd = Random.Default;
        byte seed = ArraysKt.first(rnd.nextBytes(1));
        byte offset = ArraysKt.first(rnd.nextBytes(1));

        BNatives natives = BNatives.a;
        byte[] encoded = natives.m(seed, offset);

        byte[] keyBytes = {};
        decodeBytes(keyBytes, new byte[]{});
        Charset charset = StandardCharsets.UTF_8;
        Boolean found = readBoolean(encoded, seed, offset, new String(keyBytes, charset).intern());
        if (found != null && found) {
            byte[] fqcnBytes = {};
            decodeBytes(fqcnBytes, new byte[]{});
            String fqcn = new String(fqcnBytes, charset).intern();
            byte[] detailBytes = {};
            decodeBytes(detailBytes, new byte[]{});
            reportEntry(fqcn, new String(detailBytes, charset).intern());
            return true;
        }
        return false;
    }

    /**
     * Compares the inode numbers of two decoded paths. Each stat is tried on its own, so a failing
     * one leaves its value at 0 without skipping the other.
     */
    public final boolean checkInodeRatio() {
        long low = 0, high = 0;
        try {
            byte[] firstPath = {};
            decodeBytes(firstPath, new byte[]{});
            StructStat s1 = Os.stat(new String(firstPath, StandardCharsets.UTF_8).intern());
            // st_ino is the inode number reported by stat.
            if (s1 != null) low = s1.st_ino;
        } catch (Exception ignored) {
        }
        try {
            byte[] secondPath = {};
            decodeBytes(secondPath, new byte[]{});
            StructStat s2 = Os.stat(new String(secondPath, StandardCharsets.UTF_8).intern());
            if (s2 != null) high = s2.st_ino;
        } catch (Exception ignored) {
        }
        // Math.max(low, 1) prevents division by zero when the first stat failed. With integer
        // division, 2,000,000 over 100 gives 20,000, which is above 0x2710 (10,000) and is
        // reported; 900,000 over 100 gives 9,000 and is not.
        long ratio = high / Math.max(low, 1L);
        if (ratio > 0x00002710) {
            byte[] fqcnBytes = {};
            decodeBytes(fqcnBytes, new byte[]{});
            String fqcn = new String(fqcnBytes, StandardCharsets.UTF_8).intern();
            // The detail is the ratio in decimal, for example "20000".
            reportSpecial(fqcn, String.valueOf(ratio));
            return true;
        }
        return false;
    }

}
