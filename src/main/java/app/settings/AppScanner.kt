/*
 * Scans installed packages and flags those that match a report source by APK digest, by package
 * id, or by scan-mode rules, then hands the flagged list to the inherited writeList. initialize
 * calls runScan, which fetches the AppOpsManager once, runs scanPackages inside execute and maps
 * each PackageData to a PackageSelection. scanPackages drops packages that StoreManager reports as
 * ignored or as already clean for their lastUpdateTime. It classifies the rest into a map keyed by
 * package name, adds permission reasons, and picks the output by filterMode. It then records
 * unflagged packages as clean so later scans skip them. The companion holds directory prefixes, a
 * streaming digest helper, and routines that restore constant byte arrays into interned strings.
 */
package app.settings

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import app.broadcast.Bundle
import app.broadcast.FilterMode
import app.broadcast.PackageSelection
import app.broadcast.ScanMode
import java.io.File
import java.io.FileInputStream
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

/**
 * When filters is null, scanPackages skips all package classification and only the includeExtras
 * pass can add anything; includeExtras turns on the PackageScanner pass.
 */
class AppScanner(
    config: DetectorConfig,
    source: DeviceSource,
    val filters: ReportSource?,
    state: InitState?,
    val includeExtras: Boolean
) : ListWriteAction(config, source) {

    /**
     * Cached across scans; runScan sets it only while it is still null, so the service lookup
     * repeats only if an earlier lookup returned null.
     */
    var appOps: AppOpsManager? = null

    override fun initialize(context: Context) {
        runScan(context)
    }

    /**
     * Uses getInstallerPackageName below Android R (API 30) and the install source's initiating
     * package from R on. Any exception, such as an unknown package, yields null, which isInList
     * treats as not listed.
     */
    fun getInstallerName(pm: PackageManager, packageName: String): String? =
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                pm.getInstallerPackageName(packageName)
            } else {
                pm.getInstallSourceInfo(packageName).initiatingPackageName
            }
        } catch (e: Exception) {
            null
        }

    /**
     * Decides whether a package not matched by hash or id is reported. Example: take a
     * system-flagged app under a listed prefix whose installer is not excluded. EXCLUDE_ALL gives
     * false because the app is preinstalled, EXCLUDE_DIR gives false because of the directory, and
     * EXCLUDE_PREINSTALLED gives true because the listed directory overrides the preinstalled
     * check.
     */
    fun shouldReport(pkg: PackageInfo, installer: String?, settings: Bundle): Boolean =
        when (settings.mode) {
            // Every mode except INCLUDE_ALL also drops packages whose installer appears in
            // excludedInstallers.
            ScanMode.EXCLUDE_ALL -> !isPreinstalled(pkg) && !isInListedDir(pkg) && !isInList(installer, settings)
            ScanMode.EXCLUDE_INSTALLER -> !isInList(installer, settings)
            ScanMode.EXCLUDE_DIR -> !isInListedDir(pkg) && !isInList(installer, settings)
            ScanMode.EXCLUDE_PREINSTALLED -> (!isPreinstalled(pkg) || isInListedDir(pkg)) && !isInList(installer, settings)
            ScanMode.INCLUDE_ALL -> true
        }

    /**
     * A null or blank id and a null or empty list both count as not listed, so a package with an
     * unknown installer is never excluded by installer.
     */
    fun isInList(id: String?, settings: Bundle): Boolean {
        if (id.isNullOrBlank()) return false
        val list = settings.excludedInstallers
        if (list.isNullOrEmpty()) return false
        return list.contains(id)
    }

    /**
     * Either the system flags or a source path prefix is enough to count as preinstalled.
     */
    fun isPreinstalled(pkg: PackageInfo): Boolean =
        hasSystemFlags(pkg) || isInPreinstalledPath(pkg)

    fun hasSystemFlags(pkg: PackageInfo): Boolean {
        val ai = pkg.applicationInfo ?: return false
        // FLAG_UPDATED_SYSTEM_APP is included so that system apps updated after install still
        // count as system.
        return ai.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
    }

    fun isInPreinstalledPath(pkg: PackageInfo): Boolean {
        // A package with no applicationInfo or no sourceDir is never preinstalled by path.
        val src = pkg.applicationInfo?.sourceDir ?: return false
        if (src.startsWith(decoded(byteArrayOf(), byteArrayOf()))) return true
        if (src.startsWith(decoded(byteArrayOf(), byteArrayOf()))) return true
        return false
    }

    /**
     * Compares the APK source path against the companion's dirPrefixes with a plain string prefix
     * test.
     */
    fun isInListedDir(pkg: PackageInfo): Boolean {
        val src = pkg.applicationInfo?.sourceDir ?: return false
        if (dirPrefixes.isEmpty()) return false
        return dirPrefixes.any { src.startsWith(it) }
    }

    /**
     * Matches the package name against filters.packageIds and keeps its position as matchIndex.
     * Example: with packageIds [a, b, c], package b gets matchIndex 1.
     */
    fun matchByIndex(pkg: PackageInfo): PackageData? {
        val filterList = filters?.packageIds
        if (filterList.isNullOrEmpty()) return null
        val idx = filterList.indexOf(pkg.packageName)
        if (idx < 0) return null
        // Tagged with the StringDecoderA reason, the same as a digest match, and filterMode
        // MATCHED keeps that reason unconditionally.
        return PackageData(pkg, mutableSetOf(DecodedString.StringDecoderA.instance), matchIndex = idx)
    }

    /**
     * Hashes the APK only when digests are configured, since computeDigest reads the whole file. A
     * failed read returns null, and the package falls through to the next matcher.
     */
    fun matchByHash(pkg: PackageInfo): PackageData? {
        val filterList = filters?.apkDigests
        if (filterList.isNullOrEmpty()) return null
        val hash = getApkHash(pkg) ?: return null
        if (hash in filterList) {
            return PackageData(pkg, mutableSetOf(DecodedString.StringDecoderA.instance), apkHash = hash)
        }
        return null
    }

    /**
     * Returns the first configured permission set the package fully satisfies, or null. Granted
     * combos are tried before requested groups, so a combo match wins over a group match.
     */
    fun findMatchingPermissions(pkg: PackageInfo): Set<String>? {
        val groups = filters?.permissionGroups ?: emptyList()
        val combos = filters?.grantedPermissionGroups ?: emptyList()
        if (groups.isEmpty() && combos.isEmpty()) return null

        // A package that requests no permissions never matches.
        val perms = pkg.requestedPermissions ?: return null
        val permSet = perms.toSet()
        // Collects the requested permissions whose flag carries REQUESTED_PERMISSION_GRANTED,
        // pairing flags and permissions by index; a missing flag counts as not granted. Example:
        // perms [A, B] with flags [GRANTED, 0] gives {A}.
        val runtimeSet = run {
            val flags = pkg.requestedPermissionsFlags ?: return@run emptySet<String>()
            perms.mapIndexedNotNull { i, p ->
                if ((flags.getOrNull(i)?.and(PackageInfo.REQUESTED_PERMISSION_GRANTED) ?: 0) != 0) p else null
            }.toSet()
        }

        // A combo matches only when every permission in it is granted, and an empty combo never
        // matches. The first matching combo in list order is returned.
        combos.forEach { combo ->
            if (combo.isNotEmpty() && (combo.isEmpty() || combo.all { it in runtimeSet })) return combo.toSet()
        }

        // Groups only need every permission to be requested, not granted.
        groups.forEach { group ->
            if (group.isNotEmpty() && (group.isEmpty() || group.all { it in permSet })) return group.toSet()
        }

        return null
    }

    fun runScan(context: Context) {
        if (appOps == null) {
            // The service name comes from a restored constant, and the cast allows a null service.
            appOps = context.getSystemService(decoded(byteArrayOf(), byteArrayOf())) as AppOpsManager?
        }

        // Without a PackageManager, nothing is scanned or written.
        val pm = context.packageManager ?: return
        val out = ArrayList<PackageData>()
        // execute receives the scan as a lambda and returns the DetectionResult that is passed to
        // writeList; out is filled as a side effect of the scan.
        val result = execute { scanPackages(pm, out, context) }
        // Reason objects are flattened to their string values for each selection.
        val selections = out.map { d -> PackageSelection(d.packageInfo, d.reasons.toNames(), d.extraPermissions) }
        writeList(result, selections)
    }

    /**
     * When classification runs, the first result flag says whether nothing was flagged and the
     * third says whether no extra entries were found.
     */
    fun scanPackages(
        pm: PackageManager,
        out: ArrayList<PackageData>,
        context: Context
    ): DetectionResult {
        // Set when any candidate gains a permission reason. Together with hasExtras, it decides
        // which reasons MATCHED keeps.
        var hasPermData = false
        var hasExtras = false

        filters?.let { primary ->
            val pkgs = try {
                // Permissions are requested because findMatchingPermissions reads
                // requestedPermissions and their flags.
                pm.getInstalledPackages(
                    PackageManager.GET_PERMISSIONS
                            or PackageManager.GET_META_DATA
                )
            } catch (e: Exception) {
                // Returning here also skips the extras pass, so a failed query reports all three
                // flags true.
                return DetectionResult(true, true, true)
            }

            // Packages filtered out here take no part in any later step, including the
            // clean-marking pass.
            val unchecked = pkgs.filter { pkg ->
                val id = pkg.packageName
                if (StoreManager.isIgnored(id)) return@filter false
                if (StoreManager.isScannedClean(id, pkg.lastUpdateTime)) return@filter false
                true
            }

            // Insertion order preserves the package-query order in the output, and keying by
            // package name keeps one entry per package.
            val found = LinkedHashMap<String, PackageData>()
            unchecked.forEach { pkg ->
                val name = pkg.packageName
                val installer = getInstallerName(pm, name)
                // Checks run in the order digest, package id, scan-mode rules. A digest match wins
                // even when the id also matches, and a package matched either way never gets the
                // StringDecoderB reason.
                val res = matchByHash(pkg)
                    ?: matchByIndex(pkg)
                    ?: run {
                        if (shouldReport(pkg, installer, primary.scanSettings)) {
                            PackageData(pkg, mutableSetOf(DecodedString.StringDecoderB.instance))
                        } else null
                    }
                if (res != null) {
                    // The installer is recorded for digest and id matches as well as rule matches.
                    res.installer = installer
                    found[name] = res
                }
            }

            // Only rule-based candidates are checked for permissions. Each hit gains the
            // StringDecoderD reason and keeps the matched permission set.
            found.values.forEach { data ->
                if (DecodedString.StringDecoderB.instance !in data.reasons) return@forEach
                val perms = findMatchingPermissions(data.packageInfo)
                if (!perms.isNullOrEmpty()) {
                    data.reasons.add(DecodedString.StringDecoderD.instance)
                    data.extraPermissions = perms
                    hasPermData = true
                }
            }

            val candidates = found.values.filter { data ->
                DecodedString.StringDecoderB.instance in data.reasons
            }
            val cohort = candidates.map { data -> data.packageInfo }

            emptySet<Pair<PackageInfo, PackageExtras>>().forEach { (pkg, extra) ->
                val data = found[pkg.packageName] ?: return@forEach
                data.extras = extra
                if (extra == PackageExtras.DecoderVariantA) {
                    data.reasons.add(DecodedString.StringDecoderC.instance)
                    hasExtras = true
                }
            }

            // MATCHED keeps direct matches (StringDecoderA) and, depending on which signals were
            // seen anywhere in the scan, packages with extras or permission reasons. ALL keeps
            // every classified package.
            when (primary.filterMode) {
                FilterMode.MATCHED -> {
                    found.values.forEach { data ->
                        val hit = when {
                            DecodedString.StringDecoderA.instance in data.reasons -> true
                            // Example: with both signals present, a package with only the
                            // permission reason is kept only if its extras equal DecoderVariantC,
                            // while one with the extras reason is kept regardless.
                            hasExtras && hasPermData -> {
                                val a = DecodedString.StringDecoderC.instance in data.reasons
                                val b = DecodedString.StringDecoderD.instance in data.reasons
                                val extra = data.extras == PackageExtras.DecoderVariantC
                                a || (b && extra)
                            }
                            hasExtras -> DecodedString.StringDecoderC.instance in data.reasons
                            // With neither signal present, MATCHED drops every rule-based
                            // candidate.
                            hasPermData -> DecodedString.StringDecoderD.instance in data.reasons
                            else -> false
                        }
                        if (hit) out.add(data)
                    }
                }
                FilterMode.ALL -> found.values.forEach { data -> out.add(data) }
            }

            // Packages not in out whose extras are null or DecoderVariantB are marked clean, so
            // the next scan skips them while their lastUpdateTime is unchanged. A rule-based
            // candidate dropped by MATCHED is therefore marked clean too.
            val keepScan = ArrayList<PackageInfo>()
            unchecked.forEach { pkg ->
                val data = found[pkg.packageName]
                val extras = data?.extras

                val active = out.isNotEmpty()
                // Searches out linearly for each package, so this step grows with the product of
                // both counts.
                val flagged = active && out.any { x -> x.packageInfo.packageName == pkg.packageName }
                val green = extras == null || extras == PackageExtras.DecoderVariantB
                if (!flagged && green) {
                    keepScan.add(pkg)
                }
            }
            keepScan.forEach { pkg ->
                StoreManager.markScannedClean(pkg.packageName, pkg.lastUpdateTime)
            }

            val cipher = primary.cipher
            // Flagged results go through addFiltered unless the cipher is ByteDecoderC.
            if (out.isNotEmpty() && cipher != StringCipher.ByteDecoderC) {
                addFiltered(out, cipher)
            }
        }

        // Entries from PackageScanner are collected only with includeExtras and passed to
        // addGroup; they never enter out.
        val externalPkgs = ArrayList<Pair<PackageInfo, PackageExtras>>()
        if (includeExtras) {
            val scanner = PackageScanner(context, appOps)
            val ext = scanner.collectEntries()
            if (ext.isNotEmpty()) {
                externalPkgs.addAll(ext)
                addGroup(ext)
            }
        }

        val noExtras = externalPkgs.isEmpty()
        // Example: no flagged packages and no extras gives (true, true, true); one flagged package
        // and no extras gives (false, true, true).
        return DetectionResult(out.isEmpty(), true, noExtras)
    }

    companion object {
        /**
         * Built once when the companion is initialized, and matched with startsWith in
         * isInListedDir.
         */
        val dirPrefixes: Set<String> = setOf(
            decoded(byteArrayOf(), byteArrayOf()),
            decoded(byteArrayOf(), byteArrayOf()),
            decoded(byteArrayOf(), byteArrayOf()),
            decoded(byteArrayOf(), byteArrayOf()),
            decoded(byteArrayOf(), byteArrayOf())
        )

        /**
         * Hashes the APK at sourceDir, which is the base APK of the package.
         */
        fun getApkHash(info: PackageInfo): String? {
            val path = info.applicationInfo?.sourceDir ?: return null
            return computeDigest(File(path))
        }

        /**
         * Streams the file through the digest in 8192-byte chunks, so a large APK is never held in
         * memory at once. Any failure, such as a missing file or an unknown algorithm, returns
         * null.
         */
        fun computeDigest(file: File): String? {
            return try {
                val digest = MessageDigest.getInstance(unmasked(byteArrayOf(), byteArrayOf()))
                FileInputStream(file).use { stream ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = stream.read(buffer)
                        if (read == -1) break
                        digest.update(buffer, 0, read)
                    }
                }
                // Each digest byte is formatted with a restored pattern, and the pieces are joined
                // with no separator.
                encodeBytes(digest.digest())
            } catch (e: Exception) {
                null
            }
        }

        fun encodeBytes(bytes: ByteArray): String =
            bytes.joinToString("") { String.format(unmasked(byteArrayOf(), byteArrayOf()), it) }

        /**
         * Maps reasons to their value strings; equal values collapse into one entry in the set.
         */
        fun Set<DecodedString>.toNames(): Set<String> = map { it.value }.toSet()

        /**
         * unscramble changes data in place, so the array passed in is altered before it is read as
         * UTF-8 and interned.
         */
        private fun decoded(data: ByteArray, key: ByteArray): String {
            unscramble(data, key)
            return String(data, StandardCharsets.UTF_8).intern()
        }

        /**
         * Same as decoded, but restores the bytes with unmask.
         */
        private fun unmasked(data: ByteArray, key: ByteArray): String {
            unmask(data, key)
            return String(data, StandardCharsets.UTF_8).intern()
        }

        // Restores masked constant bytes in place, one byte at a time against the key.
        fun unmask(data: ByteArray, key: ByteArray) {
            // Runs as a loop over state: each pass derives a case value from state, and each case
            // sets state to choose the next step until the return case is reached.
            var keyBytes: ByteArray? = null
            var index = 0
            var next = 0
            var state = -1850458006
            var buffer: ByteArray? = null
            loop@ while (true) {
                val low = state ushr 8
                var flag = 1
                val rotated = low - 1 - (((0x1000000 and state) * (state or 0x1000000) +
                        (0xfeffffff.toInt() and state) * (state.inv() and 0x1000000)).inv() or low)
                val mixed = -1700147435 - ((rotated and 2) or (2028104049 - rotated))
                state = -1396193641
                when (0xaebb822b.toInt() xor (mixed.inv() + (mixed or 1) * 2)) {
                    -1940167324 -> {
                        val keyData = keyBytes!!
                        val value = keyData[index].toInt()
                        val negated = 0 - value
                        keyData[index] = ((value and negated.inv()).toByte() - (value.inv() and negated).toByte()).toByte()
                        state = 614229416
                        continue@loop
                    }
                    -360299937 -> {
                        val value = keyBytes!![next].toInt().toDouble()
                        if ((if (value < Double.NaN) -1 else if (value == Double.NaN) 0 else 1) <= -1) {
                            flag = 0
                        }
                        if (flag == 0) {
                            state = 427928065
                        }
                        if (flag != 0) {
                            state = 614229416
                        }
                        index = next
                        continue@loop
                    }
                    399486784 -> return
                    // Setup step: stores data and key and starts at index 0. Empty data sets a
                    // different next state from non-empty data.
                    585276366 -> {
                        if (data.size <= 0) {
                            flag = 0
                        }
                        state = if (flag != 0) 1985663266 else -1396193641
                        buffer = data
                        keyBytes = key
                        next = 0
                        continue@loop
                    }
                    // The sum minus twice the AND equals the XOR of the two bytes, so each data
                    // byte is XORed with the key byte at the same index. Example: 0x5A with key
                    // 0x0F gives 0x55. next then equals index + 1.
                    1733787683 -> {
                        val target = buffer!!
                        val value = target[index]
                        val mask = keyBytes!![index]
                        target[index] = ((mask + value).toByte() - (2 * (mask.toInt() and value.toInt()).toByte()).toByte()).toByte()
                        next = (index xor 1) + (index and 1) * 2
                        // Shifting compareTo right by 31 and masking gives 1 exactly when the
                        // result is negative, that is, while next < data.size.
                        if (((next.toLong().compareTo(target.size.toLong()) ushr 31) and 1) != 0) {
                            state = 1985663266
                            continue@loop
                        }
                    }
                    else -> {}
                }
                state = -1396193641
            }
        }

        // Restores scrambled constant bytes in place, a 4-byte word at a time, then the remaining tail.
        private fun unscramble(data: ByteArray, key: ByteArray) {
            // Uses the same state-driven loop as unmask: whole 4-byte words first, then the bytes
            // left over.
            var keyBytes: ByteArray? = null
            var state = -1003175592
            var tailCount = 0
            var tailIndex = 0
            var offset = 0
            var buffer: ByteArray? = null
            loop@ while (true) {
                val high = (state and 0x1000000) * (state or 0x1000000) +
                        (state and 0xfeffffff.toInt()) * (state.inv() and 0x1000000)
                val low = state ushr 8
                val rotated = ((low.inv() or 0xbeb383ec.toInt() or high) - ((low and 0xbeb383ec.toInt()) or high)).inv()
                val mixed = -1171264002 - ((rotated and 2) or (-130029571 - rotated))
                state = -1216566512
                var flag = 1
                when (0xbdd888e4.toInt() xor (mixed.inv() + (mixed or 1) * 2)) {
                    -1922532006 -> {
                        val length = buffer!!.size
                        val negTail = 0 - tailCount
                        val value = keyBytes!![IndexMix.mix(0, (length and 2) or OffsetMix.mix(negTail, -4, 1, length), negTail * 3, 1)]
                            .toInt().toDouble()
                        if ((if (value < Double.NaN) -1 else if (value == Double.NaN) 0 else 1) <= -1) {
                            flag = 0
                        }
                        state = if (flag != 0) 935800592 else -1671996003
                        tailIndex = tailCount
                        continue@loop
                    }
                    -1486048729 -> {
                        // The expression in the check equals size minus size % 4, the number of
                        // bytes in whole words; when it is zero, the word step is skipped.
                        // Example: size 10 gives 8.
                        val length = data.size
                        val remainder = 0 - (0 - data.size % 4)
                        if ((length and remainder.inv()) - (length.inv() and remainder) <= 0) {
                            flag = 0
                        }
                        state = if (flag != 0) -1515449616 else 935800592
                        if (flag == 0) {
                            state = -10521562
                        }
                        keyBytes = key
                        buffer = data
                        offset = 0
                        continue@loop
                    }
                    -497756741 -> {
                        val keyData = keyBytes!!
                        val length = buffer!!.size
                        val negIndex = 0 - tailIndex
                        val target = (length or negIndex) * 2 - (length xor negIndex)
                        val current = keyData[target].toInt()
                        val otherLength = buffer!!.size
                        val other = keyData[(negIndex or otherLength) - (negIndex.inv() and 0x45569591 and otherLength) +
                                ((0x45569591 or negIndex) and otherLength)].toInt()
                        keyData[target] = ((other xor current.inv()).toByte() + (2 * (other or current).toByte()).toByte() + 1).toByte()
                        state = 935800592
                        continue@loop
                    }
                    256719606 -> {
                        val keyData = keyBytes!!
                        val target = buffer!!
                        // For an offset that is a multiple of 4, these indices resolve to
                        // offset+3, offset+2 and offset+1. Key and data bytes are assembled into
                        // 32-bit words with the byte at offset lowest, combined by SumMix, and
                        // written back low byte first.
                        val index3 = offset - 1 - (offset or 0xfffffffc.toInt())
                        val keyTop = keyData[index3].toInt()
                        val keyTopShifted = (keyTop and 0x1000000) * (keyTop or 0x1000000) +
                                (keyTop and 0xfeffffff.toInt()) * (keyTop.inv() and 0x1000000)
                        val offsetPlusTwo = offset + 2
                        val index2 = offsetPlusTwo - (offset and 2)
                        val keySecond = keyData[index2].toInt() and 0xff
                        val keySecondShifted = keySecond * (keySecond.inv() and 0x10000)
                        val keyHigh = WordMix.mix(keySecondShifted, keyTopShifted, 1, (-1 - keySecondShifted) or (-1 - keyTopShifted))
                        val index1 = offsetPlusTwo + ((-1 - offset) or 0xfffffffe.toInt())
                        val keyFirst = keyData[index1].toInt() and 0xff
                        val keyFirstShifted = keyFirst * (keyFirst.inv() and 0x100)
                        val keyMid = keyFirstShifted - 1 - (keyHigh.inv() or keyFirstShifted)
                        val keyLowest = keyData[offset].toInt() and 0xff
                        val keyWord = ((keyLowest or (keyMid.inv() or 0xd2faa664.toInt())) -
                                ((keyMid and 0xd2faa664.toInt()) or keyLowest)).inv()
                        val dataTop = target[index3].toInt()
                        val dataTopShifted = (dataTop and 0x1000000) * (dataTop or 0x1000000) +
                                (dataTop and 0xfeffffff.toInt()) * (dataTop.inv() and 0x1000000)
                        val dataSecond = target[index2].toInt() and 0xff
                        val dataSecondShifted = dataSecond * (dataSecond.inv() and 0x10000)
                        val dataFirst = target[index1].toInt() and 0xff
                        val dataFirstShifted = dataFirst * (dataFirst.inv() and 0x100)
                        val dataLowest = target[offset].toInt() and 0xff
                        val keyValue = keyWord.toDouble()
                        val shiftedKey = keyWord shl
                                ((if (keyValue < Double.NaN) -1 else if (keyValue == Double.NaN) 0 else 1) ushr 31)
                        val topPart = -659933419 - ((1983400305 - dataTopShifted) or (dataTopShifted and 2))
                        val highPart = (topPart xor dataSecondShifted.inv()) + (topPart or dataSecondShifted) * 2 + 1
                        val lowPart = (highPart xor dataLowest) + (highPart and dataLowest) * 2
                        val dataWord = (lowPart or dataFirstShifted) - (0x8249843b.toInt() and dataFirstShifted.inv() and lowPart) +
                                ((dataFirstShifted or 0x8249843b.toInt()) and lowPart)
                        val word = SumMix.mix(shiftedKey or dataWord, 2, shiftedKey, dataWord)
                        target[offset] = word.toByte()
                        target[index1] = (word ushr 8).toByte()
                        target[index2] = (word ushr 16).toByte()
                        target[index3] = (word ushr 24).toByte()
                        // Advances offset by 4. The loop continues while offset < size - size % 4,
                        // which the limit below computes as length plus negRemainder.
                        offset = (offset xor 4) + (offset and 4) * 2
                        val length = target.size
                        val negRemainder = 0 - target.size % 4
                        val limit = ((length or negRemainder) * 2 - (length xor negRemainder)).toLong()
                        val more = (offset.toLong().compareTo(limit) ushr 31) and 1
                        state = if (more != 0) -1515449616 else 935800592
                        if (more != 0) {
                            continue@loop
                        }
                        state = -10521562
                        continue@loop
                    }
                    1429728656 -> {
                        // tailCount is the number of bytes after the last whole word; with none
                        // left, the routine moves on without a tail pass.
                        tailCount = buffer!!.size % 4
                        val below = (tailCount.toLong().compareTo(1L) ushr 31) and 1
                        if (below == 0) {
                            state = 935800592
                        }
                        if (below != 0) {
                            continue@loop
                        }
                    }
                    1870596681 -> return
                    // Each tail pass works at position size - tailIndex in both arrays, then sets
                    // tailCount to tailIndex - 1. Example: with size 10, the tail passes touch
                    // index 8 and then index 9.
                    1879000533 -> {
                        val target = buffer!!
                        val length = target.size
                        val negIndex = 0 - tailIndex
                        val posIndex = 0 - negIndex
                        val spread = posIndex or length
                        val currentLength = target.size
                        val current = target[(posIndex xor currentLength) - (currentLength.inv() and posIndex) * 2].toInt()
                        val keyLength = target.size
                        val keyByte = keyBytes!![(negIndex or keyLength) * 2 - (keyLength xor negIndex)].toInt()
                        target[spread - posIndex * 2 + (length xor posIndex xor spread)] =
                            ((keyByte.inv().toByte() + (2 * (keyByte or 1).toByte()).toByte()) xor current xor 1).toByte()
                        tailCount = tailIndex.inv() + tailIndex * 2
                        val below = (tailIndex.toLong().compareTo(2L) ushr 31) and 1
                        if (below == 0) {
                            state = 935800592
                        }
                        if (below != 0) {
                            continue@loop
                        }
                    }
                    else -> {
                        state = 935800592
                        continue@loop
                    }
                }
                state = -1058029970
            }
        }
    }
}
