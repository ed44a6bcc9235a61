/* SingleColumnRestriction evaluates one relation on a row in three-valued logic and writes it as CQL for an index query. */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class SingleColumnRestrictionTest {

    /**
     * assertSame compares identity, so every evaluate call in these tests must return one of these
     * three shared TruthValue constants, not an equal copy.
     */
    static final TruthValue T = TruthValue.TRUE, F = TruthValue.FALSE, U = TruthValue.UNKNOWN;

    /**
     * Fills the new ValueList through the list that getValues returns. Used both for IN lists and,
     * nested, for the tuple lists of the multi-column test.
     */
    static ValueList list(Expression... items) {
        ValueList l = new ValueList();
        l.getValues().addAll(List.of(items));
        return l;
    }

    /**
     * Passes null as the constructor's second and third arguments; elsewhere these carry a parent
     * restriction and an IndexTarget. applyTo binds the query's parameter values before any
     * evaluate or toIndexExpression call, and a bad LIKE pattern already throws at this step.
     */
    static SingleColumnRestriction restrict(Relation r, boolean filtering, Map<String, ?> params) throws Exception {
        SingleColumnRestriction s = new SingleColumnRestriction(r, null, null, filtering);
        s.applyTo(new QueryOptions(new QueryValues(params)));
        return s;
    }

    /**
     * Shorthand for a single-column relation with filtering off and no parameter values.
     */
    static SingleColumnRestriction restrict(String col, Operator op, Expression value) throws Exception {
        return restrict(new Relation(new ColumnReference(col), op, value), false, Map.of());
    }

    /**
     * Evaluates the restriction against a row that holds only the one named column.
     */
    static DataValue on(SingleColumnRestriction s, String col, Object value) {
        return s.evaluate(new EvaluationContext().set(col, value));
    }

    @Test
    void likeAndInEvaluateRows() throws Exception {
        SingleColumnRestriction like = restrict("name", Operator.LIKE, new Literal("a%"));
        // The relation names "name" but the row sets "NAME", and the result is still TRUE, so the
        // column lookup ignores case.
        assertSame(T, on(like, "NAME", "abc"));
        assertSame(F, on(like, "name", "xbc"));
        // A null value gives UNKNOWN for LIKE here and for CONTAINS below. Plain IN, in contrast,
        // is expected to give FALSE for null.
        assertSame(U, on(like, "name", null));
        SingleColumnRestriction in = restrict("x", Operator.IN, list(new Literal(1L), new Literal(2L)));
        assertSame(F, on(in, "x", 3));
        assertSame(F, on(in, "x", null));
        assertSame(T, on(in, "x", 2));
        // With no QueryValues, the literal list is written back as CQL. The Long literals print as
        // bare digits.
        assertEquals("x IN (1, 2)", in.toIndexExpression(null).getText());
        SingleColumnRestriction contains = restrict("tags", Operator.CONTAINS, new Literal("red"));
        // CONTAINS is TRUE when the literal is one of the collection value's elements.
        assertSame(T, on(contains, "tags", List.of("blue", "red")));
        assertSame(F, on(contains, "tags", List.of("green")));
        assertSame(U, on(contains, "tags", null));
    }

    @Test
    void comparisonsUseThreeValuedLogicAcrossJavaTypes() throws Exception {
        Literal five = new Literal(5L);
        // Long 5 against BigDecimal "5.0" is TRUE even though BigDecimal.equals would reject the
        // differing scale, so equality is decided by numeric value.
        assertSame(T, on(restrict("x", Operator.EQUAL, five), "x", new BigDecimal("5.0")));
        assertSame(F, on(restrict("x", Operator.NOT_EQUAL, five), "x", 5));
        assertSame(T, on(restrict("x", Operator.SMALLER, five), "x", 4.5));
        assertSame(T, on(restrict("x", Operator.SMALLER_EQUAL, five), "x", 5));
        assertSame(F, on(restrict("x", Operator.BIGGER, five), "x", 5));
        assertSame(T, on(restrict("x", Operator.BIGGER_EQUAL, five), "x", 10));
        // The string literal "9" against the integer 10 gives TRUE. Compared as text, "10" would
        // sort before "9", so the string is read as a number.
        assertSame(T, on(restrict("x", Operator.BIGGER, new Literal("9")), "x", 10));
        assertSame(T, on(restrict("s", Operator.SMALLER, new Literal("b")), "s", "a"));
        Instant t = Instant.parse("2024-01-02T00:00:00Z");
        // An Instant literal and a java.util.Date one millisecond later are compared as points in
        // time.
        assertSame(T, on(restrict("d", Operator.BIGGER, new Literal(t)), "d", new Date(t.toEpochMilli() + 1)));
        // op.name() labels the failing operator in the assertion message.
        for (Operator op : new Operator[] {Operator.EQUAL, Operator.NOT_EQUAL, Operator.SMALLER, Operator.BIGGER}) {
            assertSame(U, on(restrict("x", op, five), "x", null), op.name());
        }
        // a parameter bound to the query's values, and one with no value
        Relation r = new Relation(new ColumnReference("x"), Operator.BIGGER, new ParameterReference("@p"));
        // The parameter "@p" is bound from the map key "p", without the "@".
        assertSame(T, on(restrict(r, false, Map.of("p", 3)), "x", 4));
        // An unbound parameter makes the comparison UNKNOWN. Unlike a LIKE pattern, it raises no
        // error.
        assertSame(U, on(restrict(r, false, Map.of()), "x", 4));
        // A parameter is written as "?" in the index expression whether or not it is bound.
        assertEquals("x > ?", restrict(r, false, Map.of()).toIndexExpression(null).getText());
        // NOT IN over a bound collection: null never yields UNKNOWN
        Relation notIn = new Relation(new ColumnReference("x"), Operator.NOT_IN, new ParameterReference("@l"));
        SingleColumnRestriction s = restrict(notIn, false, Map.of("l", List.of(1, 2)));
        assertSame(T, on(s, "x", 3));
        // The bound list holds Integers 1 and 2, yet the Long 1L is found in it, so membership
        // compares numbers across Java types.
        assertSame(F, on(s, "x", 1L));
        assertSame(F, on(s, "x", null));
        // When the bound value is not a collection, NOT IN is TRUE even for the row value 1.
        assertSame(T, on(restrict(notIn, false, Map.of("l", "not a list")), "x", 1));
    }

    @Test
    void nullLiteralShortcutAndIs() throws Exception {
        Relation eqNull = new Relation(new ColumnReference("x"), Operator.EQUAL, new Literal(null));
        // EQUAL against a NULL literal is UNKNOWN for a non-null row. The following cases show it
        // stays so with filtering on, with an index target, and under a filtering parent.
        assertSame(U, on(restrict(eqNull, false, Map.of()), "x", 1));
        assertSame(U, on(restrict(eqNull, true, Map.of()), "x", 1));
        // The third argument is an IndexTarget. After applyTo, getIndexName gives the index's name
        // "x_idx".
        SingleColumnRestriction indexed = new SingleColumnRestriction(eqNull, null,
                new IndexTarget(new IndexTarget.Index("x_idx")), false);
        indexed.applyTo(new QueryOptions(new QueryValues(Map.of())));
        assertEquals("x_idx", indexed.getIndexName());
        assertSame(U, on(indexed, "x", 1));
        // filtering allowed by the parent restriction
        SingleColumnRestriction child = new SingleColumnRestriction(eqNull, restrict(eqNull, true, Map.of()), null, false);
        child.applyTo(new QueryOptions(new QueryValues(Map.of())));
        assertSame(U, on(child, "x", 1));
        Relation isNull = new Relation(new ColumnReference("x"), Operator.IS, new Literal(null));
        // IS and IS_NOT with a NULL literal give a definite TRUE or FALSE for null and non-null
        // rows, unlike EQUAL above.
        assertSame(T, on(restrict(isNull, true, Map.of()), "x", null));
        assertSame(F, on(restrict(isNull, true, Map.of()), "x", 1));
        Relation isNotNull = new Relation(new ColumnReference("x"), Operator.IS_NOT, new Literal(null));
        assertSame(F, on(restrict(isNotNull, true, Map.of()), "x", null));
        assertSame(T, on(restrict(isNotNull, true, Map.of()), "x", 1));
    }

    @Test
    void likePatternRules() throws Exception {
        // "_" matches exactly one character and the match ignores case: "A_C" matches "abc". It
        // does not match the two characters "bb" in "abbc".
        assertSame(T, on(restrict("s", Operator.LIKE, new Literal("A_C")), "s", "abc"));
        assertSame(F, on(restrict("s", Operator.LIKE, new Literal("a_c")), "s", "abbc"));
        // "[ab]" is a character class: "b1" matches and "c1" does not.
        assertSame(T, on(restrict("s", Operator.LIKE, new Literal("[ab]%")), "s", "b1"));
        assertSame(F, on(restrict("s", Operator.LIKE, new Literal("[ab]%")), "s", "c1"));
        // "." is a literal dot, not a wildcard, so "a.c" does not match "abc".
        assertSame(F, on(restrict("s", Operator.LIKE, new Literal("a.c")), "s", "abc"));
        // "%" also spans a newline.
        assertSame(T, on(restrict("s", Operator.LIKE, new Literal("a%")), "s", "a\nb"));
        Relation r = new Relation(new ColumnReference("s"), Operator.LIKE, new ColumnReference("t"));
        // A pattern taken from a column reference fails during applyTo with the message "Absent
        // LIKE pattern". An unbound parameter as the pattern also throws, unlike an unbound
        // comparison value.
        assertEquals("Absent LIKE pattern", assertThrows(Exception.class, () -> restrict(r, false, Map.of())).getMessage());
        Relation p = new Relation(new ColumnReference("s"), Operator.LIKE, new ParameterReference("@p"));
        assertThrows(Exception.class, () -> restrict(p, false, Map.of()));
    }

    @Test
    void multiColumnInLooksUpTuplesAndRendersNullList() throws Exception {
        ValueList cols = list(new ColumnReference("a"), new ColumnReference("b"));
        MultiColumnRelation r = new MultiColumnRelation(cols, Operator.IN,
                list(list(new Literal(1L), new Literal(2L)), list(new Literal(3L), new ParameterReference("@p"))));
        // "@p" bound to 4 turns the second tuple into (3, 4).
        SingleColumnRestriction s = restrict(r, false, Map.of("p", 4));
        assertTrue(s.isMultiColumn());
        // The row (3, 4) equals the second tuple. The row (1, 4) matches neither (1, 2) nor (3,
        // 4).
        assertSame(T, s.evaluate(new EvaluationContext().set("a", 3).set("b", 4)));
        assertSame(F, s.evaluate(new EvaluationContext().set("a", 1).set("b", 4)));
        // toIndexExpression substitutes parameters from the given QueryValues into the text, and
        // getQuery stays null.
        IndexExpression e = s.toIndexExpression(new QueryValues(Map.of("p", 4)));
        assertEquals("(a, b) IN ((1, 2), (3, 4))", e.getText());
        assertNull(e.getQuery());
        // With "p" unbound, the whole list is written as (NULL) and getQuery gives Boolean.FALSE.
        e = s.toIndexExpression(new QueryValues(Map.of()));
        assertEquals("(a, b) IN (NULL)", e.getText());
        assertEquals(Boolean.FALSE, e.getQuery());
        // a map bound as the value: the row's tuple must be one of its keys; a null map is UNKNOWN
        MultiColumnRelation m = new MultiColumnRelation(cols, Operator.EQUAL, new ParameterReference("@m"));
        EvaluationContext row = new EvaluationContext().set("a", "x").set("b", 1);
        // The key List.of("x", 1L) matches the row ("x", Integer 1), so tuple elements compare
        // numerically. The map's value "v" plays no part.
        assertSame(T, restrict(m, false, Map.of("m", Map.of(List.of("x", 1L), "v"))).evaluate(row));
        assertSame(F, restrict(m, false, Map.of("m", Map.of(List.of("x", 2L), "v"))).evaluate(row));
        // With "@m" unbound, the result is UNKNOWN.
        assertSame(U, restrict(m, false, Map.of()).evaluate(row));
    }
}
