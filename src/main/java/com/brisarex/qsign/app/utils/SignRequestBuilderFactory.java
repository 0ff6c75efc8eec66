/*
 * Provides a fluent builder that gathers the inputs for a SignRequestBuilderHelper. Each setter
 * stores one value on the same builder instance and returns it, and build passes all five values
 * to the helper's constructor. Values never set stay null or false, and the helper turns null into
 * absent Optionals, so every setter is optional.
 */
package com.brisarex.qsign.app.utils;

import com.brisarex.qsign.app.interfaces.models.ValidationStateModel;

import java.awt.Component;
import app.enums.SignatureFormat;
import app.document2.Document2;

public class SignRequestBuilderFactory {

    public static SignRequestBuilder newBuilder() {
        return new BuilderImpl();
    }

    public interface SignRequestBuilder {
        SignRequestBuilderHelper build();
        SignRequestBuilder setFormat(SignatureFormat format);
        SignRequestBuilder setParameters(ValidationStateModel parameters);
        SignRequestBuilder setDocument(Document2 document);
        SignRequestBuilder setUseTimestamp(boolean useTimestamp);
        SignRequestBuilder setParent(Component parent);
    }

    /**
     * Setters may be called in any order and more than once, and the last call wins. build may be
     * called repeatedly; each call creates a new helper from the current values.
     */
    private static class BuilderImpl implements SignRequestBuilder {
        private SignatureFormat format;
        private ValidationStateModel parameters;
        private  Document2 document;
        private boolean useTimestamp;
        private Component parent;

        @Override
        public SignRequestBuilderHelper build() {
            return new SignRequestBuilderHelper(format, parameters, document, useTimestamp, parent);
        }

        @Override
        public SignRequestBuilder setParent(Component parent) {
            this.parent = parent;
            return this;
        }

        @Override
        public SignRequestBuilder setDocument(Document2 document) {
            this.document = document;
            return this;
        }

        @Override
        public SignRequestBuilder setUseTimestamp(boolean useTimestamp) {
            this.useTimestamp = useTimestamp;
            return this;
        }

        @Override
        public SignRequestBuilder setFormat(SignatureFormat format) {
            this.format = format;
            return this;
        }

        @Override
        public SignRequestBuilder setParameters(ValidationStateModel parameters) {
            this.parameters = parameters;
            return this;
        }
    }
}
