package unnamed;

/**
 * The variables of a system, found by their id.
 */
class SolverCache {

    SolverVariable[] indexedVariables = new SolverVariable[32];
}
