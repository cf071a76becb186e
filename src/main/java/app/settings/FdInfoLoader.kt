/*
 * Loads a process status once from a file descriptor supplied by a caller, and turns it into a
 * list of items tagged with a category. readFdSafely must run first: under the lock it adopts the
 * descriptor, parses a StatusMessage from it and stores the outcome, success or failure, in
 * loadResult. getInfo then reads that stored result, picks the first category the status holds and
 * wraps that category's items in a Group. All texts, messages and labels are built by passing byte
 * arrays through a decode routine and then utf8Text. Category subclasses compare by class alone.
 */
package app.settings

import android.os.Build
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.nio.channels.Channels
import java.nio.charset.StandardCharsets
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import status.StatusMessage
import status.StatusMessage.ProcessStatus

/**
 * Holds process-wide state, so the first load outcome, successful or failed, is shared by every
 * caller in the process.
 */
object FdInfoLoader {

  /**
   * Computed once when the object is initialized; like every text here, its bytes go through
   * decode and the result is interned by utf8Text.
   */
  @JvmField
  val textOne: String = utf8Text(byteArrayOf().also { decode(it, byteArrayOf()) })

  @JvmField
  val textTwo: String = utf8Text(byteArrayOf().also { decode(it, byteArrayOf()) })

  @JvmField
  val textThree: String = utf8Text(byteArrayOf().also { decode(it, byteArrayOf()) })

  @JvmField
  val textFour: String = utf8Text(byteArrayOf().also { decode(it, byteArrayOf()) })

  /**
   * Serializes readFdSafely so that only one thread at a time checks and sets loadResult; JvmField
   * exposes it as a plain field to Java callers.
   */
  @JvmField
  val lock = ReentrantLock()

  /**
   * Null until readFdSafely finishes. After that it keeps the first outcome, failures included,
   * and readFdSafely never replaces it. It is volatile so that getInfo, which reads it without the
   * lock, sees the value written under the lock.
   */
  @Volatile
  var loadResult: Result<ProcessStatus>? = null

  /**
   * The getter has a single branch, so the value is false on every call.
   */
  val isEnabled: Boolean
    get() {
      return false
    }

  /**
   * Returns the items of one category from the loaded status. It never starts a load itself, so
   * calling it before readFdSafely gives a failure.
   */
  fun getInfo(): Result<Group> {
    // Copies the volatile field once so the null check and the later use see the same value. Null
    // means no load has run yet and gives a DetailedException with a NullPointerException cause.
    val loadResult = loadResult
      ?: return Result.failure(
        Failures.DetailedException(utf8Text(byteArrayOf().also { decode(it, byteArrayOf()) }), NullPointerException())
      )
    // A stored failure is passed on unchanged, keeping the original exception that readFdSafely
    // recorded.
    val status = loadResult.getOrElse { return Result.failure(it) }
    val category: Category
    // Branches are tried in order and the first match wins: a status with both video groups and
    // audio entries yields VIDEO only. Photo groups count only on API 33 (TIRAMISU) or higher, so
    // below that a status with only photo and document groups yields DOCUMENT.
    val items: List<Any?> = when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && status.hasPhotoGroups() -> {
        category = Category.PHOTO.INSTANCE
        // Group lists are flattened in order: two photo groups holding 2 and 3 items give one list
        // of 5.
        status.photoGroupList().flatMap { it.itemList() }
      }

      status.hasVideoGroups() -> {
        category = Category.VIDEO.INSTANCE
        status.videoGroupList().flatMap { it.itemList() }
      }

      status.hasDocumentGroups() -> {
        category = Category.DOCUMENT.INSTANCE
        status.documentGroupList().flatMap { it.itemList() }
      }
      status.hasAudioEntries() -> {
        category = Category.AUDIO.INSTANCE
        // Each audio entry carries a single item, so entries are mapped one to one rather than
        // flattened.
        status.audioEntryList().map { it.item() }
      }

      else -> return Result.failure(
        Failures.SimpleException(utf8Text(byteArrayOf().also { decode(it, byteArrayOf()) }))
      )
    }
    // category is definitely assigned at this point, because every branch that reaches this line
    // sets it.
    return Result.success(Group(category, items))
  }

  /**
   * Loads the status at most once per process. getCallingFd is invoked under the lock, and only
   * while nothing is stored yet. A null from it stores a failure with an IllegalStateException
   * cause, and that stored failure also blocks every later attempt.
   */
  fun readFdSafely(getCallingFd: () -> Int?) {
    lock.withLock {
      // A later caller returns here without invoking getCallingFd, so its descriptor is neither
      // adopted nor read.
      if (loadResult != null) return
      val callingFd = getCallingFd() ?: run {
        loadResult = Result.failure(
          Failures.DetailedException(utf8Text(byteArrayOf().also { decode(it, byteArrayOf()) }), IllegalStateException())
        )
        return
      }
      // adoptFd makes the ParcelFileDescriptor own the raw descriptor, and use closes it when the
      // block ends, whether parsing succeeds or throws.
      ParcelFileDescriptor.adoptFd(callingFd).use { pfd ->
        loadResult = try {
          // Reads a single StatusMessage from the descriptor's channel and keeps only its
          // processStatus part.
          val newStatus = FileInputStream(pfd.fileDescriptor).use { input ->
            StatusMessage.Reader(Channels.newInputStream(input.channel)).readMessage().processStatus()
          }
          Result.success(newStatus)
        } catch (e: Throwable) {
          Result.failure(Failures.DetailedException(utf8Text(byteArrayOf().also { decode(it, byteArrayOf()) }), e))
        }
      }
    }
  }

  // Decodes [data] in place with [key].
  @JvmStatic
  fun decode(data: ByteArray, key: ByteArray) {
    // XORs each data byte with the key byte at the same index, so key must be at least as long as
    // data or key[index] throws. Empty data leaves both arrays untouched. Example: data byte 0x5A
    // with key byte 0x0F becomes 0x55, and running decode again with the same key restores 0x5A.
    for (index in data.indices) {
      // A comparison with NaN is never true, so the key byte stays as it is.
      if (key[index].toDouble() < Double.NaN) {
        key[index] = (key[index] * 2).toByte()
      }
      data[index] = (data[index].toInt() xor key[index].toInt()).toByte()
    }
  }

  /**
   * Result of getInfo: the chosen category plus that category's items, in the order the status
   * lists them.
   */
  data class Group(
    @JvmField val category: Category,
    @JvmField val items: List<Any?>,
  ) {

    /**
     * Concatenates prefix, category, separator, items and suffix in that order. The category part
     * comes from the subclass's own toString, not from label.
     */
    override fun toString(): String {
      val prefix = utf8Text(byteArrayOf().also { decode(it, byteArrayOf()) })
      val separator = utf8Text(byteArrayOf().also { decode(it, byteArrayOf()) })
      val suffix = utf8Text(byteArrayOf(-118).also { decode(it, byteArrayOf()) })
      return prefix + category + separator + items + suffix
    }

    companion object {

      // Decodes [data] in place with [key].
      @JvmStatic
      fun decode(data: ByteArray, key: ByteArray) {
        // An empty key leaves data unchanged and keeps the word loop from reading key bytes that
        // do not exist.
        if (key.isEmpty()) return
        // Rounds the size down to a multiple of 4. Size 6 gives blockEnd 4, so bytes 0 to 3 form
        // one word and bytes 4 and 5 go through the byte loop.
        val blockEnd = data.size - data.size % 4
        var offset = 0
        while (offset < blockEnd) {
          // Key and data words are read at the same offset, so key needs at least blockEnd bytes
          // here and data.size bytes for the tail loop.
          val keyWord = readIntLe(key, offset)
          val dataWord = readIntLe(data, offset)
          // Adds the constant to the key word with 32-bit wraparound before the XOR. The result
          // overwrites the same four data bytes, low byte first.
          writeIntLe(data, offset, (keyWord + 0xe715d017.toInt()) xor dataWord)
          offset += 4
        }
        for (index in blockEnd until data.size) {
          // A comparison with NaN is never true, so the key byte stays as it is.
          if (key[index].toDouble() < Double.NaN) {
            key[index] = (key[index] * 2).toByte()
          }
          data[index] = (data[index].toInt() xor key[index].toInt()).toByte()
        }
      }
    }
  }

  /**
   * Category of a Group. label is fixed per subclass when the instance is constructed.
   */
  sealed class Category(
    @JvmField val label: String
  ) {

    /**
     * Each subclass has one shared INSTANCE and is equal to any other instance of its own class,
     * so a freshly built PHOTO() still equals PHOTO.INSTANCE.
     */
    class PHOTO : Category(utf8Text(byteArrayOf().also { decode(it, byteArrayOf()) })) {

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PHOTO) return false
        return true
      }

      // A fixed value, so equal instances hash alike; the four subclasses each use a different
      // constant.
      override fun hashCode(): Int = -643044049

      // Builds its text separately from label, so toString and label can differ.
      override fun toString(): String = utf8Text(byteArrayOf().also { decode(it, byteArrayOf()) })

      companion object {

        @JvmField
        val INSTANCE = PHOTO()

        // Decodes [data] in place with [key].
        @JvmStatic
        fun decode(data: ByteArray, key: ByteArray) {
          // Same word-then-byte layout and the same added constant as Group's decode, but without
          // the early return on an empty key.
          val blockEnd = data.size - data.size % 4
          var offset = 0
          while (offset < blockEnd) {
            val keyWord = readIntLe(key, offset)
            val dataWord = readIntLe(data, offset)
            writeIntLe(data, offset, (keyWord + 0xe715d017.toInt()) xor dataWord)
            offset += 4
          }
          for (index in blockEnd until data.size) {
            // A comparison with NaN is never true, so the key byte stays as it is.
            if (key[index].toDouble() < Double.NaN) {
              key[index] = (key[index] * 2).toByte()
            }
            data[index] = (data[index].toInt() xor key[index].toInt()).toByte()
          }
        }
      }
    }

    class VIDEO : Category(utf8Text(byteArrayOf(-40, 23).also { decode(it, byteArrayOf()) })) {

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VIDEO) return false
        return true
      }

      override fun hashCode(): Int = -20743358

      override fun toString(): String = utf8Text(byteArrayOf(64, 47).also { decode(it, byteArrayOf()) })

      companion object {

        @JvmField
        val INSTANCE = VIDEO()

        // Decodes [data] in place with [key].
        @JvmStatic
        fun decode(data: ByteArray, key: ByteArray) {
          if (key.isEmpty()) return
          val blockEnd = data.size - data.size % 4
          var offset = 0
          while (offset < blockEnd) {
            val keyWord = readIntLe(key, offset)
            val dataWord = readIntLe(data, offset)
            // Here the key and data words are XORed first and the constant is added to the result,
            // so this transform differs from the PHOTO and Group versions.
            writeIntLe(data, offset, (keyWord xor dataWord) + 0x9d8e125c.toInt())
            offset += 4
          }
          for (index in blockEnd until data.size) {
            // A comparison with NaN is never true, so the key byte stays as it is.
            if (key[index].toDouble() < Double.NaN) {
              key[index] = (key[index] * 2).toByte()
            }
            data[index] = (data[index].toInt() xor key[index].toInt()).toByte()
          }
        }
      }
    }

    class DOCUMENT : Category(utf8Text(byteArrayOf(89, -23).also { decode(it, byteArrayOf()) })) {

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DOCUMENT) return false
        return true
      }

      override fun hashCode(): Int = -20743359

      override fun toString(): String = utf8Text(byteArrayOf(85, -34).also { decode(it, byteArrayOf()) })

      companion object {

        @JvmField
        val INSTANCE = DOCUMENT()

        // Decodes [data] in place with [key].
        @JvmStatic
        fun decode(data: ByteArray, key: ByteArray) {
          if (key.isEmpty()) return
          val blockEnd = data.size - data.size % 4
          var offset = 0
          while (offset < blockEnd) {
            val keyWord = readIntLe(key, offset)
            val dataWord = readIntLe(data, offset)
            // Adds the constant to the data word before the XOR with the key word, an ordering
            // different from both the PHOTO and the VIDEO companions.
            writeIntLe(data, offset, keyWord xor (dataWord + 0x6271eda4))
            offset += 4
          }
          for (index in blockEnd until data.size) {
            // A comparison with NaN is never true, so the key byte stays as it is.
            if (key[index].toDouble() < Double.NaN) {
              key[index] = (key[index] * 2).toByte()
            }
            data[index] = (data[index].toInt() xor key[index].toInt()).toByte()
          }
        }
      }
    }

    class AUDIO : Category(utf8Text(byteArrayOf(3, -96).also { decode(it, byteArrayOf()) })) {

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AUDIO) return false
        return true
      }

      override fun hashCode(): Int = -20743360

      override fun toString(): String = utf8Text(byteArrayOf(109, 96).also { decode(it, byteArrayOf()) })

      companion object {

        @JvmField
        val INSTANCE = AUDIO()

        // Decodes [data] in place with [key]; the constants depend on the length of this class's name.
        @JvmStatic
        fun decode(data: ByteArray, key: ByteArray) {
          if (key.isEmpty()) return
          // n is the length of the runtime class's binary name, and every starting value and state
          // number below is computed from it. Renaming AUDIO or moving it to another package
          // therefore changes what decode does.
          val type = AUDIO::class.java
          val n = type.name.length
          val inverted = n.inv()
          var index = (((((n or 0x42fdd19 or inverted) - (inverted or (n and 0xfbd022e6.toInt()))).inv() and
            0x8a042208.toInt()) + ((n and 0x400c0008) or 0x41280820)) xor 0xcb2c2a28.toInt())
          val nameMix = NameMix.of(type, -1)
          var blockEnd = ((nameMix or 0x954fecc5.toInt()) - ((0x14decc5 or nameMix) xor 0x9402a001.toInt()) +
            (((n or 0x6bfdfffd) - 1811808253) or 0x20081002)) xor 0xb40ab003.toInt()
          var left = (((inverted or 0xdda24923.toInt()) and 0x10824042) + ((n and 0x9040) or 0x40019001)) xor 0x5083d043
          var right = (((inverted or 0xbafdfd77.toInt()) and 0x68a830cc) + ((n and 0x4003889a) or 0x80138c12.toInt())) xor
            0xe8bbbcde.toInt()
          var sum = 0x9b7d9791.toInt() xor ((((0x1b101411 and n) xor 0x80400590.toInt()) + (n and 0x410)) +
            ((inverted or 0xe06fe760.toInt()) and 0x1b3d9201))
          var round = ((inverted or 0xffefbfff.toInt()) + 689325073 + ((n and 0x82104800.toInt()) or 0x824008a8.toInt())) xor
            0xab564cb8.toInt()
          var state = (((inverted or 0x5776618) and 0xc02c8254.toInt()) +
            (0x905020 or ((n or 0xc088c064.toInt()) - (n xor 0xc088c064.toInt())))) xor 0x58fd1772
          // Stays null until the state that allocates it runs. The states that read it use !! and
          // throw if they are reached first.
          var keys: ShortArray? = null
          // Each pass runs the step that matches state, and each step sets the next state. decode
          // returns normally only from the 1314339506 branch.
          while (true) {
            when (state) {
              -2143294076 -> {
                // Compares index with blockEnd; both branches only choose the next state.
                if (index < blockEnd) {
                  val high = (n and 0x10001102) or 0x11001200
                  val low = -((inverted or 0xa365f19a.toInt()) - ((0xa365f098.toInt() or inverted) xor 0x20004192))
                  state = (((low.inv() and high) * 2) - (low xor high)) xor 0xa529586b.toInt()
                } else {
                  state = -375509041 xor (((inverted or 0xd3761f18.toInt()) and 0x91010410.toInt()) +
                    ((n and 0x40010002) or 0x42900022))
                }
              }

              -2038999444 -> {
                val shiftBase = ((((inverted.inv() and n and 0x2f85c3d8) + 797295576 + inverted -
                  ((n or inverted) and 0x2f85c3d8)) and 0x9a04001) + ((n and 0x80200029.toInt()) or 0x800000ac.toInt()))
                // Updates left, right and sum from entries of keys and their current values,
                // truncating each to 16 bits with toShort, then counts one more round.
                val mixedLeft = ((left shl XorMix.of(shiftBase or 0x89a040a9.toInt(), 2, -1985986391, shiftBase)) +
                  keys!![(((inverted or 0xbf452a29.toInt()) and 0x4045f890) + ((n and 0x6020d290) or 0x28300240)) xor
                    0x6875fad2]).toShort().toInt() xor (left + sum)
                val shiftedLeft = left ushr (((((n or 0x255d135a or inverted) -
                  ((n and 0xdaa2eca5.toInt()) or inverted)).inv() and 0x3910d911) +
                  ((n and 0x23183110) or 0x2282480)) xor 0x3b38fd94)
                val keyWord = keys!![(((inverted or 0x4a6dd9e9) and 0x31422178) + ((n and 0x31032210) or 0x80894200.toInt())) xor
                  0xb1cb637b.toInt()].toInt()
                val negated = -shiftedLeft
                val joined = negated or keyWord
                val shiftedSum = joined - negated * 2 + (negated xor keyWord xor joined)
                val step = -NegateMix.of(shiftedSum or mixedLeft.inv(), 2, shiftedSum - mixedLeft, 2)
                right = SubtractMix.of(right, 3, -(ScaleMix.of(right, -4, 1, step) or (step and 2)), 1).toShort().toInt()
                val shift = (inverted or 0xdf39fdfe.toInt()) + 1624126210
                val bits = (n and 0x20c60649) or 0x401044a
                left = (left - (
                  ((right shl (0x64cf374f xor ((bits and shift) + (shift or bits)))) +
                    keys!![(((inverted or 0xc40a2f76.toInt()) and 0x9220045) + ((n and 0xd200031) or 0x14000030)) xor
                      0x1d220075]).toShort().toInt() xor
                    ((sum or right) - (n and right.inv() and sum) + ((n or right) and sum)) xor
                    ((right ushr ((((inverted or 0xfe323fd5.toInt()) and 0xa4910442.toInt()) +
                      ((n and 0x836016) or 0x22e014)) xor 0xa4b3e453.toInt())) +
                      keys!![(((inverted or 0xfe9977dc.toInt()) and 0x314c5004) +
                        ((n and 0x81c52010.toInt()) or 0x808120d0.toInt())) xor 0xb1cd70d5.toInt()])
                  )).toShort().toInt()
                val lowBits = -((inverted or 0xe76c8087.toInt()) and 0x8b301688.toInt())
                val highBits = (n and 0x1812164e) or 0x10024046
                val delta = ((lowBits.inv() and highBits) * 2) - (lowBits xor highBits)
                sum = StepMix.of(0x64cd3706 and delta, 2, -1691170567 - delta, sum).toShort().toInt()
                // round counts the passes of this step. The 2093236949 branch compares it with a
                // bound derived from n.
                round++
                state = 1965034008 xor (((inverted or 0xc6ae4e15.toInt()) and 0x18048cc) + ((n and 0x90000c9) or 0x8640001))
              }

              -1809249287 -> {
                // Reads data bytes at small offsets from index and packs them into left and right,
                // each truncated to 16 bits. It then resets sum and round so a new series of
                // rounds starts.
                val first = data[((((inverted or 0x49851a55) and 0x7816f4a) + ((n and 0x2e24650a) or 0x28340001)) xor
                  0x2fb56f4b) + index]
                val lowMask = (((inverted or 0xff938bda.toInt()) and 0x18044242) + ((n and 0x20944030) or 0x20908030)) xor
                  0x3894c28d
                val lowMix = NameMix.of(type, first.toInt()) + (n and lowMask)
                val low = (n or lowMask) - (first.toInt() or lowMask) + lowMix
                val secondOffset = (((inverted or 0xfb29d7b9.toInt()) and 0x1a244080) + ((n and 0xc0003) or 0x882203)) xor
                  0x1aac6282
                val second = data[((secondOffset and index) * 2) + (secondOffset xor index)]
                val highMix = NameMix.of(type, 0x21e66ae5 or inverted) + (n and 0x82840061.toInt())
                left = (((second.toInt() and (0x8b85418e.toInt() xor ((n or 0x82840061.toInt()) -
                  (inverted or 0xa3e66ae5.toInt()) + highMix + ((n and 0x83004100.toInt()) or 0x9014110)))) shl
                  ((((inverted or 0xa11abde7.toInt()) and 0x8626115) + ((n and 0x8785410) or 0x189c00)) xor 0x87afd1d)) or
                  low).toShort().toInt()
                val thirdOffset = 0x8ea7bb41.toInt() xor ((((inverted.inv() and 0xde072d27.toInt()) + inverted) or
                  0x797d4fbc) - 2038255548 + ((n and 0x8a19240) or 0x8250b00))
                val negatedIndex = -index
                val joinedIndex = negatedIndex or thirdOffset
                val third = data[joinedIndex - negatedIndex * 2 + (thirdOffset xor negatedIndex xor joinedIndex)]
                val thirdMask = (0xf41909d4.toInt() or inverted) - 1591672428 - (inverted or 0xf53909d4.toInt())
                val thirdBits = (n and 0x1601008) or 0x10401868
                val thirdPart = third.toInt() and (0xb1611903.toInt() xor ((thirdBits or thirdMask) -
                  (n and thirdMask.inv() and thirdBits) + (thirdBits and (thirdMask or n))))
                val fourthSelect = (inverted or 0xc3db662f.toInt()) and 0x20844001
                val fourthBits = (n and 0x20042840) or 0x2940
                val fourthPart = data[(0x20846942 xor ((fourthBits and fourthSelect) + (fourthSelect or fourthBits))) +
                  index].toInt() and ((((inverted or 0x47df7d9) and 0x4a0c04a9) +
                  ((n and 0x4a801160) or 0xa0801940.toInt())) xor 0xea8c1d16.toInt())
                right = (thirdPart or (fourthPart shl ((((0x6a0f8294 or (inverted - n + n)) and 0x1ab35a6e) +
                  ((n and 0xb1b458fa.toInt()) or 0xe1040090.toInt())) xor 0xfbb75af6.toInt()))).toShort().toInt()
                sum = 0x2d2fd8ad xor ((0xafe615e4.toInt() or inverted) + 311432716 - (inverted or 0xbff617ec.toInt()) +
                  ((n and 0x10500249) or 0xc0400841.toInt()))
                val roundMask = -(0x540a0512 and ((n and inverted.inv() and 0x56e9daf) + 91135407 + inverted -
                  ((inverted or n) and 0x56e9daf)))
                val roundBits = (n and 0xd0100010.toInt()) or 0x833000a0.toInt()
                round = 0xd73a05b2.toInt() xor ((roundMask.inv() and roundBits) - (roundMask and roundBits.inv()))
                val next = (inverted or 0xdfefffff.toInt()) + 806798471 + ((n and 0x28382801) or 0x9282829)
                state = ((next and -1174056571) * 2) + (1174056570 - next)
              }

              -1740520186 -> {
                // Allocates keys with a size derived from n and resets index before the step that
                // fills keys.
                keys = ShortArray((((inverted or 0xe92fc1c9.toInt()) and 0x61c8445) + ((n and 0x6500624) or 0x401230)) xor
                  0x65c9671)
                index = (((inverted or 0xffa3e21f.toInt()) and 0x49804ea1) + ((n and 0x30401ca0) or 0x30419100)) xor
                  0x79c1dfa1
                val keyMask = (inverted or 0x649dba54) and 0x34011001
                val keyBits = n and 0x10006009
                state = 434661073 xor ((n and keyBits.inv() and 0x406008) + 4218888 + keyBits -
                  ((keyBits or n) and 0x406008) + keyMask)
              }

              -1489518479 -> {
                val lowKeyMask = ((0x85a08468.toInt() and (516782023 - n + ((-(-1 - n) - 1) or 0xe1328838.toInt()))) +
                  ((n and 0xc121c028.toInt()) or 0x40014001)) xor 0xc5a1c46b.toInt()
                // Combines two bytes of key into one 16-bit entry of keys at index, then advances
                // index by one.
                val lowKey = key[((index.inv() and lowKeyMask) * (lowKeyMask.inv() and index)) +
                  ((lowKeyMask and index) * (lowKeyMask or index))].toInt() and
                  ((((inverted or 0x8fb561ca.toInt()) and 0xd4011a85.toInt()) + ((n and 0x50101a05) or 0x20900108)) xor
                    0xf4911b72.toInt())
                val highKeyBits = (n and 0x2203110) or 0x200d300
                val highKeyMask = -(0x4622098 and ((inverted.inv() and 0x965780aa.toInt()) + inverted))
                val highKey = key[((0x662f39a xor (((highKeyMask.inv() and highKeyBits) * 2) - (highKeyMask xor highKeyBits))) *
                  index) + (((NameMix.of(type, -1) or 0xfff7dfff.toInt()) + 67641369 + ((n and 0x82042) or 0x642)) xor
                  0x408265b)]
                val shiftedHighKey = (highKey.toInt() and (((0x279022c0 and (inverted + 1314070430 -
                  (inverted and 0x4e531f9e))) + ((n and 0x31c02044) or 0x1040040c)) xor 0x37d02633)) shl
                  (((NameMix.of(type, -1) or 0xfdfffffe.toInt()) + 1107366402 +
                    ((n and 0x82000041.toInt()) or 0x80002140.toInt())) xor 0xc2013349.toInt())
                keys!![index] = ((shiftedHighKey xor lowKey) + (lowKey and shiftedHighKey)).toShort()
                index++
                state = -533943416 xor (((NameMix.of(type, -1) or 0xf60b90ce.toInt()) and 0x4505ac40) +
                  ((n and 0x9843d10) or 0x88801110.toInt()))
              }

              -473033593 -> {
                val negatedIndex = -index
                val negatedSize = -data.size
                val joinedTail = negatedSize or negatedIndex
                // Reads data from the end (data.size - index), XORs it with a key byte picked by
                // index modulo a value derived from n, writes the result back into data and steps
                // index down. index must stay between 1 and data.size here.
                val tailByte = data[data.size - index]
                data[joinedTail - negatedSize * 2 + (negatedSize xor negatedIndex xor joinedTail)] =
                  (tailByte.toInt() xor key[index % ((((0xcb9e47bd.toInt() or (n - 1 - n * 2)) and 0x58d38068) +
                    ((n and 0x10618843) or 0x21242803)) xor 0x79f7a863)].toInt()).toByte()
                index--
                val tailMix = (NameMix.of(type, -1) or 0x6d1bd13) and 0x468d5000
                val tailBits = n and 0x400c4082
                state = 836032333 xor SumMix.of(tailBits, (-tailBits - 1) or 0xeffdfb7c.toInt(), 268567684, tailMix)
              }

              766056152 -> {
                // Compares index with a bound derived from n to choose between two next states.
                val keyCountMask = (inverted or 0xcaf5a54f.toInt()) and 0x4989824b
                val keyCountBase = n + 84675108 - (n or 0x50c0a24)
                if (index < (0x6dcd8f6b xor ((keyCountBase.inv() and 0x24440d24) + keyCountBase + keyCountMask))) {
                  val loopMask = (inverted or 0x6ffb14d6) and 0x72014033
                  val loopBits = (n and 0x10025821) or 0xa1888
                  state = -717449014 xor BranchMix.of(loopMask or loopBits, 2, loopMask.inv() xor loopBits, 1)
                } else {
                  state = -887872332 xor (((inverted or 0xa7e82fde.toInt()) and 0xa0612419.toInt()) +
                    ((n and 0x40094861) or 0x50084862))
                }
              }

              974072829 -> {
                val divisorMask = -((inverted or 0x65fe9ca7) and 0xa2648f6)
                val divisorBits = (n and 0xf006550) or 0x65003700
                // Sets index to a remainder of data.size, with a divisor computed from n.
                index = data.size % (0x6f267ff2 xor ((divisorMask.inv() and divisorBits) - (divisorMask and divisorBits.inv())))
                state = -195569723 xor (((inverted or 0x3b134ac3) and 0x820c1403.toInt()) +
                  ((n and 0x900c5408.toInt()) or 0x11004008))
              }

              998066383 -> {
                // Resets index and recomputes blockEnd as data.size rounded down to a multiple of
                // a value derived from n.
                index = (((NameMix.of(type, -1) or 0x12b95885) and 0x16208a48) +
                  (((n or 0xfbff7da7.toInt()) + 67142233) or 0x89000110.toInt())) xor 0x9f208b58.toInt()
                blockEnd = data.size - data.size % ((((inverted or 0x15dacef5) and 0x501e1a02) +
                  ((n and 0xc4049063.toInt()) or 0x84008061.toInt())) xor 0xd41e9a67.toInt())
                state = 1002689495 xor (((inverted or 0xaef59c61.toInt()) and 0x2ec1453) +
                  ((n and 0x91180012.toInt()) or 0xb9102a00.toInt()))
              }

              // The only normal exit from decode.
              1314339506 -> return

              1734050766 -> {
                // Keeps stepping while index is positive; at zero or below it chooses the state
                // that finishes.
                if (index > 0) {
                  state = -115901203 xor (((inverted or 0xeffadc8e.toInt()) and 0x10d1006a) +
                    (0xa086800 or (n + 402735200 - (n or 0x18014060))))
                } else {
                  val doneBits = (n and 0x1120000) or 0x21004004
                  val doneMask = -((inverted or 0x5a0ddfdd) and 0x18120300)
                  state = 2001041846 xor ((doneMask.inv() and doneBits) - (doneMask and doneBits.inv()))
                }
              }

              1771480224 -> {
                // Writes four data bytes near index from masked and shifted parts of left and
                // right, then advances index by 4.
                data[((((inverted or 0x422fd499) and 0x4a01800a) + ((n and 0x9000502) or 0x5082500)) xor 0x4f09a50a) + index] =
                  (((((inverted or 0x5f9a85fe) and 0x1808350) + (((n or 0xffebfdfd.toInt()) + 1311235) or
                    0x801400a2.toInt())) xor 0x8194830d.toInt()) and left).toByte()
                val secondSlot = ((((inverted or 0xad39fb88.toInt()) and 0x2a212880) + ((n and 0x43020008) or 0x51428008)) xor
                  0x7b63a889) + index
                val secondShift = (inverted or 0x15e46274) and 0x20b53110
                data[secondSlot] = ((left shr ((secondShift + ((n + 558960896 - (n or 0x21511100)) or 0x1428004)) xor
                  0x21f7b11c)) and ((((inverted or 0x7df43de4) and 0x3d300832) + ((n and 0x80101a) or 0x82174d)) xor
                  0x3db21f80)).toByte()
                val thirdBase = ((inverted or 0x2aa0b538) and 0x8230514) + ((n and 0x30024) or 0x801010e0.toInt())
                val thirdSlot = IndexMix.of(thirdBase.inv() or 0x883315f6.toInt(), 2, -2009917962 - thirdBase, 2, index)
                val thirdMask = -((inverted or 0xc3c2f477.toInt()) and 0x2878811c)
                val thirdBits = ((0x38b80309 and n) + 276825601 - (n and 0x10800201)).inv()
                data[thirdSlot] = ((MaskMix.of(thirdMask.inv(), thirdBits, 2, thirdBits + thirdMask + 1) xor 0x38f887e2) and
                  right).toByte()
                val fourthSlot = ((((inverted or 0xbf552bf4.toInt()) and 0x1a230910) +
                  ((n and 0x4228004) or 0x84048405.toInt())) xor 0x9e278d16.toInt()) + index
                val fourthMix = NameMix.of(type, 0x4763fdfc or inverted) + (n and 0x2831c0e0)
                val fourthValue = right shr (0x7cbdc0fa xor ((n or 0x2831c0e0) - (inverted or 0x6f73fdfc) + fourthMix +
                  ((n and 0x68940010) or 0x548c0012)))
                val fourthMask = -((inverted or 0x5f73b59c) and 0x55c844a4)
                val fourthBits = (n and 0x20884062) or 0xaa028042.toInt()
                data[fourthSlot] = (fourthValue and (0xffcac419.toInt() xor ((fourthMask.inv() and fourthBits) -
                  (fourthMask and fourthBits.inv())))).toByte()
                index += 4
                state = -1824662634 xor (((inverted or 0xf5bfd72f.toInt()) and 0x13002210) + ((n and 0x2002010) or 0x21402))
              }

              2093236949 -> {
                // Repeats the round step until round reaches a bound derived from n.
                if (round < ((((inverted or 0xdb3ab245.toInt()) and 0x4db02e10) + ((n and 0x4800d19) or 0x2005010d)) xor
                    0x6db52f3d)
                ) {
                  val next = ((inverted or 0x4d5991b8) and 0x21320709) + ((n and 0x34222601) or 0x14002004)
                  state = ((next and 1287294622) * 2) + (-1287294623 - next)
                } else {
                  state = 612868558 xor ((0x4411012e and (-1207265904 + inverted + ((-inverted - 1) or 0x47f56a70))) +
                    ((n and 0x4d110460) or 0x9000440))
                }
              }

              else -> {
                // Any state value without its own branch leads here and gets a freshly computed
                // state.
                val start = (0xed53ecfc.toInt() or inverted) + 45165696 - (inverted or 0xeff3ecfc.toInt())
                state = -361272203 xor SubtractMix.of(
                  start,
                  3,
                  -ScaleMix.of(start, -4, 1, (n and 0x2a00020) or 0x94020220.toInt()),
                  1
                )
              }
            }
          }
        }
      }
    }

  }
}

/**
 * Decodes the bytes as UTF-8 and interns the result, so equal texts share one String instance.
 */
private fun utf8Text(bytes: ByteArray): String = String(bytes, StandardCharsets.UTF_8).intern()

// Little-endian 32-bit word at [offset].
private fun readIntLe(bytes: ByteArray, offset: Int): Int =
  (bytes[offset + 3].toInt() shl 24) or
    ((bytes[offset + 2].toInt() and 0xff) shl 16) or
    ((bytes[offset + 1].toInt() and 0xff) shl 8) or
    (bytes[offset].toInt() and 0xff)

/**
 * Inverse of readIntLe, storing the low byte first: 0x04030201 becomes bytes 01 02 03 04. Requires
 * offset + 3 < bytes.size.
 */
private fun writeIntLe(bytes: ByteArray, offset: Int, value: Int) {
  bytes[offset] = value.toByte()
  bytes[offset + 1] = (value ushr 8).toByte()
  bytes[offset + 2] = (value ushr 16).toByte()
  bytes[offset + 3] = (value ushr 24).toByte()
}
