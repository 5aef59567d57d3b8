/*
 * Tests the cToArray extension in both forms: without an argument, and into a given array.
 * Miscounted reports a size that differs from what its iterator yields. The expected arrays show
 * that the result follows the iterator and never the reported size.
 */
package unnamed

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class CollectionToArrayTest {
    /** Claims [size] elements but iterates over [items]. */
    private class Miscounted(override val size: Int, private val items: List<String>) : AbstractCollection<String>() {
        override fun iterator() = items.iterator()
    }

    @Test
    fun toArrayFollowsTheIterator() {
        assertEquals(0, emptyList<String>().cToArray().size)
        assertArrayEquals(arrayOf("a", "b", "c"), listOf("a", "b", "c").cToArray())
        // Reports 2 but yields five items, and all five are expected back.
        assertArrayEquals(arrayOf("a", "b", "c", "d", "e"), Miscounted(2, listOf("a", "b", "c", "d", "e")).cToArray())
        // Reports 4 but yields two items, so the array is expected to have length 2, with no null
        // padding.
        assertArrayEquals(arrayOf("a", "b"), Miscounted(4, listOf("a", "b")).cToArray())
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun toArrayIntoGivenArray() {
        assertThrows(NullPointerException::class.java) { listOf("a").cToArray(null) }

        val roomy = arrayOf<Any?>("x", "x", "x", "x")
        assertSame(roomy, listOf("a", "b").cToArray(roomy))
        // A roomy array is filled in place, the slot right after the last element is set to null,
        // and the later "x" stays untouched.
        assertArrayEquals(arrayOf("a", "b", null, "x"), roomy)

        // The cast keeps the runtime type String[], so the array that cToArray grows is expected
        // to have a String component type too.
        val small = arrayOfNulls<String>(1) as Array<Any?>
        val grown = listOf("a", "b").cToArray(small)
        assertNotSame(small, grown)
        assertEquals(String::class.java, grown.javaClass.componentType)
        assertArrayEquals(arrayOf("a", "b"), grown)

        val given = arrayOf<Any?>("x", "y")
        assertSame(given, emptyList<String>().cToArray(given))
        // An empty collection writes only the null marker at index 0.
        assertArrayEquals(arrayOf(null, "y"), given)
    }
}
