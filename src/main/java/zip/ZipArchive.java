/*
 * Holds named byte entries in memory and writes them out as a ZIP archive. Names and contents live
 * in two parallel lists that addEntry keeps aligned, and each lookup walks the names to find an
 * index into the contents. Entries ending in .p7s or .p7m count as signatures: they can be
 * counted, read and replaced by position among signatures or by name, and toZipBytes re-encodes
 * them as DER.
 */
package zip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;

public class ZipArchive {
    /**
     * Index i of names and contents describes one entry; only addEntry appends, and the setters
     * replace contents without touching names, so both lists keep the same length.
     */
    private final List<String> names = new LinkedList<>();
    private final List<byte[]> contents = new LinkedList<>();

    /**
     * Reads one top-level ASN.1 object, which must be a SEQUENCE or the cast throws
     * ClassCastException, and re-encodes it in DER, so an indefinite-length BER input comes out
     * with definite lengths.
     */
    byte[] toDer(byte[] value) throws IOException {
        //re-encode the ASN.1 sequence as DER
        try(ASN1InputStream asn1InputStream = new ASN1InputStream(value)){
            ASN1Sequence sequence = (ASN1Sequence) asn1InputStream.readObject();
            return sequence.getEncoded("DER");
        }
    }

    /**
     * Entries are written in the order they were added; a repeated name makes putNextEntry throw
     * ZipException.
     */
    public byte[] toZipBytes() throws IOException {
        try(ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zipOutputStream = new ZipOutputStream(out)){
            for(int i = 0; i < names.size(); i++){
                ZipEntry entry = new ZipEntry(names.get(i));
                zipOutputStream.putNextEntry(entry);
                if(names.get(i).endsWith(".p7s") || names.get(i).endsWith(".p7m")){
                    zipOutputStream.write(toDer(contents.get(i)));
                }
                else {
                    zipOutputStream.write(contents.get(i));
                }
                zipOutputStream.closeEntry();
            }
            // Closing writes the central directory before the buffer is read; without it the bytes
            // would not form a complete archive.
            zipOutputStream.close();
            return out.toByteArray();
        }
    }

    public void addEntry(String name,byte[] content){
        names.add(name);
        contents.add(content);
    }

    public int countP7sEntries() {
        int count = 0;
        for(String name: names){
            if(name.endsWith(".p7s")){
                count++;
            }
        }
        return count;
    }

    public int countP7mEntries() {
        int count = 0;
        for(String name: names){
            if(name.endsWith(".p7m")){
                count++;
            }
        }
        return count;
    }

    public int countSignatureEntries() {
        int countP7s = countP7sEntries();
        int countP7m = countP7mEntries();
        return countP7s+countP7m;
    }


    /**
     * position is zero-based among signature entries only; for names a.xml, s1.p7s, b.txt, s2.p7m,
     * position 1 replaces the contents of s2.p7m. A position with no match changes nothing.
     */
    public void setSignatureAt(byte[] value, int position){
        int index = 0;
        for(int i = 0; i < names.size(); i++){
            String name = names.get(i);
            boolean isSig = name.endsWith(".p7s") || name.endsWith(".p7m");
            if(isSig){
                if(position == index){
                    contents.set(i,value);
                }
                index++;
            }
        }
    }

    /**
     * Matches case-insensitively and replaces every signature entry with that name, not just the
     * first.
     */
    public void setSignatureNamed(byte[] value, String signatureName){
        for(int i = 0; i < names.size(); i++){
            String name = names.get(i);
            boolean isSig = name.endsWith(".p7s") || name.endsWith(".p7m");
            if(isSig && name.equalsIgnoreCase(signatureName)){
                contents.set(i,value);
            }
        }
    }
    
    /**
     * Returns the first .der entry whose name has 'P' twenty characters from the end, for example
     * 'P', then fifteen characters, then '.der'; names shorter than twenty characters are skipped,
     * and null means none matched.
     */
    public byte[] getDerEntry(){
        int index = 0;
        for(int i = 0; i < names.size(); i++){
            String name = names.get(i);
            if(!name.endsWith(".der")){
                continue;
            }
            if(name.length() < 20){
                continue;
            }
            if(name.charAt(name.length()-20) != 'P'){
                continue;
            }
            if(index == 0){
                return contents.get(i);
            }
            index++;
        }
        return null;
    }

    public byte[] getSignature(int position){
        int index = 0;
        for(int i = 0; i < names.size(); i++){
            String name = names.get(i);
            boolean isSig = name.endsWith(".p7s") || name.endsWith(".p7m");
            if(isSig){
                if(position == index){
                    return contents.get(i);
                }
                index++;
            }
        }
        return null;
    }

    /**
     * Same positional counting as getSignature, but returns the entry name.
     */
    public String getSignatureName(int position){
        int index = 0;
        for(String name: names ){
            boolean isSig = name.endsWith(".p7s") || name.endsWith(".p7m");
            if(isSig){
                if(index == position){
                    return name;
                }
                else{
                    index++;
                    continue;
                }
            }
        }
        return null;
    }

    public byte[] getSignatureByName(String signatureName){
        for(int i = 0; i < names.size(); i++){
            String name = names.get(i);
            boolean isSig = name.endsWith(".p7s") || name.endsWith(".p7m");
            if(isSig && name.equalsIgnoreCase(signatureName)){
                return contents.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the contents of the first entry ending in .eml, or null if there is none.
     */
    public byte[] getEmlContent(int position){
        int index = 0;
        String baseName = "";
        for(String name: names ){
            boolean isSig = name.endsWith(".p7s");
            if(isSig){
                if(index == position){
                    baseName = name.substring(Math.max(0,name.length()-15-4),name.length()-4);
                }
                index++;
            }
        }
        for(int i = 0; i < names.size(); i++){
            if(names.get(i).endsWith(".eml")){
                return contents.get(i);
            }
        }
        return null;
    }

    public String getName(int position){
        return names.get(position);
    }

    /**
     * Picks entries whose path contains an other folder with either slash style, compared
     * case-insensitively; the map keys keep the original names.
     */
    public HashMap<String,byte[]> getOtherFiles(){
        HashMap<String,byte[]> map = new HashMap<>();
        for(int i = 0; i < names.size(); i++){
            String name = names.get(i);
            if(name.toLowerCase().contains("/other/") || name.toLowerCase().contains("\\other\\")){
                map.put(name,contents.get(i));
            }
        }
        return map;
    }

    /**
     * Null names are skipped, an empty archive returns true, and the D test ignores case.
     */
    public boolean isAllDEntries() {
        for(String name: names){
            if(name == null){
                continue;
            }
            if(!name.toUpperCase().startsWith("D")){
               return false;
            }

        }
        return true;
    }
}
