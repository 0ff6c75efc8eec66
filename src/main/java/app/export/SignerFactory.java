/*
 * Builds sign results from a password and either one document or a list of documents signed as a
 * batch.
 */
package app.export;

import app.document2.Document2;

import com.brisarex.qsign.web.sign.SignResultData;
import app.crypto.Password;

import java.util.List;

public interface SignerFactory {
  SignResultData createSigner(Password pass, Document2 document2);
  SignResultData createBatchSigner(Password pass, List<Document2> documents);
}
