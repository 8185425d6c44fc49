package unnamed;

/**
 * One row of a system: variable = constantValue + the sum of the row's variables.
 */
class ArrayRow {

    SolverVariable variable = null;
    float constantValue = 0;
    boolean simpleDefinition = false;
    final ArrayLinkedVariables variables;

    ArrayRow(SolverCache cache) {
        variables = new ArrayLinkedVariables(this, cache);
    }
}
