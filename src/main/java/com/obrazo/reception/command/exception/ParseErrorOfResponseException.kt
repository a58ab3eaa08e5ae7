/*
 * Marker exception with no message or cause, recognised only by type.
 */
package com.obrazo.reception.command.exception

class ParseErrorOfResponseException : Exception() {

}
