/*
 * Declares an NFCActivity subclass with no members of its own, so all its behavior is inherited.
 */
package com.obrazo.reception.ui.activity

class NFCForegroundActivity : NFCActivity()
