package tv.athena.util.valid

/**
 * Empty checks of the athena utilities.
 */
object ValidUtils {

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    @JvmStatic
    fun <T> isArrayEmpty(array: Array<T>?): Boolean = array == null || array.isEmpty()
}
