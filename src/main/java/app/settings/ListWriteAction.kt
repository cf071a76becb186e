/*
 * Lets package-list checks time a detection, add each selected package with its reasons and
 * matched permissions as a list, and then store and flush the result.
 */
package app.settings

import android.content.pm.PackageInfo
import app.broadcast.PackageSelection

/** A check that reports a list of packages with its result. */
abstract class ListWriteAction(config: DetectorConfig, source: DeviceSource) : BaseDetector(config, null, source) {

    fun execute(block: () -> DetectionResult): DetectionResult = measure(block)

    fun writeList(result: DetectionResult, selections: List<PackageSelection>) {
        for (selection in selections) {
            // Reasons and extra permissions are merged into one set first, so a text found in both
            // appears once; a null permission set adds nothing.
            addList(selection.packageInfo.packageName, (selection.reasons + selection.extraPermissions.orEmpty()).toList())
        }
        // Comes after every list is added, so the flush under this check's label includes them.
        applyState(result)
    }

    @JvmName("addFilteredPackages")
    fun addFiltered(found: List<PackageData>, cipher: StringCipher) =
        addFiltered(found.map { it.packageInfo.packageName }, cipher)

    @JvmName("addGroupEntries")
    fun addGroup(entries: List<Pair<PackageInfo, PackageExtras>>) = addGroup(entries.map { it.first.packageName })
}
