/*
 * Declares an empty final class with no members in this package.
 */
package br.com.pridelio.administrativo.activity;

public final class LeituraCrachaEmbarqueOnibusActivity$$ExternalSyntheticBackport0 {
}
