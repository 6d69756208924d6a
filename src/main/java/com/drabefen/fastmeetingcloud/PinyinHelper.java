/*
 * Looks up pinyin for Chinese characters through the PinyinDictionary singleton. Single-character
 * methods fetch the stored readings and then either format them with a SettingsHolder, convert
 * them to another XmlTagNames system, or map them through XmlTextLookup. Each returns an empty
 * array when the dictionary has no entry for the character. convertToPinyin splits a whole string
 * by longest match in the dictionary trie and joins the formatted readings with a separator.
 */
package com.drabefen.fastmeetingcloud;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinHelper {
    private static final String[] EMPTY_ARRAY = new String[0];
    private static final String EMPTY_STRING = "";

    private PinyinHelper() {
    }

    public static String[] lookupPinyin(char c) {
        return PinyinHelper.queryPinyinDictionary(c);
    }

    public static String[] getPinyinWithFormat(char c, SettingsHolder settingsHolder) throws BadHanyuPinyinOutputFormatCombination {
        return PinyinHelper.getFormattedPinyin(c, settingsHolder);
    }

    public static String[] getPinyinWithSecondFormat(char c) {
        return PinyinHelper.getPinyinByFormat(c, XmlTagNames.SECOND_SYSTEM);
    }

    public static String[] getPinyinWithFourthFormat(char c) {
        return PinyinHelper.getPinyinByFormat(c, XmlTagNames.FOURTH_SYSTEM);
    }

    public static String[] getPinyinWithFirstFormat(char c) {
        return PinyinHelper.getPinyinByFormat(c, XmlTagNames.FIRST_SYSTEM);
    }

    public static String[] getPinyinWithThirdFormat(char c) {
        return PinyinHelper.getPinyinByFormat(c, XmlTagNames.THIRD_SYSTEM);
    }

    public static String[] getAsciiPinyin(char c) {
        return PinyinHelper.toAsciiPinyinArray(c);
    }

    public static String convertToPinyin(String text, SettingsHolder format, String separator, boolean keepUnmatched) throws BadHanyuPinyinOutputFormatCombination {
        PinyinDictionary dictionary = PinyinDictionary.getInstance();
        StringBuilder builder = new StringBuilder();
        char[] chars = text.toCharArray();
        int matchEnd;
        // Each pass resumes after the last matched character; with no match, matchEnd stays at
        // start, so the scan moves on by one.
        for (int start = 0; start < chars.length; start = matchEnd + 1) {
            char c = chars[start];
            PinyinTrieNode node = dictionary.getTrieRoot();
            String matchedKey = null;
            int next = start;
            matchEnd = next;
            // longest match of the characters' hex codes in the dictionary trie
            do {
                // Trie keys are uppercase hex character codes, e.g. 'a' becomes "61".
                node = node.find(Integer.toHexString(c).toUpperCase());
                if (node != null) {
                    if (node.getValue() != null) {
                        matchedKey = node.getValue();
                        // Records the deepest node that has a value, which gives the longest
                        // match; scanning continues through nodes that have none.
                        matchEnd = next;
                    }
                    node = node.getChildren();
                }
                next++;
                // next ends one past the last character scanned, and the separator rule below
                // depends on it.
                if (next >= chars.length) {
                    break;
                }
                c = chars[next];
            } while (node != null);
            if (matchedKey == null) {
                // A character with no match is copied unchanged or dropped, depending on
                // keepUnmatched.
                if (keepUnmatched) {
                    builder.append(chars[start]);
                }
            } else {
                String[] stringArray = dictionary.getWordPinyin(matchedKey);
                if (stringArray != null) {
                    for (int i = 0; i < stringArray.length; ++i) {
                        builder.append(PinyinFormatter.format(stringArray[i], format));
                        // A separator follows each reading while characters remain beyond the
                        // scan, or between readings of a multi-character match. The text's final
                        // reading gets none.
                        if (next < chars.length || i < stringArray.length - 1 && start != matchEnd) {
                            builder.append(separator);
                        }
                        // For a single-character match only the first reading is used, even when
                        // the dictionary lists several.
                        if (start == matchEnd) {
                            break;
                        }
                    }
                }
            }
        }
        return builder.toString();
    }

    private static String[] getFormattedPinyin(char c, SettingsHolder settingsHolder) throws BadHanyuPinyinOutputFormatCombination {
        String[] stringArray = PinyinHelper.queryPinyinDictionary(c);
        if (stringArray != null) {
            for (int i = 0; i < stringArray.length; ++i) {
                // A SettingsHolder that formats cannot combine makes this throw, and the exception
                // reaches the caller.
                stringArray[i] = PinyinFormatter.format(stringArray[i], settingsHolder);
            }
            return stringArray;
        }
        return EMPTY_ARRAY;
    }


    private static String[] getPinyinByFormat(char c, XmlTagNames target) {
        String[] pinyinStrArray = PinyinHelper.queryPinyinDictionary(c);
        if (pinyinStrArray != null) {
            String[] targetPinyinStringArray = new String[pinyinStrArray.length];
            for (int i = 0; i < pinyinStrArray.length; ++i) {
                // Every reading is converted from the dictionary's stored system to the requested
                // one, position by position.
                targetPinyinStringArray[i] = PinyinConverter.convert(pinyinStrArray[i], XmlTagNames.STORED_SYSTEM, target);
            }
            return targetPinyinStringArray;
        }
        return EMPTY_ARRAY;
    }

    private static String[] queryPinyinDictionary(char c) {
        return PinyinDictionary.getInstance().getCharPinyin(c);
    }

    private static String[] toAsciiPinyinArray(char c) {
        String[] queriedPinyin = PinyinHelper.queryPinyinDictionary(c);

        if (queriedPinyin != null) {
            String[] stringArray = new String[queriedPinyin.length];
            for (int i = 0; i < queriedPinyin.length; ++i) {
                stringArray[i] = XmlTextLookup.queryXmlText(queriedPinyin[i]);
            }
            return stringArray;
        }
        return EMPTY_ARRAY;
    }
}
