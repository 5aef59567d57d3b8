/*
 * Copies a collection's elements by iteration into either a new Object array or a caller-supplied
 * array. Both functions cope with the size changing during iteration. If more elements arrive than
 * size reported, they grow the array by about half. If fewer arrive, they trim the result or end
 * it with null. An empty collection returns the shared empty array or the supplied array with null
 * in its first slot.
 */
package unnamed

/**
 * Returned for every empty result, so no allocation is made in that case.
 */
private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

fun <T> Collection<T>.cToArray(): Array<Any?> {
    // The size is read once and serves only as the first capacity guess.
    val size = size
    if (size == 0) {
        return EMPTY_ARRAY
    }

    val iterator = this.iterator()
    // The iterator can be empty even though size was nonzero, if the collection changed in
    // between.
    if (iterator.hasNext()) {
        var result = arrayOfNulls<Any>(size)
        var i = 0
        while (true) {
            result[i++] = iterator.next()
            // result array is full
            if (i >= result.size) {
                // check if collection has more items
                if (!iterator.hasNext()) {
                    return result
                }

                // compute new size
                var newSize = (i * 3 + 1) ushr 1
                if (newSize <= i) {
                    if (i >= Int.MAX_VALUE - 2) {
                        throw OutOfMemoryError()
                    }
                    newSize = Int.MAX_VALUE - 2
                }
                result = result.copyOf(newSize)
            } else if (!iterator.hasNext()) {
                // Fewer elements arrived than size reported, so the array is trimmed to the i
                // filled slots.
                return result.copyOf(i)
            }
        }
    } else {
        return EMPTY_ARRAY
    }
}

fun <T> Collection<T>.cToArray(array: Array<Any?>?): Array<Any?> {
    if (array == null) {
        throw NullPointerException()
    }
    val size = size
    if (size == 0) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }

    val iterator = this.iterator()
    if (iterator.hasNext()) {
        // a new array keeps the runtime component type of the given one
        var result = if (size > array.size) {
            // The new array keeps the runtime type: a String array passed in gives a String array
            // back.
            java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
        } else {
            array
        }
        var i = 0
        while (true) {
            result[i++] = iterator.next()
            // result array is full
            if (i >= result.size) {
                // check if collection has more items
                if (!iterator.hasNext()) {
                    return result
                }

                // compute new size
                var newSize = (i * 3 + 1) ushr 1
                if (newSize <= i) {
                    if (i >= Int.MAX_VALUE - 2) {
                        throw OutOfMemoryError()
                    }
                    newSize = Int.MAX_VALUE - 2
                }
                result = result.copyOf(newSize)
            } else if (!iterator.hasNext()) {
                // Here i is below the array length, so the slot after the last element is set to
                // null to mark where the elements end.
                if (result === array) {
                    array[i] = null
                    return array
                }
                return result.copyOf(i)
            }
        }
    } else {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }
}
