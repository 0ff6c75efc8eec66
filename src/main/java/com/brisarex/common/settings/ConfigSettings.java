/*
 * Base for a settings file that holds one loaded object of type T. Subclasses name the file and
 * turn the object into bytes. This class resolves the file path once through QSignPaths, checks
 * that the file exists, hands out the loaded object and writes it back. Subclasses must assign
 * settings before getSettings is called.
 */
package com.brisarex.common.settings;

import com.brisarex.common.QSignPaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class ConfigSettings<T> {
   private static final XLogger logger = XLoggerFactory.getXLogger(ConfigSettings.class);
   protected T settings = null;
   private String filePath = null;

   public abstract String getFileName();

   /**
    * Builds the path on the first call and caches it, so the info log appears only once. A null
    * path from QSignPaths becomes a NullPointerException naming the subclass.
    */
   public String getFilePath() {
      if (null != this.filePath) {
         return this.filePath;
      } else {
         this.filePath = QSignPaths.configFile(this.getFileName());
         if (null == this.filePath) {
            throw new NullPointerException("could not build path for config: " + this.getClass().getName());
         } else {
            logger.info("Config file path: " + this.filePath);
            return this.filePath;
         }
      }
   }

   protected void checkFileExists() throws FileNotFoundException {
      String path = this.getFilePath();
      File file = new File(path);
      if (!file.exists()) {
         throw new FileNotFoundException("Could not find config file at location: " + path);
      }
   }

   public T getSettings() {
      if (null == this.settings) {
         throw new SettingsException("Settings not yet loaded");
      } else {
         return this.settings;
      }
   }

   protected abstract byte[] serialize() throws IOException;

   public void save() {
      try {
         String path = this.getFilePath();
         FileUtils.writeByteArrayToFile(new File(path), this.serialize());
         logger.trace("Settings saved at location: {}", path);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }
}
