package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CharCompareTest {
    @Test
    public void tellsExactFoldedAndDifferentCharactersApart() {
        assertTrue(CharCompare.charsMatch('a', 'a', false));
        assertFalse(CharCompare.charsMatch('a', 'A', false));
        assertTrue(CharCompare.charsMatch('a', 'A', true));
        // the Kelvin sign is its own upper case, but folds to 'k' as 'K' does
        assertTrue(CharCompare.charsMatch('\u212A', 'k', true));
        assertFalse(CharCompare.charsMatch('a', 'b', true));
    }
}
