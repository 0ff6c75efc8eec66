package signer;

import app.export.SignerFactory;

/**
 * A signer of the main window (made by signing.SignerFactory or app.signing5): signs one document, or several
 * documents with one signature, the way app.export.SignerFactory describes.
 */
public interface DocumentSigner extends SignerFactory {
}
