/*
 * Holds one host's pinning settings in final fields, filled in through a nested Builder. The
 * Builder constructor rejects a null hostname and runs validatePins on the pins. Optional values
 * are then set through chained setters, and build copies every Builder value into a new PinConfig.
 * Exception messages come from byte arrays that first pass through decrypt, a state-machine
 * routine that combines a data array with a key array in place. Arrays are stored and returned by
 * reference, so the caller, the Builder and every PinConfig built from it share the same arrays.
 */
package app.broadcast;

import app.settings.ModularMath;
import app.settings.ArithmeticHelper;
import app.settings.SumHelper;
import app.settings.SumMath;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class PinConfig {
    public final String hostname;
    /**
     * Checked by the Builder: the array is non-empty and each entry Base64-decodes to exactly 32
     * bytes.
     */
    public final String[] pins;
    public final String algorithm;
    /**
     * Starts as true in the Builder unless setPinningEnabled changes it.
     */
    public final boolean pinningEnabled;
    public final FilterSpec reporter;
    public final String[][] pinChains;
    public final String[] primaryPins;
    public final String[] secondaryPins;
    public final String[] excludedHosts;
    /**
     * Starts as false in the Builder unless setReportOnly changes it.
     */
    public final boolean reportOnly;
    /**
     * Comes from Builder.setPins, not from the pins given to the Builder constructor.
     */
    public final String[] backupPins;

    /**
     * Copies each value through the Builder's getters and runs no checks of its own. Validation
     * happens only once, in the Builder constructor, so values stored later through setters are
     * never checked.
     */
    public PinConfig(Builder builder) {
        this.hostname = builder.getHostname();
        this.pins = builder.getPins();
        this.algorithm = builder.getAlgorithm();
        this.backupPins = builder.getBackupPins();
        this.primaryPins = builder.getPrimaryPins();
        this.secondaryPins = builder.getSecondaryPins();
        this.pinChains = builder.getPinChains();
        this.excludedHosts = builder.getExcludedHosts();
        this.reporter = builder.getReporter();
        this.pinningEnabled = builder.isPinningEnabled();
        this.reportOnly = builder.isReportOnly();
    }

    public String getHostname() {
        return hostname;
    }

    /**
     * Returns the stored array itself, so changing an element is seen by every holder of the
     * array.
     */
    public String[] getPins() {
        return pins;
    }

    public boolean isPinningEnabled() {
        return pinningEnabled;
    }

    public boolean isReportOnly() {
        return reportOnly;
    }

    public String[] getPrimaryPins() {
        return primaryPins;
    }

    public String[] getSecondaryPins() {
        return secondaryPins;
    }

    public FilterSpec getReporter() {
        return reporter;
    }

    public String[] getBackupPins() {
        return backupPins;
    }

    public String[][] getPinChains() {
        return pinChains;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String[] getExcludedHosts() {
        return excludedHosts;
    }

    /**
     * Mutable holder for PinConfig values. hostname and pins are fixed at construction, and the
     * other values change through setters that return this so calls can be chained.
     */
    public static class Builder {
        public final String hostname;
        public final String[] pins;
        public boolean pinningEnabled;
        public boolean reportOnly;
        public String[] backupPins;
        public String algorithm;
        public String[] primaryPins;
        public String[] secondaryPins;
        public String[][] pinChains;
        public String[] excludedHosts;
        public FilterSpec reporter;

        /**
         * The flag defaults are set first. A null hostname is reported before any pin problem,
         * because validatePins runs only after the hostname check.
         */
        public Builder(String hostname, String[] pins) {
            this.pinningEnabled = true;
            this.reportOnly = false;
            if (hostname == null) {
                byte[] message = {};
                // The message bytes go through decrypt in place before they are read as UTF-8, and
                // intern returns the pooled instance of the resulting string.
                decrypt(message, new byte[]{});
                throw new IllegalArgumentException(new String(message, StandardCharsets.UTF_8).intern());
            }
            validatePins(pins);
            this.hostname = hostname;
            this.pins = pins;
        }

        /** Reverses the obfuscation of {@code data} in place, using {@code key}. */
        public static void decrypt(byte[] data, byte[] key) {
            // source aliases data, so every write through buffer changes the caller's array.
            // Writes through keyBuffer likewise change the caller's key, and nothing is returned.
            byte[] source = data;
            byte[] buffer = null;
            // Each pass of the loop derives branch from state through bit mixing and
            // ArithmeticHelper.apply, runs one case, and sets the next state. The loop ends only
            // through the case that returns.
            int state = -585497720;
            int position = 0;
            int offset = 0;
            int remaining = 0;
            byte[] keyBuffer = null;
            while (true) {
                int stateBits = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
                int stateHigh = state >>> 8;
                int stateMix = ~((~stateHigh | 0xf1cb17fb | stateBits) - (stateHigh & 0xf1cb17fb | stateBits));
                int selector = -1081514022 - (stateMix & 2 | -10362931 - stateMix);
                int branch = ArithmeticHelper.apply(selector | 0xe67a7917, 2, selector, -428181225);
                // This gives state a default that most cases overwrite. flag starts at 1 on every
                // pass, and only the cases that test a bound clear it.
                state = 2100390411;
                int flag = 1;
                switch (branch) {
                    case -1819084085:
                        {
                            // Handles one tail byte. Both index forms reduce to length - position,
                            // and 2*(k|v) - k - v equals k XOR v. So data[length-position] is
                            // XORed with key[length-position]; for length 10 and position 1, index
                            // 9 is used.
                            int length = buffer.length;
                            int negPosition = 0 - position;
                            int valueLength = buffer.length;
                            int valueOffset = 0 - negPosition;
                            byte value = buffer[(valueLength & ~valueOffset) - (~valueLength & valueOffset)];
                            int keyLength = buffer.length;
                            byte keyByte = keyBuffer[(keyLength | negPosition) - (~negPosition & 0x9bfb9859 & keyLength)
                                    + ((0x9bfb9859 | negPosition) & keyLength)];
                            buffer[(length | negPosition) * 2 - (length ^ negPosition)] = (byte) ((byte) ((byte) ((byte) 2 * (byte) (keyByte | value))
                                    - (byte) keyByte) - (byte) value);
                            // For position 1, 2 or 3 this gives 0, 1 or 2, so remaining is one
                            // below position. For example, position 1 gives 4 - (4 | 0) = 0.
                            remaining = 4 - (5 - position | position & 2);
                            long current = position;
                            long limit = 2;
                            // Continues while position is below 2. Otherwise the case breaks to
                            // the shared state assignment after the switch.
                            int below = (current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1;
                            if (below != 0) {
                                state = 2100390411;
                            } else {
                                state = -897645243;
                            }
                            if (below != 0) {
                                continue;
                            }
                            break;
                        }
                    case -1350640889:
                        {
                            // length + (-(length % 4)) reduces to the number of bytes in whole
                            // 4-byte words. For example, length 10 gives 8 and length 3 gives 0. A
                            // result of 0 or less clears flag and selects the other next state.
                            int length = data.length;
                            int negRemainder = 0 - data.length % 4;
                            if ((length | negRemainder) - (~negRemainder & 0x3831aa16 & length) + ((0x3831aa16 | negRemainder) & length) <= 0) {
                                flag = 0;
                            }
                            state = flag != 0 ? -897645243 : 1251644638;
                            if (flag != 0) {
                                state = -1469476344;
                            }
                            // This is the only place buffer, keyBuffer and offset are set up. Any
                            // case that uses them must run after this one.
                            keyBuffer = key;
                            buffer = source;
                            offset = 0;
                            continue;
                        }
                    case -477594107:
                        {
                            // Both reads use the same index, length - position. With negatedByte =
                            // -c, the arithmetic reduces to 2c as a byte, so the key byte is
                            // doubled in place; for example, 3 becomes 6.
                            int length = buffer.length;
                            int negPosition = 0 - position;
                            int keyIndex = (length | negPosition) - (~negPosition & 0xe14783f0 & length) + ((0xe14783f0 | negPosition) & length);
                            byte current = keyBuffer[keyIndex];
                            int otherLength = buffer.length;
                            byte other = keyBuffer[(negPosition | otherLength) * 2 - (otherLength ^ negPosition)];
                            int negatedByte = (byte) 0 - (byte) current;
                            int combined = negatedByte | other;
                            keyBuffer[keyIndex] = (byte) ((byte) ((byte) combined - (byte) ((byte) 2 * (byte) negatedByte))
                                    + (byte) (other ^ negatedByte ^ combined));
                            state = -1057239115;
                            continue;
                        }
                    case 769572960:
                        return;
                    case 783648904:
                        {
                            // When offset is a multiple of 4, this gives offset+3, and index2 and
                            // index1 give offset+2 and offset+1. offset starts at 0 and the update
                            // below adds 4, so this always holds.
                            int index3 = offset + 4 + (-1 - offset | 0xfffffffc);
                            byte keyTop = (byte) keyBuffer[index3];
                            int keyTopBits = (keyTop & 0x1000000) * (keyTop | 0x1000000) + (keyTop & 0xfeffffff) * (~keyTop & 0x1000000);
                            int offsetBit = offset & 2;
                            int index2 = offset + 2 - offsetBit;
                            int keyByte2 = keyBuffer[index2] & 0xff;
                            int keyShifted2 = keyByte2 * (~keyByte2 & 0x10000);
                            int keyUpper = ~((keyTopBits | (~keyShifted2 | 0x1bdaa809)) - (keyShifted2 & 0x1bdaa809 | keyTopBits));
                            int index1 = offset + 1 - (offset & 1);
                            int keyByte1 = keyBuffer[index1] & 0xff;
                            int keyShifted1 = keyByte1 * (~keyByte1 & 0x100);
                            int keyPartial = ~((keyUpper | (~keyShifted1 | 0x4f34c9ef)) - (keyShifted1 & 0x4f34c9ef | keyUpper));
                            int keyByte0 = keyBuffer[offset] & 0xff;
                            // The key bytes at offset..offset+3 are combined into one int. The
                            // data word below is built the same way from buffer, and the result is
                            // written back low byte first.
                            int keyWord = SumHelper.add(keyPartial, keyByte0, 1, -1 - keyPartial | -1 - keyByte0);
                            byte dataTop = (byte) buffer[index3];
                            int dataTopBits = (dataTop & 0x1000000) * (dataTop | 0x1000000) + (dataTop & 0xfeffffff) * (~dataTop & 0x1000000);
                            int dataByte2 = buffer[index2] & 0xff;
                            int dataShifted2 = dataByte2 * (~dataByte2 & 0x10000);
                            int dataUpper = SumMath.add(~dataTopBits & 0x622bed86 & dataShifted2, dataShifted2, dataTopBits, (0x622bed86 | dataTopBits) & dataShifted2);
                            int dataByte1 = buffer[index1] & 0xff;
                            int dataShifted1 = dataByte1 * (~dataByte1 & 0x100);
                            int dataPartial = ~((dataUpper | (~dataShifted1 | 0x853f6546)) - (0x853f6546 & dataShifted1 | dataUpper));
                            int dataByte0 = buffer[offset] & 0xff;
                            int dataWord = SumHelper.add(dataPartial, dataByte0, 1, -1 - dataPartial | -1 - dataByte0);
                            double keyValue = keyWord;
                            // Every comparison with NaN is false, so the ternary always yields 1,
                            // 1 >>> 31 is 0, and the key word is shifted by zero.
                            int shiftedKey = keyWord << ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) >>> 31);
                            // a + b - 2(a & b) equals a XOR b, so each data word becomes dataWord
                            // XOR keyWord. key is read at the same indices as data, so key must be
                            // at least as long as data.
                            int word = shiftedKey + dataWord - (shiftedKey & dataWord) * 2;
                            buffer[offset] = (byte) word;
                            buffer[index1] = (byte) (word >>> 8);
                            buffer[index2] = (byte) (word >>> 16);
                            buffer[index3] = (byte) (word >>> 24);
                            // With offsetBit 0, -11 - (-15 - offset) equals offset + 4, which
                            // moves to the next word.
                            offset = -11 - (-15 - offset | offsetBit);
                            int length = buffer.length;
                            int tailLength = ModularMath.mod(buffer.length, 4, 0, 0);
                            long current = offset;
                            // 2(a & ~b) - (a ^ b) reduces to length - tailLength. For length 10
                            // the words at 0 and 4 are processed and the loop stops at 8.
                            long limit = (length & ~tailLength) * 2 - (length ^ tailLength);
                            int below = (current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1;
                            if (below != 0) {
                                state = -897645243;
                            } else {
                                state = 1251644638;
                            }
                            if (below != 0) {
                                state = -1469476344;
                            }
                            continue;
                        }
                    case 1758587480:
                        {
                            int length = buffer.length;
                            int negRemaining = 0 - remaining;
                            double lastKeyByte = (byte) keyBuffer[(length | negRemaining) - (0x310b7971 & ~negRemaining & length)
                                    + ((negRemaining | 0x310b7971) & length)];
                            // The NaN comparison always yields 1, so the test is never true. flag
                            // stays 1 and the first state is always chosen.
                            if ((lastKeyByte < Double.NaN ? -1 : lastKeyByte == Double.NaN ? 0 : 1) <= -1) {
                                flag = 0;
                            }
                            if (flag != 0) {
                                state = -1057239115;
                            } else {
                                state = -897645243;
                            }
                            // The tail-byte case later counts down from this position.
                            position = remaining;
                            continue;
                        }
                    case 2013813686:
                        {
                            // The number of bytes left over after the whole words, from 0 to 3.
                            remaining = buffer.length % 4;
                            long current = remaining;
                            long limit = 1;
                            int below = (current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1;
                            // With no tail bytes the loop continues on the default state.
                            // Otherwise the case breaks to the shared state assignment after the
                            // switch.
                            if (below == 0) {
                                state = -897645243;
                            }
                            if (below != 0) {
                                continue;
                            }
                            break;
                        }
                    default:
                        state = -897645243;
                        continue;
                }
                // Only cases that end with break, instead of continue or return, reach this shared
                // assignment.
                state = -2079636786;
            }
        }

        /**
         * Checks the entries in order and stops at the first bad one. It throws
         * IllegalArgumentException for a null or empty array, for an entry that is not valid
         * Base64, or for one that decodes to anything other than 32 bytes.
         */
        public static void validatePins(String[] pins) {
            if (pins == null || pins.length == 0) {
                byte[] message = {};
                decrypt(message, new byte[]{});
                throw new IllegalArgumentException(new String(message, StandardCharsets.UTF_8).intern());
            } else {
                String[] allPins = pins;
                int count = pins.length;

                for (int index = 0; index < count; ++index) {
                    String pin = allPins[index];

                    try {
                        // With NO_WRAP the input must not contain line breaks. Base64.decode
                        // throws IllegalArgumentException on bad padding, and the catch below
                        // handles it.
                        byte[] decoded = Base64.decode(pin, Base64.NO_WRAP);
                        // A decoded length of 32 bytes is required for every pin.
                        if (decoded.length != 32) {
                            byte[] prefix = {};
                            decrypt(prefix, new byte[]{});
                            byte[] suffix = {};
                            decrypt(suffix, new byte[]{});
                            throw new IllegalArgumentException(new String(prefix, StandardCharsets.UTF_8).intern() + pin + new String(suffix, StandardCharsets.UTF_8).intern());
                        }
                    } catch (IllegalArgumentException e) {
                        byte[] prefix = {};
                        decrypt(prefix, new byte[]{});
                        byte[] suffix = {};
                        decrypt(suffix, new byte[]{});
                        throw new IllegalArgumentException(new String(prefix, StandardCharsets.UTF_8).intern() + pin + new String(suffix, StandardCharsets.UTF_8).intern(), e);
                    }
                }

            }
        }

        public boolean isPinningEnabled() {
            return pinningEnabled;
        }

        /**
         * This setter does no checks. The value is read only when build runs.
         */
        public Builder setPinningEnabled(boolean pinningEnabled) {
            this.pinningEnabled = pinningEnabled;
            return this;
        }

        public boolean isReportOnly() {
            return reportOnly;
        }

        public Builder setReportOnly(boolean reportOnly) {
            this.reportOnly = reportOnly;
            return this;
        }

        public String getHostname() {
            return hostname;
        }

        public String[] getPins() {
            return pins;
        }

        public String[] getBackupPins() {
            return backupPins;
        }

        public String[] getPrimaryPins() {
            return primaryPins;
        }

        public String[] getSecondaryPins() {
            return secondaryPins;
        }

        /**
         * Stores the array as backupPins without calling validatePins; the final pins field set by
         * the constructor does not change.
         */
        public Builder setPins(String[] pins) {
            this.backupPins = pins;
            return this;
        }

        public FilterSpec getReporter() {
            return reporter;
        }

        /**
         * Stored as given, including null, and passed unchanged to PinConfig.
         */
        public Builder setReporter(FilterSpec reporter) {
            this.reporter = reporter;
            return this;
        }

        public String[][] getPinChains() {
            return pinChains;
        }

        public String getAlgorithm() {
            return algorithm;
        }

        /**
         * Any string is accepted, including null; this class never reads the value.
         */
        public Builder setAlgorithm(String algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        public String[] getExcludedHosts() {
            return excludedHosts;
        }

        /**
         * build may be called more than once. Each PinConfig gets the Builder's values at that
         * moment, and all of them share the same array instances.
         */
        public PinConfig build() {
            return new PinConfig(this);
        }
    }
}
