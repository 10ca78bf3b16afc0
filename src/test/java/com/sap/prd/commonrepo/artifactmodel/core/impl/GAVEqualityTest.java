/*
 * Checks that GAV equality and hash codes depend only on the coordinate values and not on whether
 * the instance is modifiable. This lets a modifiable GAV and an unmodifiable GAV stand in for each
 * other as map keys. It also checks that the unmodifiable form rejects setters and returns itself
 * from `unmodifiable()`. Finally it checks that `modifiable()` gives a copy whose changes do not
 * reach the original, and that the unmodifiable view keeps its values when the artifact changes
 * later.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactModelFactory;
import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable.ModifyMode;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GAVEqualityTest {

    @Test
    void modifiableAndUnmodifiableGAVsCompareAndHashByValue() {
        ArtifactModelFactory amf = ArtifactModelFactory.newInstance();
        Artifact artifact = amf.createArtifact();
        // The setters change the artifact's own GAV in place and return it, so the calls can be
        // chained.
        GAV modifiable = artifact.getGAV().setGroupId("g").setArtifactId("a").setVersion("1");
        GAV unmodifiable = artifact.unmodifiable().getGAV();
        assertTrue(unmodifiable.isModifyMode(ModifyMode.UNMODIFIABLE));
        assertEquals(modifiable, unmodifiable);
        assertEquals(unmodifiable, modifiable);
        assertEquals(modifiable.hashCode(), unmodifiable.hashCode());
        // `toString` joins group, artifact and version with colons, and the artifact prints
        // exactly as its GAV does.
        assertEquals("g:a:1", unmodifiable.toString());
        assertEquals("g:a:1", artifact.toString());

        // keyed by unmodifiable copies, looked up with another instance (as the stream normalizer does)
        Map<GAV, String> registry = new HashMap<GAV, String>();
        registry.put(modifiable.unmodifiable(), "lib");
        assertEquals("lib", registry.get(amf.createGAV().setGroupId("g").setArtifactId("a").setVersion("1").unmodifiable()));
        // Only the version differs ("2" against "1"), and that is enough for the lookup to miss.
        assertFalse(registry.containsKey(amf.createGAV().setGroupId("g").setArtifactId("a").setVersion("2")));
        // Group and version are unset on both sides, and unset fields still compare equal across
        // the two modify modes.
        assertEquals(amf.createGAV().setArtifactId("a"), amf.createGAV().setArtifactId("a").unmodifiable());
        // An unset group is not a wildcard: adding group "g" alone makes the two GAVs unequal.
        assertNotEquals(amf.createGAV().setArtifactId("a"), amf.createGAV().setGroupId("g").setArtifactId("a"));

        // the unmodifiable form refuses changes; its modifiable form is a detached copy
        assertThrows(UnsupportedOperationException.class, () -> unmodifiable.setVersion("2"));
        assertThrows(UnsupportedOperationException.class, () -> unmodifiable.setGroupId("h"));
        assertSame(unmodifiable, unmodifiable.unmodifiable());
        GAV copy = unmodifiable.modifiable().setVersion("2");
        assertTrue(copy.isModifyMode(ModifyMode.MODIFIABLE));
        assertEquals("1", unmodifiable.getVersion());
        assertEquals("g:a:2", copy.toString());
        // The view came from `artifact.unmodifiable()`, and it still reports version "1" after the
        // live GAV is set to "3".
        modifiable.setVersion("3");
        assertEquals("1", unmodifiable.getVersion());
    }
}
