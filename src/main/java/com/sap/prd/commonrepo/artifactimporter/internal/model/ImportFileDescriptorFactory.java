/*
 * Builds ImportFileDescriptor values that pair a FileAccessor with an optional relative sub-path,
 * where an absent path means the default folder. Callers get a factory from createInstance and
 * call one of the two overloads. Both overloads feed a private immutable-by-API descriptor class
 * that rejects nulls.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

public abstract class ImportFileDescriptorFactory {

    /**
     * Each call returns a new factory; the implementation holds no state, so instances are
     * interchangeable.
     */
    public static final ImportFileDescriptorFactory createInstance() {
        return new ImportFileDescriptorFactoryImpl();
    }

    /**
     * creates an ImportFileDescriptor that is placed in default folder.
     */
    public abstract ImportFileDescriptor createImportFileDescriptor(FileAccessor fileAccessor);

    /**
     * creates an ImportFileDescriptor that is placed relative path
     */
    public abstract ImportFileDescriptor createImportFileDescriptor(FileAccessor fileAccessor,
            Optional<String> relSubPath);

    private static final class ImportFileDescriptorFactoryImpl extends ImportFileDescriptorFactory {

        @Override
        public final ImportFileDescriptor createImportFileDescriptor(FileAccessor fileAccessor) {
            // Passes an absent Optional rather than null, because the descriptor constructor
            // rejects a null path.
            return new ImportFileDescriptorImpl(fileAccessor, Optional.<String>absent());
        }

        @Override
        public ImportFileDescriptor createImportFileDescriptor(FileAccessor fileAccessor,
                Optional<String> relSubPath) {
            // The caller must pass Optional.absent() for no path; a null Optional fails the
            // constructor's null check.
            return new ImportFileDescriptorImpl(fileAccessor, relSubPath);
        }

    }

    private static final class ImportFileDescriptorImpl implements ImportFileDescriptor {

        private FileAccessor fileAccessor;
        /**
         * The initializer is always replaced by the constructor, so this absent value is never
         * observed.
         */
        private Optional<String> relativePath = Optional.absent();

        public ImportFileDescriptorImpl(FileAccessor fileAccessor, Optional<String> relSubPath) {
            // Both checks throw NullPointerException at construction, so the getters never return
            // null.
            this.fileAccessor = Preconditions.checkNotNull(fileAccessor);
            this.relativePath = Preconditions.checkNotNull(relSubPath);
        }

        public FileAccessor getFileAccessor() {
            return fileAccessor;
        }

        public Optional<String> getRelativePath() {
            return relativePath;
        }

    }
}
