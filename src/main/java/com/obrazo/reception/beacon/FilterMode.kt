/*
 * A closed set of three singleton filter choices, matched by identity.
 */
package com.obrazo.reception.beacon

sealed class FilterMode
{
    object None: FilterMode()
    object Library: FilterMode()
    object LibraryDistance: FilterMode()
}
