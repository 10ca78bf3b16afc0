package com.sap.prd.base.context.credentials.tools;

import com.sap.prd.access.credentials.api.ConfigurationException;
import com.sap.prd.base.io.IOUtils;
import com.sap.prd.base.util.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.sonatype.plexus.components.cipher.DefaultPlexusCipher;
import org.sonatype.plexus.components.cipher.PlexusCipherException;
import org.sonatype.plexus.components.sec.dispatcher.model.SettingsSecurity;
import org.sonatype.plexus.components.sec.dispatcher.model.io.xpp3.SecurityConfigurationXpp3Writer;

/**
 * Tooling for creating credential files ("prodPass"-like files, compatible with SEC DISPATCHER format).
 */
public class CredentialsFileCreationUtils {

  /**
   * Creates a SEC-DISPATCHER compatible master encryption password file and all parent folders required.
   * @param masterFile
   *          Master encryption settings file to be created.
   * @throws IOException
   *           Thrown in case of file I/O errors.
   * @throws PlexusCipherException
   *           Thrown in case of cipher provider internal errors.
   */
  public static void createMasterFile(File masterFile, String password) throws IOException, PlexusCipherException {
    // An existing master file is never overwritten, since replacing it would lose the master
    // password.
    if (masterFile.exists()) {
      throw new IOException("Master file already exists. Cannot generate it: " + masterFile.getAbsolutePath());
    }
    if (StringUtils.isBlank(password)) {
      throw new IllegalArgumentException("Password must not be blank");
    }
    // The folder has to exist before encrypt opens the writer.
    createProdPassAccessFolderIfNeeded(masterFile);
    encrypt(password, masterFile);
  }

  /**
   * Creates a file and parents folders if it does not exist yet.
   * @param file
   */
  public static void createFileIfNeeded(final File file) {
    try {
      if (!file.exists()) {
        createProdPassAccessFolderIfNeeded(file);
        file.createNewFile();
      }
    } catch (IOException ioe) {
      throw new ConfigurationException("credentials file does not exist and can not be created", ioe);
    }
  }

  private static void createProdPassAccessFolderIfNeeded(File childfile) throws IOException {
    File canonicalFile = childfile.getCanonicalFile();
    File firstParent = canonicalFile.getParentFile();
    // Only one missing level is created; a missing grandparent is reported as an error instead of
    // a chain of mkdirs.
    final File secondParent = firstParent == null ? null : firstParent.getParentFile();
    // An existing parent directory leaves nothing to do.
    if (firstParent.isDirectory()) {
      // all ok
      return;
    }
    if (firstParent.exists()) {
      throw new IOException("Master file parent folder ist not a directory: " + canonicalFile.getAbsolutePath());
    }
    if (secondParent != null && !secondParent.isDirectory()) {
      throw new IOException("Multiple parent folders don't exist: " + canonicalFile.getAbsolutePath());
    }
    // Create parent folder
    firstParent.mkdir();
    if (!firstParent.isDirectory()) {
      throw new IOException("Could not create parent folder for: " + canonicalFile.getAbsolutePath());
    }
  }

  private static void encrypt(String masterPasswd, File targetFile) throws IOException, PlexusCipherException {
    if (targetFile.exists()) {
      throw new IllegalArgumentException("Target file already exists: " + targetFile.getAbsolutePath());
    }
    final DefaultPlexusCipher cipher = new DefaultPlexusCipher();
    // The master password is encrypted under the fixed key settings.security, as the
    // sec-dispatcher settings format expects.
    final String encrypterMasterPw = cipher.encryptAndDecorate(masterPasswd, "settings.security");
    // Write out in SEC DISPATCHER format
    final SettingsSecurity settingsSecurity = new SettingsSecurity();
    settingsSecurity.setMaster(encrypterMasterPw);
    final FileWriter fileWriter = new FileWriter(targetFile);
    try {
      new SecurityConfigurationXpp3Writer().write(fileWriter, settingsSecurity);
    } finally {
      // Flushing happens inside finally, so a partly written file can stay on disk if the write
      // fails.
      fileWriter.flush();
      IOUtils.close(fileWriter);
    }
  }

}
