/*
 * Turns one error entry into a readable text message.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.wiring.util;

interface ErrorEntryFormatter<T> {

    String formatEntry(ErrorEntry<? extends T> entry);
}
