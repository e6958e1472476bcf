/*
 * Copies a collection's elements into an array by walking its iterator rather than trusting its
 * size, so a collection that shrinks or grows during the copy still yields exactly the elements
 * seen. The first method returns an Object array. The second fills the caller's typed array when
 * the size fits, or else allocates one of the same component type. Both grow a full array by about
 * half and trim a partly filled one at the end.
 */
package unnamed

import java.util.Arrays

object CollectionToArrays {

    @JvmField
    val EMPTY_ARRAY = arrayOfNulls<Any>(0)

    @JvmStatic
    fun toArray(c: Collection<*>): Array<Any?> {
        val size = c.size
        if (size == 0)
            return EMPTY_ARRAY
        val it = c.iterator()
        if (!it.hasNext()) // Collection may have shrunk since its size was read
            return EMPTY_ARRAY
        var i = 0
        var cursor = arrayOfNulls<Any>(size)
        while (true) {
            cursor[i++] = it.next()
            if (i >= cursor.size) {
                // Array is full: return it if nothing is left, else grow it by half.
                if (!it.hasNext())
                    return cursor
                // Growth by half, rounded down: with i = 10, (3*10+1) ushr 1 = 15. If 3*i+1
                // overflows, the result is no larger than i and the size is clamped to
                // Int.MAX_VALUE - 2.
                var newSize = 3 * i + 1 ushr 1
                if (newSize <= i) {
                    if (i >= Int.MAX_VALUE - 2)
                        throw OutOfMemoryError()
                    newSize = Int.MAX_VALUE - 2
                }
                cursor = Arrays.copyOf(cursor, newSize)
            } else if (!it.hasNext()) {
                cursor = Arrays.copyOf(cursor, i)
                return cursor
            }
        }
    }

    @JvmStatic
    fun <T> toArray(c: Collection<*>, cursor: Array<T>): Array<T> {
        val size = c.size
        if (size == 0) {
            if (cursor.isNotEmpty()) {
                cursor[0] = null as T
            }
        } else {
            val it = c.iterator()
            if (!it.hasNext()) {
                if (cursor.isNotEmpty()) {
                    cursor[0] = null as T
                }
                return cursor
            }
            var arrayCursor = if (size <= cursor.size) cursor else
                java.lang.reflect.Array.newInstance(cursor.javaClass.componentType, size) as Array<T>
            var i = 0
            while (true) {
                @Suppress("UNCHECKED_CAST")
                arrayCursor[i++] = it.next() as T
                if (i >= arrayCursor.size) {
                    // Array is full: return it if nothing is left, else grow it by half.
                    if (!it.hasNext())
                        return arrayCursor
                    var newSize = 3 * i + 1 ushr 1
                    if (newSize <= i) {
                        if (i >= Int.MAX_VALUE - 2)
                            throw OutOfMemoryError()
                        newSize = Int.MAX_VALUE - 2
                    }
                    arrayCursor = Arrays.copyOf(arrayCursor, newSize)
                } else if (!it.hasNext()) {
                    // When the caller's own array was used and not filled, a null marks the end
                    // just after the last element; for example, 3 elements in a length-5 array set
                    // index 3 to null.
                    if (arrayCursor === cursor) {
                        cursor[i] = null as T
                        return cursor
                    }
                    return Arrays.copyOf(arrayCursor, i)
                }
            }
        }
        return cursor
    }
}
