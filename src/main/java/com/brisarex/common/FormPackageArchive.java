package com.brisarex.common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A ZIP archive of eForm packages. Each folder holding an XSD schema or XSLT transformations is one form package
 * (named by the folder; in the root by the inner ZIP file, or by the first file); a ZIP file inside the archive
 * is read the same way. Other files (manifests, descriptions) are left aside. Data that is not a ZIP gives no packages.
 */
public class FormPackageArchive {

    private final List<FormPackage> packages = new ArrayList<>();

    public FormPackageArchive(byte[] archive) throws IOException {
        // The outer archive has an empty prefix; each inner ZIP adds "name/".
        read(archive, "");
        // This runs after all nested archives are read, so each package has all its files before
        // it is checked for a schema.
        for (FormPackage pkg : packages) {
            pkg.complete();
        }
    }

    private void read(byte[] archive, String prefix) throws IOException {
        // Grouping is per archive, so the same folder in an inner ZIP is a separate package. The
        // map keeps the order of first appearance.
        Map<String, FormPackage> byFolder = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Backslashes are turned into '/' so that entries written with either separator
                // fall into the same folder.
                String path = entry.getName().replace('\\', '/');
                int slash = path.lastIndexOf('/');
                String folder = slash >= 0 ? path.substring(0, slash) : "";
                String fileName = path.substring(slash + 1);
                String lower = fileName.toLowerCase(Locale.ROOT);

                if (lower.endsWith(".zip")) {
                    // readAllBytes reads only the current entry. "forms.zip" in the outer archive
                    // gives the prefix "forms/".
                    read(zip.readAllBytes(), prefix + baseName(fileName) + "/");
                } else if (lower.endsWith(".xsd") || lower.endsWith(".xsl") || lower.endsWith(".xslt")) {
                    FormPackage pkg = byFolder.get(folder);
                    if (pkg == null) {
                        String name;
                        if (!folder.isEmpty()) {
                            // The prefix plus the last folder segment: "a/b/form.xsd" inside
                            // "x.zip" gives "x/b". Folders "a/b" and "c/b" get the same name but
                            // stay separate packages.
                            name = prefix + folder.substring(folder.lastIndexOf('/') + 1);
                        } else {
                            // Files in the root: in the outer archive the package is named by the
                            // first file's base name, in an inner ZIP by that ZIP's name.
                            name = prefix.isEmpty() ? baseName(fileName) : prefix.substring(0, prefix.length() - 1);
                        }
                        pkg = new FormPackage(name);
                        byFolder.put(folder, pkg);
                    }
                    if (lower.endsWith(".xsd")) {
                        pkg.addSchema(fileName, zip.readAllBytes());
                    } else {
                        pkg.addTransformation(fileName, zip.readAllBytes());
                    }
                }
            }
        }
        // Recursion adds the packages of inner ZIPs before those of the archive holding them.
        packages.addAll(byFolder.values());
    }

    private static String baseName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a name such as ".xsd" whole.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    public List<FormPackage> getPackages() {
        return packages;
    }

    public int countValid() {
        int valid = 0;
        for (FormPackage pkg : packages) {
            if (!pkg.isFailed()) {
                valid++;
            }
        }
        return valid;
    }

    public boolean hasErrors() {
        // True when any package failed; false for an archive with no packages.
        return countValid() < packages.size();
    }

    /** One line per failed package: its name and what is wrong. */
    public String describeErrors() {
        StringBuilder sb = new StringBuilder();
        for (FormPackage pkg : packages) {
            if (pkg.isFailed()) {
                // Lines end with CRLF.
                sb.append(pkg.getFormName()).append(": ").append(String.join("; ", pkg.getErrors())).append("\r\n");
            }
        }
        return sb.toString();
    }
}
