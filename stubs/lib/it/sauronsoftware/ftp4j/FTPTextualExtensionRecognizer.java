// Stand-in for ftp4j 1.7.2 (it.sauronsoftware.ftp4j.FTPTextualExtensionRecognizer), which no
// registry serves.
package it.sauronsoftware.ftp4j;

/** Tells whether files with an extension go in text mode. */
public interface FTPTextualExtensionRecognizer {
    boolean isTextualExt(String ext);
}
