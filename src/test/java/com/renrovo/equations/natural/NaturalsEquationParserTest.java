/*
 * Tests NaturalsEquationParser on equations over an item's position. holds parses the text and
 * evaluates it with Index bound to the given number. Text that is not a well-formed equation
 * parses to null.
 */
package com.renrovo.equations.natural;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrovo.diva.common.NullLogger;
import com.renrovo.equations.Evaluator;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NaturalsEquationParserTest {

    private final NaturalsEquationParser parser = new NaturalsEquationParser(NullLogger.instance);

    // As TemplateSelectorSpecificationParser does: the item's position is the variable "Index".
    private boolean holds(String equation, int index) {
        return Evaluator.isEquationSatisfied(Collections.singletonMap("Index", index), parser.parse(equation));
    }

    @Test
    public void indexEquationsHoldForTheRightPositions() {
        assertTrue(holds("Index % 2 = 0", 4));
        assertFalse(holds("Index % 2 = 0", 3));
        // Surrounding spaces are accepted and parentheses group, so 2 * (1 + 1) is 4: the equation
        // holds for 4 and not for 3.
        assertTrue(holds(" Index >= 2 * (1 + 1) ", 4));
        assertFalse(holds("Index >= 2 * (1 + 1)", 3));
        assertTrue(holds("Index - 1 != 0", 2));
        // An unknown variable makes the equation not hold, without an error.
        assertFalse(holds("Row == 0", 0));
        // Division by zero makes the equation not hold, without an error.
        assertFalse(holds("Index / 0 = 0", 1));
    }

    @Test
    public void textThatIsNotAnEquationGivesNull() {
        assertNull(parser.parse("Index %"));
        // A chained comparison is refused.
        assertNull(parser.parse("Index = 1 = 2"));
        assertNull(parser.parse("Index # 2 = 0"));
        assertNull(parser.parse("(Index = 0"));
    }
}
