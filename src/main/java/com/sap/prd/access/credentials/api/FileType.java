package com.sap.prd.access.credentials.api;

import com.sap.prd.access.credentials.api.internal.impl.FileReplicatorWithAccessRestriction.ReplicationErrorMode;

/**
 * The kinds of credential files and what happens when one cannot be copied to the local cache:
 * the readable credentials file may then be read at its source, the secret master and keystore
 * files are only read from the access-restricted copy.
 */
public enum FileType {

    /**
     * Only the credentials file may be read at its source when the local copy cannot be made.
     */
    CREDENTIAL(ReplicationErrorMode.FALLBACK_TO_SOURCE),
    /**
     * These modes make a replication error throw instead of returning the source.
     */
    MASTER(ReplicationErrorMode.FAIL_IF_REPL_FAILS),
    KEYSTORE(ReplicationErrorMode.FAIL_IF_REPL_FAILS);

    private final ReplicationErrorMode replicationErrorMode;

    private FileType(ReplicationErrorMode replicationErrorMode) {
        this.replicationErrorMode = replicationErrorMode;
    }

    public ReplicationErrorMode getReplicationErrorMode() {
        return replicationErrorMode;
    }

}
