/*
 * Directory removal and one-way directory synchronisation, built from Guava's file tree traversals
 * and function objects. syncDirs maps every entry under both roots to its path relative to that
 * root. It then deletes target entries whose relative path is absent from the source, and copies
 * source entries that are missing or older in the target. The traversals are lazy, and each
 * pipeline ends in toList, which forces the delete or copy functions to run.
 */
package com.sap.prd.base.util;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.google.common.io.Files;

import java.io.File;

public class GuavaIOUtils {
  
  public final static void rmDir(File directory) {
    Preconditions.checkNotNull(directory);
    if (!directory.isDirectory())
      throw new RuntimeException("directory nust exist: "+directory.getAbsolutePath());
    // Post-order visits children before their parent, so each directory is already empty when it
    // is deleted. Delete results are not checked.
    Files.fileTreeTraverser().postOrderTraversal(directory)
    .transform(eradicateFileOrDirectory).toList();
  }
  
  public final static void syncDirs(File from, File to) {
    Preconditions.checkNotNull(from);
    Preconditions.checkNotNull(to);
    if (!from.isDirectory())
      throw new RuntimeException("not an existing directory: "+from.getAbsolutePath());

    if (to.isFile())
      throw new RuntimeException("not a directory: "+to.getAbsolutePath());
    // A missing target is created together with its parents.
    if (!to.isDirectory())
      to.mkdirs();
    
    // Relative paths of all files in FROM and in TO
    Iterable<File> fromFiles = Files.fileTreeTraverser().breadthFirstTraversal(from);
    Iterable<File> toFiles = Files.fileTreeTraverser().breadthFirstTraversal(to);
    ImmutableSet<String> fromFilesRel = FluentIterable.from(fromFiles).transform(toRelPath(from)).toSet();
    ImmutableSet<String> toFilesRel = FluentIterable.from(toFiles).transform(toRelPath(to)).toSet();
    
    // Remove everything from TO, which is not listed in FROM
    Files.fileTreeTraverser().postOrderTraversal(to)
    .filter(Predicates.compose(
        Predicates.not(Predicates.in(fromFilesRel)),
        toRelPath(to)))
        .transform(eradicateFileOrDirectory).toList();
    
    // Copy everything to TO which is not yet there or outdated
    Files.fileTreeTraverser().breadthFirstTraversal(from)
    .filter(
        Predicates.or(
             Predicates.not(targetFileUpToDate(from, to)),
             Predicates.compose(Predicates.not(Predicates.in(toFilesRel)), 
                 toRelPath(from))
        )        
    )
    .transform(cpFileOrDirectory(from, to, true))
    .toList();
  }
  
  private final static Function<File,String> toRelPath(final File root) {
    return new Function<File, String>() {
      final String rootPath = root.getAbsolutePath();
      @Override
      public String apply(File input) {
        // Strips the root prefix and a leading separator: with root /a, /a/b/c gives b/c, and /a
        // itself gives "". The input must lie under root.
        String relPath = input.getAbsolutePath().substring(rootPath.length());
        return relPath.startsWith(File.separator) ? relPath.substring(1) : relPath;
      }
    };
  }
  
  private final static Predicate<File> targetFileUpToDate(final File sourceRoot, final File targetRoot) {
    return new Predicate<File>() {
      final String sourceRootPath = sourceRoot.getAbsolutePath();
      @Override
      public boolean apply(File input) {
        // The part after the source root is resolved against targetRoot, so /a/b/c under source /a
        // maps to targetRoot/b/c.
        final File destination = new File(targetRoot, input.getAbsolutePath().substring(sourceRootPath.length()));
        if (!destination.exists()) {
          return false;
        }
        // An existing target directory always counts as current, so existing directories are never
        // recreated.
        if (destination.isDirectory())
          return true;
        // A target file counts as current when its time is equal or newer; a target at 2000 ms
        // against a source at 1500 ms passes this test.
        return destination.lastModified() >= input.lastModified();
      }
    };
  }
  
  private final static Function<File,File> cpFileOrDirectory(final File sourceRoot, final File targetRoot, final boolean preserveLastModified) {
    return new Function<File, File>() {
      final String sourceRootPath = sourceRoot.getAbsolutePath();
      @Override
      public File apply(File input) {
        // Directories are created with their parents. Files overwrite any existing target and take
        // the source time when preserveLastModified is set, so the next sync sees them as current.
        // An IO failure is wrapped in RuntimeException, which aborts the pipeline.
        final File destination = new File(targetRoot, input.getAbsolutePath().substring(sourceRootPath.length()));
        if (input.isDirectory()) {
          destination.mkdirs();
        } else {
          try {
            Files.copy(input, destination);
            if (preserveLastModified)
            destination.setLastModified(input.lastModified());
          } catch (Exception ex) {
            throw new RuntimeException(ex);
          }
        }
        return destination;
      }
    };
  }
  
  /**
   * Shared deleter that returns its input so it fits a transform step. It ignores the delete
   * result, so a directory that still has contents stays.
   */
  public static final Function<File,File> eradicateFileOrDirectory = new Function<File, File>() {
    @Override
    public File apply(File input) {
      input.delete(); return input;
    }
  };
  
}
