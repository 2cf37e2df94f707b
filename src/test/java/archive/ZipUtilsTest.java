/*
 * Pins down splitRespectingQuotes: a separator between an opening and a closing quote stays inside
 * the field, and the quotes stay in the output. Fields are trimmed and empty ones dropped.
 */
package archive;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ZipUtilsTest {

    @Test
    public void separatorsInsideQuotesAreKeptWithTheQuotes() {
        assertEquals(Arrays.asList("a", "\"b,c\"", "d"), ZipUtils.splitRespectingQuotes("a,\"b,c\",d", ','));
        // Quotes protect the separator even when they open in the middle of a field.
        assertEquals(Arrays.asList("x\"y;z\"w", "v"), ZipUtils.splitRespectingQuotes("x\"y;z\"w;v", ';'));
    }

    @Test
    public void emptyFieldsAreDroppedAndFieldsTrimmed() {
        assertEquals(Arrays.asList("a", "\"b,c\"", "d"), ZipUtils.splitRespectingQuotes(",a, \"b,c\" ,,d,", ','));
        assertEquals(Arrays.asList("one two", "three"), ZipUtils.splitRespectingQuotes("  one two |three  ", '|'));
        assertEquals(Arrays.asList(), ZipUtils.splitRespectingQuotes(",,", ','));
    }

    @Test
    public void unbalancedQuoteMakesTheRestOneField() {
        // With no closing quote, every later separator is kept, so the whole tail is one field.
        assertEquals(Arrays.asList("a", "\"b,c,d"), ZipUtils.splitRespectingQuotes("a,\"b,c,d", ','));
    }
}
