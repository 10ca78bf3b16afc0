/*
 * Exercises configuration loading end to end by writing .profile files into a temporary folder
 * tree and reading properties back. Most tests open the tree through config and query a Profile;
 * one wires two LevelSource objects directly. The tests check reference expansion, the exceptions
 * for cycles and undefined names, fallback between levels, the precedence of defaults, and
 * profile-name validation.
 */
package com.sap.prd.base.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.prd.base.config.impl.LevelSource;
import com.sap.prd.base.config.sources.FolderSource;
import com.sap.prd.base.context.Context;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigurationTest {

    static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes("ISO-8859-1"));
    }

    static Configuration config(Path root) throws IOException {
        // Each call builds a new Context and points its local root at the given folder.
        Configuration c = Configuration.get(Context.create());
        c.setLocal(root.toFile());
        return c;
    }

    @Test
    void referencesEvaluateAndCyclesAndUndefinedNamesFail(@TempDir Path root) throws IOException {
        write(root.resolve(".profile"), "r=R\ny=${p/x}\n");
        write(root.resolve("p/.profile"), "a=${b}\nb=${a}\nc=${nosuch}\nd=${e}-${e}-${/r}-${sub/s}-${sub/deep/t}\ne=1\nx=${/y}\n");
        write(root.resolve("p/sub/.profile"), "s=S\n");
        write(root.resolve("p/sub/deep/.profile"), "t=T\n");
        Profile p = config(root).getProfile("p");

        // The trace goes e→1 twice, /r from the root profile→R, sub/s relative to p→S, and
        // sub/deep/t→T, giving "1-1-R-S-T".
        assertEquals("1-1-R-S-T", p.getProperty("d"));
        CircularValueDefinitionException cycle = assertThrows(CircularValueDefinitionException.class,
                () -> p.getProperty("a"));
        // The history lists the ids visited in order: a refers to b, which refers back to a.
        assertEquals("[/p/a, /p/b]", cycle.getHistory().toString());
        // the same property reached through another profile is still a cycle
        cycle = assertThrows(CircularValueDefinitionException.class, () -> p.getProperty("x"));
        // x leads to /y, which leads back to /p/x, so the loop is detected across profiles.
        assertEquals("[/p/x, /y]", cycle.getHistory().toString());
        UndefinedPropertyException undefined = assertThrows(UndefinedPropertyException.class,
                () -> p.getProperty("c"));
        // An undefined name is reported as resolved relative to the requesting profile p.
        assertEquals("/p/nosuch", undefined.getPropertyId().asString());
    }

    @Test
    void lowerLevelsFillInAndNonDefaultsWinOverDefaults(@TempDir Path root) throws IOException {
        write(root.resolve("top/.profile"), "configuration.nextlevel=../base/\n/**/team=upper\napp/extra=E\n");
        write(root.resolve("top/app/.profile"), "name=shop\n");
        write(root.resolve("top/other/.profile"), "x=1\n");
        write(root.resolve("base/.profile"), "/app/zone=lower\n");
        write(root.resolve("base/app/.profile"), "name=base\nport=8080\nteam=own\n");
        Profile app = config(root.resolve("top")).getProfile("app");

        assertEquals("shop", app.getProperty("name"));
        assertEquals("8080", app.getProperty("port"));
        assertEquals("own", app.getProperty("team"));
        // zone is assigned to /app by an absolute path in base's root file.
        assertEquals("lower", app.getProperty("zone"));
        assertEquals("E", app.getProperty("extra"));
        assertEquals("upper", app.getProfile("/other").getProperty("team"));
        // defaults apply to existing profiles only
        assertEquals(null, app.getProfile("/none").getProperty("team"));
        for (String n : Arrays.asList("name", "port", "team", "zone", "extra")) {
            assertTrue(app.getPropertyNames().contains(PropertyName.create(n)), n);
        }
    }

    @Test
    void chainedLevelsPreferTheLowerDefaultOverTheUpperOne(@TempDir Path root) throws IOException {
        write(root.resolve("up/.profile"), "/**/team=upper\n");
        write(root.resolve("up/app/.profile"), "name=shop\n");
        write(root.resolve("low/.profile"), "/**/team=lower\n");
        write(root.resolve("low/app/.profile"), "port=8080\n");
        LevelSource upper = new LevelSource(new FolderSource(root.resolve("up").toFile()));
        // This lower level is not kept, so the assertion depends on its constructor linking it to
        // upper.
        new LevelSource(new FolderSource(root.resolve("low").toFile()), upper);

        assertEquals("lower", upper.get(RelativeProfileName.create("app"))
                .getPropertyDefinition(true, PropertyName.create("team")).getRawValue());
    }

    @Test
    void invalidProfileNamesAreRejected(@TempDir Path root) throws IOException {
        Configuration c = config(root);
        // These cover a hyphen, escaping above the root, an empty name and a leading digit.
        for (String name : Arrays.asList("a-b", "..", "a/../..", "", "1a")) {
            assertThrows(IllegalArgumentException.class, () -> c.getProfile(name), name);
        }
        // "." is dropped, "//" collapses and ".." removes c, which yields the absolute path /a/b.
        assertEquals("/a/b", c.getProfile("a/./b//c/..").getName().getPath());
    }
}
