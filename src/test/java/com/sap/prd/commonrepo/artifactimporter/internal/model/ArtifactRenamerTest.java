/*
 * Derives artifact file names from a pattern. rename builds an ArtifactRenamer from a RenameSpec
 * and Aether coordinates (group:artifact:extension[:classifier]:version) and returns the file name
 * it determines. One test traces the variables and the post conditional; the other checks that
 * malformed patterns raise ArtifactRenamingException with the expected message.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.sonatype.aether.util.artifact.DefaultArtifact;

class ArtifactRenamerTest {

    private static String rename(String pattern, String coordinates) {
        return new ArtifactRenamer(new RenameSpec(pattern), new DefaultArtifact(coordinates)).determineFileName();
    }

    @Test
    void patternsExpandVariablesAndConditionals() {
        // @{default} gives artifactId-version[-classifier].extension. stripVersion drops the
        // version, and a two-part extension such as tar.gz is kept whole.
        assertEquals("tool-1.0.jar", rename("@{default}", "g:tool:jar:1.0"));
        assertEquals("tool-1.0-src.jar", rename("@{default}", "g:tool:jar:src:1.0"));
        assertEquals("tool-src.jar", rename("@{stripVersion}", "g:tool:jar:src:1.0"));
        assertEquals("tool.tar.gz", rename("@{stripVersion}", "g:tool:tar.gz:1.0"));
        // baseVersion keeps -SNAPSHOT as written.
        assertEquals("g/tool_1.0-SNAPSHOT", rename("@{groupId}/@{artifactId}_@{baseVersion}", "g:tool:jar:1.0-SNAPSHOT"));
        // @{post:-} writes '-' only when the variable before it is non-empty: with no classifier
        // the result is x, with classifier src it is src-x.
        assertEquals("x", rename("@{classifier}@{post:-}x", "g:tool:jar:1.0"));
        assertEquals("src-x", rename("@{classifier}@{post:-}x", "g:tool:jar:src:1.0"));
    }

    @Test
    void badPatternsAreRefusedWithPosition() {
        // Each pair is a pattern and a fragment its error message must contain; the first also
        // checks that the position is reported.
        String[][] cases = {
                { "a@{nope}", "position 2: variable 'nope' does not exist" },
                { "@{pre:-}x", "'pre' must be followed by a variable reference" },
                { "@{pre:-}@{nope}", "variable 'nope' does not exist" },
                { "x@{post:-}", "'post' must be preceded by a variable reference" },
                { "@{artifactId", "unexpected end of variable reference" },
                { "@{pre-}", "expected ':' after name of conditional expression" } };
        for (String[] c : cases) {
            ArtifactRenamingException ex = assertThrows(ArtifactRenamingException.class, () -> rename(c[0], "g:a:jar:1"));
            assertTrue(ex.getMessage().contains(c[1]), ex.getMessage());
        }
    }
}
