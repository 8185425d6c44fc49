/*
 * Unit tests of the solver's sparse row storage, ArrayLinkedVariables, as held by ArrayRow. The
 * constructor creates twenty variables whose ids match their array index: the first ten
 * unrestricted, the rest slack. It registers them in the cache so rows can resolve them by id. The
 * row helper builds a row from id/amount pairs, and assertRow checks the entries in stored order.
 * The tests cover ordering, replacing versus summing, removal at zero together with the variable's
 * row links, pivot choice and substitution.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CallsSolverTest {

    private final SolverCache cache = new SolverCache();
    private final SolverVariable[] v = new SolverVariable[20];

    public CallsSolverTest() {
        for (int i = 0; i < v.length; i++) {
            v[i] = new SolverVariable(i < 10 ? SolverVariable.Type.UNRESTRICTED : SolverVariable.Type.SLACK);
            v[i].id = i;
            // Rows look variables up through indexedVariables, so each variable must sit at its
            // own id.
            cache.indexedVariables[i] = v[i];
        }
    }

    private ArrayRow row(SolverVariable variable, float constant, float... idAmount) {
        ArrayRow row = new ArrayRow(cache);
        row.variable = variable;
        row.constantValue = constant;
        for (int i = 0; i < idAmount.length; i += 2) {
            row.variables.add(v[(int) idAmount[i]], idAmount[i + 1]);
        }
        // Links each listed variable back to the row; later assertions on a variable's rows depend
        // on this.
        row.variables.updateVariablesRow(row);
        return row;
    }

    private void assertRow(ArrayRow row, float... idAmount) {
        ArrayLinkedVariables list = row.variables;
        // Entries are compared by position, so this also checks their id order.
        assertEquals(idAmount.length / 2, list.size);
        for (int i = 0; i < idAmount.length; i += 2) {
            assertSame(v[(int) idAmount[i]], list.getVariableAt(i / 2));
            assertEquals(idAmount[i + 1], list.getAmountAt(i / 2), 1e-6f);
        }
    }

    @Test
    public void addKeepsIdsInOrderReplacesAndRemovesOnZero() {
        // Ids given as 3, 1, 2 are stored in ascending id order.
        ArrayRow r = row(null, 0, 3, 3, 1, 1, 2, 2);
        // add replaces an existing amount, so 2 becomes 5 rather than being summed.
        r.variables.add(v[2], 5);
        assertRow(r, 1, 1, 2, 5, 3, 3);
        // An amount of zero removes the entry and unlinks the row from the variable.
        r.variables.add(v[1], 0);
        assertRow(r, 2, 5, 3, 3);
        assertFalse(v[1].rows.contains(r));
        // remove returns the amount removed, and 0 when the variable is absent.
        assertEquals(3, r.variables.remove(v[3]), 0);
        assertEquals(0, r.variables.remove(v[3]), 0);
        assertRow(r, 2, 5);
    }

    @Test
    public void bothAddsGrowPastEightAfterAFreedSlot() {
        for (boolean sum : new boolean[]{false, true}) {
            // Seven entries with one then removed leave a free slot. Six more additions reach
            // twelve entries, more than eight, and both add methods must still keep ascending ids
            // with amount id + 1.
            ArrayRow r = row(null, 0, 7, 7, 1, 1, 6, 6, 2, 2, 5, 5, 3, 3, 4, 4);
            r.variables.remove(v[4]);
            for (int id : new int[]{8, 12, 9, 11, 10, 0}) {
                if (sum) {
                    r.variables.addOrRemove(v[id], id + 1);
                } else {
                    r.variables.add(v[id], id + 1);
                }
            }
            assertRow(r, 0, 1, 1, 1, 2, 2, 3, 3, 5, 5, 6, 6, 7, 7, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13);
        }
    }

    @Test
    public void addOrRemoveSumsAndDropsTheVariableFromTheRowAtZero() {
        ArrayRow r = row(null, 0, 1, 2, 3, 1);
        // addOrRemove sums: v1 goes from 2 to 3, v2 is inserted with 4, and adding 0 leaves v2
        // unchanged.
        r.variables.addOrRemove(v[1], 1);
        r.variables.addOrRemove(v[2], 4);
        r.variables.addOrRemove(v[2], 0);
        assertRow(r, 1, 3, 2, 4, 3, 1);
        // 3 - 3 = 0, so v1 is dropped and unlinked while v3 stays linked.
        r.variables.addOrRemove(v[1], -3);
        assertRow(r, 2, 4, 3, 1);
        assertFalse(v[1].rows.contains(r));
        assertTrue(v[3].rows.contains(r));
        r.variables.addOrRemove(v[3], -1);
        r.variables.addOrRemove(v[2], -4);
        // After being emptied completely, the row still accepts a new entry.
        assertRow(r);
        r.variables.addOrRemove(v[5], 2);
        assertRow(r, 5, 2);
    }

    @Test
    public void pickPivotPrefersNegativeUnrestrictedThenUnrestrictedThenWeakestNegativeRestricted() {
        v[11].strength = 5;
        v[12].strength = 2;
        // A negative unrestricted variable wins over a positive unrestricted one and over a
        // negative slack.
        assertSame(v[3], row(null, 0, 1, 2, 3, -1, 11, -1).variables.pickPivot());
        // With no negative unrestricted candidate, an unrestricted variable is taken even with a
        // positive amount.
        assertSame(v[1], row(null, 0, 1, 2, 11, -1).variables.pickPivot());
        // Among negative restricted variables, the one with the lower strength wins: v12 at 2. The
        // positive v13 is not a candidate.
        assertSame(v[12], row(null, 0, 11, -1, 12, -1, 13, 4).variables.pickPivot());
        ArrayRow tiny = row(null, 0, 1, 0.0005f, 11, -0.0005f);
        // Amounts of 0.0005 count as zero: nothing is picked, and the slack entry reads 0
        // afterwards.
        assertNull(tiny.variables.pickPivot());
        assertEquals(0, tiny.variables.getAmount(v[11]), 0);
    }

    @Test
    public void substituteAndUpdateFromSystemReplaceDefinedVariables() {
        ArrayRow target = row(null, 1, 1, 3, 2, 3);
        // The definition v2 = 5 - v1 + 4 v4 is scaled by target's 3. v1 gets 3 - 3 = 0 and drops
        // out, v4 gets 12, and the constant becomes 1 + 15 = 16.
        target.variables.substitute(target, row(v[2], 5, 1, -1, 4, 4));
        assertRow(target, 4, 12);
        assertEquals(16, target.constantValue, 0);
        assertFalse(v[2].rows.contains(target));

        // rowIndex tells updateFromSystem which entry of rows defines each variable.
        v[1].rowIndex = 0;
        v[2].rowIndex = 1;
        ArrayRow simple = row(v[2], 4);
        simple.simpleDefinition = true;
        ArrayRow[] rows = {row(v[1], 1, 3, 2), simple};
        ArrayRow r = row(null, 0, 1, 2, 2, 3, 3, 1);
        // The definition v1 = 1 + 2 v3, scaled by 2, adds 2 and 4 v3. The simple definition v2 =
        // 4, scaled by 3, adds 12. v3 ends at 1 + 4 = 5 and the constant at 14.
        r.variables.updateFromSystem(r, rows);
        assertRow(r, 3, 5);
        assertEquals(14, r.constantValue, 0);
        assertFalse(v[1].rows.contains(r));
    }
}
