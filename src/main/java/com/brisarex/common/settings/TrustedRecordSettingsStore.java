/*
 * Loads and saves TrustedRecordSettings as XML in the config directory. When the file is missing,
 * it creates an empty settings object and writes it.
 */
package com.brisarex.common.settings;

import com.brisarex.qsign.xml.XmlTransformer;
import com.brisarex.qsign.xml.serialization.Deserializer;
import com.brisarex.qsign.xml.serialization.Serializer;

import generated.TrustedRecordSettings;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.io.FileUtils;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class TrustedRecordSettingsStore extends ConfigSettings<TrustedRecordSettings> {
   private XLogger logger = XLoggerFactory.getXLogger(TrustedRecordSettingsStore.class);

   @Override
   public String getFileName() {
      return "TrustedRecordsSettings.xml";
   }

   /**
    * A missing file is not an error: it logs a warning and returns a freshly saved default.
    * Otherwise the file bytes are unmarshalled with JAXB and cached in settings. Any other failure
    * is wrapped in a RuntimeException.
    */
   public TrustedRecordSettings load() {
      try {
         try {
            this.checkFileExists();
         } catch (FileNotFoundException e) {
            this.logger.warn(this.getFileName() + " does not exists. Settings is about to create.", e);
            this.createDefault();
            return this.settings;
         }

         File file = new File(this.getFilePath());
         this.settings = Deserializer.unmarshalXml(TrustedRecordSettings.class,
               XmlTransformer.convertToSourceStream(FileUtils.readFileToByteArray(file)), "jaxb");
         return this.settings;
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   protected byte[] serialize() {
      try {
         return Serializer.marshal("", "TrustedRecordSettings", this.getSettings(), TrustedRecordSettings.class);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Replaces any loaded settings with an empty object and writes it to disk at once.
    */
   public void createDefault() {
      this.settings = new TrustedRecordSettings();
      this.save();
   }
}
