package com.brisarex.model.document;

/**
 * How the content of the signed documents is validated besides the signatures.
 */
public enum DocumentContentValidationAlgorithmEnum {
    /** the content is not validated */
    NONE,
    /** Slovak e-Government rules: XML data containers against their schema and transformation */
    SK_GOV;

    /**
     * @param algorithmName the algorithm's name (case is ignored); null when none is given
     * @return the algorithm, or null when no name is given
     * @throws IllegalArgumentException for an unknown name
     */
    public static DocumentContentValidationAlgorithmEnum fromAlgorithmName(String algorithmName) {
        // Blank or whitespace-only names count as absent and give null, not NONE.
        if (algorithmName == null || algorithmName.trim().isEmpty()) {
            return null;
        }
        for (DocumentContentValidationAlgorithmEnum algorithm : values()) {
            // Matches the constant name after trimming, so " sk_gov " gives SK_GOV; renaming a
            // constant changes the accepted input.
            if (algorithm.name().equalsIgnoreCase(algorithmName.trim())) {
                return algorithm;
            }
        }
        throw new IllegalArgumentException("Unknown document content validation algorithm: " + algorithmName);
    }
}
