package com.brisarex.document;

/**
 * Validates conformance to the archival format.
 * 
 */
public abstract class DocumentValidator {
    /**
     * Checks the given data and returns the result of validation.
     * 
     * @param data input data, typically of a document.
     * @return result of validation.
     */
    public abstract ValidationResult parse(byte[] data);

    /**
     * @param data
     *            byte array of a text to check
     * @throws DocumentValidationException if the data does not comply to the validation
     * @throws DocumentFormatException if the data does not even parse as a properly formated document
     */
    public void validate(byte[] data) throws DocumentValidationException, DocumentFormatException {
        // Well-formedness is checked first, so data that fails both checks throws
        // DocumentFormatException. Either exception carries the result's message.
        ValidationResult result = parse(data);
        if (!result.isWellFormed()) {
            throw new DocumentFormatException(result.getMessage());
        }
        if (!result.isValid()) {
            throw new DocumentValidationException(result.getMessage());
        }
    }

    /**
     * Tests prefix of data.
     * 
     * @param data
     *            data byte-array.
     * @param prefix
     *            prefix byte array.
     * @return true if data has the provided prefix.
     */
    public static boolean hasPrefix(byte[] data, byte[] prefix) {
        // This guards the index loop below. An empty prefix matches any data, even an empty array.
        // Example: data {1,2,3} with prefix {1,2} gives true; prefix {1,2,3,4} gives false.
        if (prefix.length > data.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (prefix[i] != data[i]) {
                return false;
            }
        }
        return true;
    }
}
