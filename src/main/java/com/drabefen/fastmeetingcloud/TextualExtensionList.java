package com.drabefen.fastmeetingcloud;

import it.sauronsoftware.ftp4j.FTPTextualExtensionRecognizer;

import java.util.ArrayList;

/**
 * This kind of {@link FTPTextualExtensionRecognizer FTPTextualExtensionRecognizer} class is a file extensions container. The class
 * is used to test the equality of a file extension to one of the extensions contained
 * in a list.
 */
public class TextualExtensionList implements FTPTextualExtensionRecognizer {

    /**
     * This field is a container for the list of all file extension
     * strings composing the filter.
     */
    private ArrayList extensions;

    /**
     * The default constructor builds an empty filter.
     */
    public TextualExtensionList() {
        // The list also serves as the lock for every method, and it is assigned only in
        // constructors.
        extensions = new ArrayList();
    }


    /**
     * This constructor creates a filter using all the strings contained
     * in the provided array as extensions.
     *
     * @param ext The extensions string array used to build the filter.
     */
    public TextualExtensionList(String ext[]) {
        extensions = new ArrayList();
        // A null array, or a null element in it, throws NullPointerException.
        for (int i = 0; i < ext.length; i++) {
            addExtension(ext[i]);
        }
    }

    /**
     * This constructor creates a filter using all the strings contained
     * in the provided <TT>ArrayList</TT> as extensions.
     *
     * @param ext The extensions <TT>ArrayList</TT> used to build the
     *            filter.
     */
    public TextualExtensionList(ArrayList ext) {
        extensions = new ArrayList();
        int imax = ext.size();
        for (int i = 0; i < imax; i++) {
            Object element = ext.get(i);
            // Nulls and non-String elements are skipped silently.
            if (element instanceof String) {
                addExtension((String) element);
            }
        }
    }

    /**
     * Adds an extension to the filter( case-insensitive).
     *
     * @param ext The extension (w/o leading dot) to be added.
     */
    public void addExtension(String ext) {
        synchronized (extensions) {
            ext = ext.toLowerCase();
            // Duplicates are kept. Adding "txt" twice stores two entries.
            extensions.add(ext);
        }
    }

    /**
     * Returns the list of all extensions composing the filter.
     *
     * @return The list of all extensions composing the filter.
     */
    public String[] getExtensions() {
        synchronized (extensions) {
            int size = extensions.size();
            // Returns a copy, so changing the array does not change the filter.
            String res[] = new String[size];
            for (int i = 0; i < size; i++) {
                res[i] = (String) extensions.get(i);
            }
            return res;
        }
    }

    /**
     * Removes an extension to the filter (case-insensitive).
     *
     * @param ext The extension (w/o leading dot) to be removed.
     */
    public void removeExtension(String ext) {
        synchronized (extensions) {
            ext = ext.toLowerCase();
            // Removes only the first matching entry. An extension added twice needs two removals.
            extensions.remove(ext);
        }
    }

    /*
     * Tests whether the specified file corresponds
     * to a textual or a binary file. This choice is based on the
     * specified file extension (comparison is case-sensitive).
     */
    public boolean isTextualExt(String ext) {
        synchronized (extensions) {
            // The argument is not lowercased. Stored entries are all lowercase, so "TXT" never
            // matches; null returns false.
            return extensions.contains(ext);
        }
    }

}
