package unnamed;

import java.util.ArrayList;

/**
 * A variable of a system, with the rows it is used in. rowIndex is -1 while no row defines it.
 */
class SolverVariable {

    enum Type {
        UNRESTRICTED, SLACK
    }

    int id = -1;
    int rowIndex = -1;
    int strength = 0;
    Type type;
    final ArrayList<ArrayRow> rows = new ArrayList<ArrayRow>();

    SolverVariable(Type type) {
        this.type = type;
    }

    void addToRow(ArrayRow row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    void removeFromRow(ArrayRow row) {
        rows.remove(row);
    }
}
