/*
 * Returns the very input array as output, for sources that need no conversion.
 */
package com.brisarex.documentconversion;

public class PassThroughConverter extends AsposeConverterBase implements Converter {

    @Override
    public byte[] convert(byte[] source) {
        return source;
    }

}
