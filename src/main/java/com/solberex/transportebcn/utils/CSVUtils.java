/*
 * Splits one CSV line into field strings with a character state machine that tracks whether it is
 * inside quotes. Separators inside quotes are kept as text, carriage returns are dropped, and the
 * first unquoted newline ends parsing. A space passed as the separator or quote falls back to
 * comma or double quote.
 */
package com.solberex.transportebcn.utils;

import java.util.ArrayList;
import java.util.List;

public class CSVUtils {
    private static final char DEFAULT_SEPARATOR = ',';
    private static final char DEFAULT_QUOTE = '"';

    public static List<String> parseLine(String csvLine) {
        return parseLine(csvLine, DEFAULT_SEPARATOR, DEFAULT_QUOTE);
    }

    public static List<String> parseLine(String csvLine, char separators) {
        return parseLine(csvLine, separators, DEFAULT_QUOTE);
    }

    public static List<String> parseLine(String csvLine, char separators, char customQuote) {
        List<String> result = new ArrayList<>();

        //if empty, return!
        if (csvLine == null || csvLine.isEmpty()) {
            // Null or empty input returns an empty list, while any other line yields at least one
            // field; e.g. "a," gives ["a", ""].
            return result;
        }

        if (customQuote == ' ') {
            customQuote = DEFAULT_QUOTE;
        }

        if (separators == ' ') {
            separators = DEFAULT_SEPARATOR;
        }

        // Fields are built character by character; a,"b,c",d parses to [a, b,c, d], because the
        // comma inside quotes is appended as text.
        StringBuffer curVal = new StringBuffer();
        boolean inQuotes = false;
        boolean startCollectChar = false;
        boolean doubleQuotesInColumn = false;

        char[] chars = csvLine.toCharArray();

        for (char ch : chars) {

            if (inQuotes) {
                startCollectChar = true;
                if (ch == customQuote) {
                    inQuotes = false;
                    doubleQuotesInColumn = false;
                } else {

                    // allow "" in custom quote enclosed
                    if (ch == '\"') {
                        if (!doubleQuotesInColumn) {
                            curVal.append(ch);
                            doubleQuotesInColumn = true;
                        }
                    } else {
                        curVal.append(ch);
                    }

                }
            } else {
                // A doubled quote inside a field reopens quoting: in "x""y" the first quote
                // closes, the second reopens, and since characters were already collected a
                // literal quote is appended, giving x"y.
                if (ch == customQuote) {

                    inQuotes = true;

                    //double quotes in column will hit this!
                    if (startCollectChar) {
                        curVal.append('"');
                    }

                } else if (ch == separators) {

                    result.add(curVal.toString());

                    curVal = new StringBuffer();
                    startCollectChar = false;
                } else if (ch == '\r') {
                    //ignore CR characters
                    continue;
                } else if (ch == '\n') {
                    //the end, break!
                    break;
                } else {
                    curVal.append(ch);
                }
            }

        }

        // The field being built is added after the loop, both at the end of the input and after a
        // break on newline.
        result.add(curVal.toString());

        return result;
    }
}
