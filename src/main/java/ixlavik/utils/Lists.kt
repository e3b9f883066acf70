/*
 * Copies the list without the element at index; an out-of-range index removes nothing.
 */
package ixlavik.utils

fun <T> List<T>.withIndexRemoved(index: Int) = filterIndexed { i, _ -> i != index }
