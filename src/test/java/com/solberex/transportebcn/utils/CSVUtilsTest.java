/*
 * Pins down how CSVUtils.parseLine reads one line: the separator and quote characters, doubled
 * quotes, empty fields, empty and null input, line endings inside and outside quotes, and a space
 * offered as separator or quote.
 */
package com.solberex.transportebcn.utils;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CSVUtilsTest {

    @Test
    public void lasComillasGuardanSeparadoresYComillasDobles() {
        // Como lee CargadorBDFichero: ';' separa y '"' agrupa
        assertEquals(Arrays.asList("1", "126,326", "Plaça; 1"),
                CSVUtils.parseLine("1;\"126,326\";\"Plaça; 1\"", ';'));
        // With no extra arguments the separator is ',' and the quote is '"'. A doubled "" inside
        // quotes is kept as a single ".
        assertEquals(Arrays.asList("dice \"hola\"", "x"),
                CSVUtils.parseLine("\"dice \"\"hola\"\"\",x"));
        // Con otra comilla, un "" dentro de ella queda en una sola "
        assertEquals(Arrays.asList("a,b\"c", "d"),
                CSVUtils.parseLine("'a,b\"\"c',d", ',', '\''));
    }

    @Test
    public void camposVaciosYEntradaVacia() {
        // The trailing comma adds a final empty field, giving four fields, not three.
        assertEquals(Arrays.asList("a", "", "b", ""), CSVUtils.parseLine("a,,b,"));
        assertTrue(CSVUtils.parseLine("").isEmpty());
        // Both empty and null input give an empty list, not a list with one empty field.
        assertTrue(CSVUtils.parseLine(null).isEmpty());
    }

    @Test
    public void finDeLineaSoloFueraDeComillas() {
        // Outside quotes, \r\n ends the record, so "c,d" is dropped. Inside quotes the same
        // characters stay in the field.
        assertEquals(Arrays.asList("a", "b"), CSVUtils.parseLine("a,b\r\nc,d"));
        assertEquals(Arrays.asList("a\r\nb", "c"), CSVUtils.parseLine("\"a\r\nb\",c"));
    }

    @Test
    public void elEspacioNoSirveDeSeparadorNiDeComilla() {
        // Se usan ',' y '"' en su lugar
        assertEquals(Arrays.asList("a b", "c d"), CSVUtils.parseLine("a b,\"c d\"", ' ', ' '));
    }
}
