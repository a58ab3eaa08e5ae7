/*
 * Declares an empty final class with no fields, methods or other members.
 */
package com.obrazo.reception.business;

public final class BusinessLogicRules$$ExternalSyntheticBackport0 {
}
