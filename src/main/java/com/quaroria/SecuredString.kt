/*
 * Holds text in a CharArray in which every character is XORed with a per-instance 16-bit vector,
 * so the array never holds the plain characters. Private constructors do the encoding, either in
 * place or into a fresh array. The companion's from and plus factories check for null and pass
 * those constructors arrays they build or decode. get, equals, hashCode and decryptedChars undo
 * the XOR one character at a time, while subSequence and plus re-encode decoded text under a new
 * vector.
 */
package com.quaroria

import java.io.Serializable
import java.security.SecureRandom

/**
 * The main purpose of this class is to secure string
 * by "smeared" it into unreadable characters.
 * The access method to the characters involve the vector bit.
 *
 * Some functions that are useful for handling String have been created:
 * - for(c in ss){...}
 * - size = ss.length
 * - char = ss[index]
 * - equals, hashCode, toString, toCharArray, subSequence, close, plus
 *
 * To transform the secured string into a string, call decrypted()
 *
 */
@Suppress("unused")
class SecuredString: CharSequence, Serializable {

    /**
     * Caches the result of hashCode; it is set on the first call even for empty content, which
     * leaves hash at 0.
     */
    private var hashInitiated = false
    private var hash = 0

    /**
     * XOR key applied to every stored character; XOR undoes itself, so the same operation both
     * encodes and decodes.
     */
    private val vector: Char
    private val chars: CharArray
    private val count: Int

    constructor(vectorStart: Char = generateVector()) {
        this.vector = vectorStart
        this.chars = EMPTY_CHARS
        this.count = 0
    }

    // initiate values based on the given characters
    private constructor(origin: CharArray, isCopy: Boolean, vectorStart: Char = generateVector()) {
        this.vector = vectorStart
        // With isCopy false the given array is overwritten in place with the encoded values, so
        // only arrays no one else reads are passed that way, such as fresh toCharArray results or
        // decoded slices.
        this.chars = if(isCopy) CharArray(origin.size) else origin
        origin.indices.forEach { i ->
            this.chars[i] = origin[i].code.xor(this.vector.code).toChar()
        }
        this.count = this.chars.size
    }

    // concatenates first + second
    private constructor(first: SecuredString, second: SecuredString, vectorStart: Char = generateVector()) {
        this.vector = vectorStart
        this.chars = CharArray(first.length + second.length)
        // Reads through first.get, which decodes with first's vector, then encodes again with this
        // vector; with vector 0x41, 'a' (0x61) is stored as 0x20 and get turns it back into 0x61.
        first.indices.forEach { i ->
            this.chars[i] = first[i].code.xor(this.vector.code).toChar()
        }
        (first.length until first.length + second.length).forEach { i ->
            this.chars[i] = second[i - first.length].code.xor(this.vector.code).toChar()
        }
        this.count = this.chars.size
    }

    override val length: Int
        get() = chars.size

    /**
     * Decodes one stored char; an index outside 0 until length throws
     * ArrayIndexOutOfBoundsException from the array access.
     */
    override fun get(index: Int): Char {
        return chars[index].code.xor(vector.code).toChar()
    }

    fun toCharArray(): CharArray {
        return decryptedChars()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val string = other as SecuredString
        if (count != string.count) {
            return false
        }

        // Compares decoded characters, so instances with different vectors but the same text are
        // equal.
        return (0 until count).all { get(it) == string[it] }
    }

    override fun hashCode(): Int {
        var h = this.hash
        if (!hashInitiated) {
            hashInitiated = true
            if (count > 0) {
                // Uses the same 31-based polynomial as String.hashCode over the decoded
                // characters, so equal instances hash alike.
                repeat(count) { i ->
                    h = 31 * h + get(i).code
                }
                hash = h
            }
        }
        return hash
    }

    override fun toString(): String {
        // don't expose security things: display protection symbol
        return "******"
    }

    fun close() {
        // Overwrites the encoded storage in place; length stays the same.
        chars.fill('0')
    }

    fun decrypted(): String {
        // Empty content returns the shared constant; otherwise a new String is built from a
        // decoded copy.
        return if (chars.isEmpty()) EMPTY_STRING else String(toCharArray())
    }

    override fun subSequence(startIndex: Int, endIndex: Int): SecuredString {
        // The decoded slice is a fresh array, so use encodes it in place under a new random
        // vector.
        return use(decryptedChars(startIndex, endIndex))
    }

    fun subSequence(startIndex: Int, endIndex: Int, preferredVector: Char): SecuredString {
        return use(decryptedChars(startIndex, endIndex), preferredVector)
    }

    protected fun decryptedChars(startIndex: Int = 0, endIndex: Int = length): CharArray {
        // A startIndex greater than endIndex gives a negative size and throws
        // NegativeArraySizeException; (2, 5) yields three chars from stored indices 2 to 4.
        val tmp = CharArray(endIndex - startIndex)
        (startIndex until endIndex).forEach { i ->
            tmp[i - startIndex] = chars[i].code.xor(vector.code).toChar()
        }
        return tmp
    }

    companion object {

        private const val EMPTY_STRING = ""

        private val EMPTY_CHARS = CharArray(0)

        private const val serialVersionUID = -2499296991610505877L

        private val RANDOM = SecureRandom()

        private fun generateVector() = RANDOM.nextInt(65536).toChar()


        private fun use(chars: CharArray, preferredVector: Char): SecuredString {
            chars.require()
            return SecuredString(chars, false, preferredVector)
        }

        private fun use(chars: CharArray): SecuredString {
            chars.require()
            return SecuredString(chars, false)
        }


        fun plus(source1: CharArray, source2: CharArray, vector: Char): SecuredString {
            source1.require()
            source2.require()

            // Both inputs are copied into one fresh array, which the constructor then encodes in
            // place, leaving the callers' arrays untouched.
            val tmp = CharArray(source1.size + source2.size)
            System.arraycopy(source1, 0, tmp, 0, source1.size)
            System.arraycopy(source2, 0, tmp, source1.size, source2.size)
            return SecuredString(tmp, false, vector)
        }

        fun plus(source1: CharArray, source2: CharArray): SecuredString {
            source1.require()
            source2.require()

            val tmp = CharArray(source1.size + source2.size)
            System.arraycopy(source1, 0, tmp, 0, source1.size)
            System.arraycopy(source2, 0, tmp, source1.size, source2.size)
            return SecuredString(tmp, false)
        }


        fun from(source: CharArray, vector: Char): SecuredString {
            source.require()
            // isCopy is true because the caller keeps source, so the encoded values go into a new
            // array.
            return SecuredString(source, true, vector)
        }

        fun from(source: CharArray): SecuredString {
            source.require()
            return SecuredString(source, true)
        }

        fun from(source: String, vector: Char): SecuredString {
            source.require()

            val chars = source.toCharArray()
            return SecuredString(chars, false, vector)
        }

        fun from(source: String): SecuredString {
            source.require()

            val chars = source.toCharArray()
            return SecuredString(chars, false)
        }


        fun plus(source1: SecuredString, source2: SecuredString?, vector: Char): SecuredString {
            source1.require()
            source2.require()
            // source2 is nullable here; require throws NullPointerException before the !! is
            // reached.
            return SecuredString(source1, source2!!, vector)
        }

        fun plus(source1: SecuredString, source2: SecuredString): SecuredString {
            source1.require()
            source2.require()
            return SecuredString(source1, source2)
        }


        fun plus(source1: String, source2: String, vector: Char): SecuredString {
            source1.require()
            source2.require()

            val chars1 = source1.toCharArray()
            val chars2 = source2.toCharArray()
            return plus(chars1, chars2, vector)
        }

        fun plus(source1: String, source2: String): SecuredString {
            source1.require()
            source2.require()

            val chars1 = source1.toCharArray()
            val chars2 = source2.toCharArray()
            return plus(chars1, chars2)
        }


        fun from(source: SecuredString, vector: Char): SecuredString {
            source.require()

            // Decodes with source's vector into a fresh array, which the constructor encodes again
            // under the given vector.
            val chars1 = source.decryptedChars()
            return SecuredString(chars1, false, vector)
        }

        fun from(source: SecuredString): SecuredString {
            source.require()
            return SecuredString(source.decryptedChars(), false)
        }

        /**
         * Throws NullPointerException for a null receiver; each factory calls it on every argument
         * before building.
         */
        private fun Any?.require() {
            if (this == null)
                throw NullPointerException()
        }
    }
}
