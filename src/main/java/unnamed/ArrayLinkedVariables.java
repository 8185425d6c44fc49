/*
 * Stores the nonzero coefficients of one row as a singly linked list threaded through three
 * parallel arrays. The list is kept in ascending variable id order, and slots are reused without
 * shifting data. add and addOrRemove insert at the sorted position, taking the slot after the last
 * one used, a freed slot, or the first slot of doubled arrays; remove unlinks an entry and frees
 * its slot. Each traversal starts at head and stops after size steps. Removals notify the variable
 * through removeFromRow(row), and stored ids are turned back into variables through
 * cache.indexedVariables.
 */
package unnamed;

import java.util.Arrays;

/**
 * Sparse set of variable coefficients kept as a sorted linked list inside parallel arrays.
 */
public class ArrayLinkedVariables {
    /**
     * Number of live entries; every walk stops after this many steps even if a next link is stale.
     */
    int size = 0;
    /**
     * Current array length; it doubles whenever no free slot is left, so it goes 8, 16, 32 and so
     * on.
     */
    private int capacity = 8;
    /**
     * Cleared by remove when that same variable is removed.
     */
    private SolverVariable selectedVariable = null;
    // variable id per slot, -1 for a freed slot
    private int[] variableIds;
    // index of the following slot in the list, -1 at the end
    private int[] nextIndices;
    /**
     * Coefficient per slot, paired by index with variableIds.
     */
    private float[] values;
    /**
     * Slot of the smallest-id entry, or -1 when the list is empty.
     */
    private int head = -1;
    /**
     * Highest slot handed out while the arrays have not filled; once wasFull is set, it instead
     * holds a slot just freed by removal, which serves as a reuse hint.
     */
    private int last = -1;
    // set once every slot has been used, after which free slots have to be searched for
    private boolean wasFull = false;
    /**
     * Row these coefficients belong to, passed to removeFromRow when an entry is dropped.
     */
    private final ArrayRow row;
    /**
     * Maps stored ids back to variables through indexedVariables.
     */
    private final SolverCache cache;

    /**
     * Starts with room for 8 entries and an empty list.
     */
    ArrayLinkedVariables(ArrayRow row, SolverCache cache) {
        this.variableIds = new int[this.capacity];
        this.nextIndices = new int[this.capacity];
        this.values = new float[this.capacity];
        this.row = row;
        this.cache = cache;
    }

    /**
     * Sets the coefficient of variable to value, replacing any existing one. A zero value removes
     * the entry instead, so add itself never stores a zero.
     */
    public final void add(SolverVariable variable, float value) {
        if (value == 0.0F) {
            this.remove(variable);
        } else {
            int index;
            // Empty list: the entry goes into slot 0 and becomes the head.
            if (this.head == -1) {
                this.head = 0;
                this.values[this.head] = value;
                this.variableIds[this.head] = variable.id;
                this.nextIndices[this.head] = -1;
                ++this.size;
                if (!this.wasFull) {
                    ++this.last;
                }

            } else {
                // Walks the sorted list and updates in place on an id match. Otherwise previous
                // ends at the last entry with a smaller id, which is the node to insert after.
                // Example: ids 2, 5, 9 and new id 7 leave previous at the slot of 5.
                int previous = -1;
                index = this.head;

                for(int counter = 0; index != -1 && counter < this.size; ++counter) {
                    if (this.variableIds[index] == variable.id) {
                        this.values[index] = value;
                        return;
                    }

                    if (this.variableIds[index] < variable.id) {
                        previous = index;
                    }

                    index = this.nextIndices[index];
                }

                // Choose a slot: the one after last while the arrays have not filled. After that,
                // use the freed slot remembered in last, or fall through to a search.
                index = this.last + 1;
                if (this.wasFull) {
                    if (this.variableIds[this.last] == -1) {
                        index = this.last;
                    } else {
                        index = this.variableIds.length;
                    }
                }

                // A linear scan for a -1 id finds a slot freed by remove, run only when size shows
                // that room is left.
                if (index >= this.variableIds.length && this.size < this.variableIds.length) {
                    for(int free = 0; free < this.variableIds.length; ++free) {
                        if (this.variableIds[free] == -1) {
                            index = free;
                            break;
                        }
                    }
                }

                // No free slot: double all three arrays and use the first new slot, whose index
                // equals the old length. last is set just below it so the increment further down
                // lands on it.
                if (index >= this.variableIds.length) {
                    index = this.variableIds.length;
                    this.capacity *= 2;
                    this.wasFull = false;
                    this.last = index - 1;
                    this.values = Arrays.copyOf(this.values, this.capacity);
                    this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
                    this.nextIndices = Arrays.copyOf(this.nextIndices, this.capacity);
                }

                this.variableIds[index] = variable.id;
                this.values[index] = value;
                // Link the new slot after previous, or make it the new head when every existing id
                // is larger.
                if (previous != -1) {
                    this.nextIndices[index] = this.nextIndices[previous];
                    this.nextIndices[previous] = index;
                } else {
                    this.nextIndices[index] = this.head;
                    this.head = index;
                }

                ++this.size;
                if (!this.wasFull) {
                    ++this.last;
                }

                // Once every slot is occupied, later inserts must look for freed slots.
                if (this.size >= this.variableIds.length) {
                    this.wasFull = true;
                }

                // Clamp last to the final slot so the index it holds stays in range.
                if (this.last >= this.variableIds.length) {
                    this.wasFull = true;
                    this.last = this.variableIds.length - 1;
                }

            }
        }
    }

    /**
     * Adds value to the variable's existing coefficient, or inserts a new entry when the variable
     * is absent; a zero value changes nothing. Example: an existing 2.5 plus -2.5 sums to exactly
     * 0, so the entry is unlinked and the variable is told it left this row.
     */
    public final void addOrRemove(SolverVariable variable, float value) {
        if (value != 0.0F) {
            if (this.head == -1) {
                this.head = 0;
                this.values[this.head] = value;
                this.variableIds[this.head] = variable.id;
                this.nextIndices[this.head] = -1;
                ++this.size;
                if (!this.wasFull) {
                    ++this.last;
                }

            } else {
                int previous = -1;
                int index = this.head;

                for(int counter = 0; index != -1 && counter < this.size; ++counter) {
                    int id = this.variableIds[index];
                    if (id == variable.id) {
                        this.values[index] += value;
                        // Only an exact float zero drops the entry; a tiny remainder such as 1e-7
                        // stays in the list.
                        if (this.values[index] == 0.0F) {
                            if (index == this.head) {
                                this.head = this.nextIndices[index];
                            } else {
                                this.nextIndices[previous] = this.nextIndices[index];
                            }

                            SolverVariable removed = this.cache.indexedVariables[id];
                            removed.removeFromRow(this.row);
                            if (this.wasFull) {
                                this.last = index;
                            }

                            --this.size;
                        }

                        return;
                    }

                    if (this.variableIds[index] < variable.id) {
                        previous = index;
                    }

                    index = this.nextIndices[index];
                }

                // Slot choice, growth and linking below follow the same steps as in add.
                index = this.last + 1;
                if (this.wasFull) {
                    if (this.variableIds[this.last] == -1) {
                        index = this.last;
                    } else {
                        index = this.variableIds.length;
                    }
                }

                if (index >= this.variableIds.length && this.size < this.variableIds.length) {
                    for(int free = 0; free < this.variableIds.length; ++free) {
                        if (this.variableIds[free] == -1) {
                            index = free;
                            break;
                        }
                    }
                }

                if (index >= this.variableIds.length) {
                    index = this.variableIds.length;
                    this.capacity *= 2;
                    this.wasFull = false;
                    this.last = index - 1;
                    this.values = Arrays.copyOf(this.values, this.capacity);
                    this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
                    this.nextIndices = Arrays.copyOf(this.nextIndices, this.capacity);
                }

                this.variableIds[index] = variable.id;
                this.values[index] = value;
                if (previous != -1) {
                    this.nextIndices[index] = this.nextIndices[previous];
                    this.nextIndices[previous] = index;
                } else {
                    this.nextIndices[index] = this.head;
                    this.head = index;
                }

                ++this.size;
                if (!this.wasFull) {
                    ++this.last;
                }

                if (this.last >= this.variableIds.length) {
                    this.wasFull = true;
                    this.last = this.variableIds.length - 1;
                }

            }
        }
    }

    /**
     * Unlinks variable, notifies it through removeFromRow, and returns the coefficient it had.
     * Returns 0 when the list is empty or the variable is absent. The slot's value is left in
     * place, which is what lets the return statement read it after the slot is freed.
     */
    public final float remove(SolverVariable variable) {
        if (this.selectedVariable == variable) {
            this.selectedVariable = null;
        }

        if (this.head == -1) {
            return 0.0F;
        } else {
            int previous = -1;
            int index = this.head;

            // Unlike add, previous tracks every visited node, because the predecessor of the match
            // is needed to unlink it.
            for(int counter = 0; index != -1 && counter < this.size; ++counter) {
                int id = this.variableIds[index];
                if (id == variable.id) {
                    if (index == this.head) {
                        this.head = this.nextIndices[index];
                    } else {
                        this.nextIndices[previous] = this.nextIndices[index];
                    }

                    SolverVariable removed = this.cache.indexedVariables[id];
                    removed.removeFromRow(this.row);
                    --this.size;
                    // Marking the id -1 lets the free-slot scan in add and addOrRemove reuse this
                    // slot.
                    this.variableIds[index] = -1;
                    if (this.wasFull) {
                        this.last = index;
                    }

                    return this.values[index];
                }

                previous = index;
                index = this.nextIndices[index];
            }

            return 0.0F;
        }
    }

    /**
     * Empties the list by resetting indices and size only. Array contents stay as they were, and
     * no variable is notified through removeFromRow.
     */
    public final void clear() {
        this.head = -1;
        this.last = -1;
        this.wasFull = false;
        this.size = 0;
    }

    /**
     * Linear search along the list; returns true only if an entry with the variable's id is
     * linked.
     */
    final boolean hasVariable(SolverVariable variable) {
        if (this.head == -1) {
            return false;
        } else {
            int index = this.head;

            for(int counter = 0; index != -1 && counter < this.size; ++counter) {
                if (this.variableIds[index] == variable.id) {
                    return true;
                }

                index = this.nextIndices[index];
            }

            return false;
        }
    }

    /**
     * Flips the sign of every stored coefficient in place.
     */
    void negate() {
        int index = this.head;

        for(int counter = 0; index != -1 && counter < this.size; ++counter) {
            this.values[index] *= -1.0F;
            index = this.nextIndices[index];
        }

    }

    /**
     * Divides every coefficient in place; a zero divisor gives infinities or NaN by float rules,
     * since there is no check here.
     */
    void divideAll(float divisor) {
        int index = this.head;

        for(int counter = 0; index != -1 && counter < this.size; ++counter) {
            this.values[index] /= divisor;
            index = this.nextIndices[index];
        }

    }

    /**
     * Registers target with every variable present through addToRow, without changing this list.
     */
    void updateVariablesRow(ArrayRow target) {
        int index = this.head;

        for(int counter = 0; index != -1 && counter < this.size; ++counter) {
            SolverVariable variable = this.cache.indexedVariables[this.variableIds[index]];
            variable.addToRow(target);
            index = this.nextIndices[index];
        }

    }

    /**
     * Chooses a pivot variable after rounding small coefficients to zero. The first unrestricted
     * variable with a negative coefficient wins at once; otherwise the first unrestricted one with
     * a positive coefficient is chosen. Failing both, it picks the restricted variable with a
     * negative coefficient and the lowest strength, keeping the earlier one on ties. Returns null
     * when none qualifies.
     */
    SolverVariable pickPivot() {
        int index = this.head;
        SolverVariable unrestricted = null;
        SolverVariable restricted = null;

        int counter;
        for(counter = 0; index != -1 && counter < this.size; ++counter) {
            float value = this.values[index];
            // values close to zero are treated as zero
            if (value < 0.0F) {
                // Example: -0.0005 and 0.0009 are both rewritten to 0 in the array itself, not
                // just in the local copy.
                if (value > -0.001F) {
                    this.values[index] = 0.0F;
                    value = 0.0F;
                }
            } else if (value < 0.001F) {
                this.values[index] = 0.0F;
                value = 0.0F;
            }

            if (value != 0.0F) {
                SolverVariable variable = this.cache.indexedVariables[this.variableIds[index]];
                if (variable.type == SolverVariable.Type.UNRESTRICTED) {
                    if (value < 0.0F) {
                        return variable;
                    }

                    if (unrestricted == null) {
                        unrestricted = variable;
                    }
                } else if (value < 0.0F && (restricted == null || variable.strength < restricted.strength)) {
                    restricted = variable;
                }
            }

            index = this.nextIndices[index];
        }

        if (unrestricted != null) {
            return unrestricted;
        }

        return restricted;
    }

    /**
     * Replaces each occurrence of definition.variable in this list by definition's own terms,
     * scaled by that occurrence's coefficient, and moves the scaled constant into target. Example:
     * a coefficient of 2, against a definition with term a:3 and constant 1, adds a:6 here and 2
     * to target.constantValue. The outer loop ends only after a pass over the list finds no
     * occurrence.
     */
    void substitute(ArrayRow target, ArrayRow definition) {
        outer:
        for(int index = this.head; index != -1; index = this.head) {
            int counter = 0;

            while(true) {
                if (index == -1 || counter >= this.size) {
                    break outer;
                }

                if (this.variableIds[index] == definition.variable.id) {
                    float amount = this.values[index];
                    this.remove(definition.variable);
                    ArrayLinkedVariables definitionVariables = definition.variables;
                    int definitionIndex = definitionVariables.head;

                    for(int definitionCounter = 0; definitionIndex != -1 && definitionCounter < definitionVariables.size; ++definitionCounter) {
                        SolverVariable variable = this.cache.indexedVariables[definitionVariables.variableIds[definitionIndex]];
                        float value = definitionVariables.values[definitionIndex];
                        // addOrRemove merges with terms already present and drops any that cancel
                        // to exactly zero.
                        this.addOrRemove(variable, value * amount);
                        definitionIndex = definitionVariables.nextIndices[definitionIndex];
                    }

                    target.constantValue += definition.constantValue * amount;
                    // Unregisters the substituted variable from target as well; remove above
                    // already did so for this.row.
                    definition.variable.removeFromRow(target);
                    // the list changed, so start over from the head
                    break;
                }

                index = this.nextIndices[index];
                ++counter;
            }
        }

    }

    /**
     * Expands every variable that is basic in some row of rows, meaning its rowIndex is not -1,
     * into that row's terms scaled by its coefficient, and adds the scaled constant to target.
     * Rows marked simpleDefinition contribute only their constant. Restarting from the head after
     * each expansion repeats the process until no variable in the list has a row.
     */
    void updateFromSystem(ArrayRow target, ArrayRow[] rows) {
        outer:
        for(int index = this.head; index != -1; index = this.head) {
            int counter = 0;

            while(true) {
                if (index == -1 || counter >= this.size) {
                    break outer;
                }

                SolverVariable variable = this.cache.indexedVariables[this.variableIds[index]];
                // Variables without a row are left as they are.
                if (variable.rowIndex != -1) {
                    float amount = this.values[index];
                    this.remove(variable);
                    ArrayRow definition = rows[variable.rowIndex];
                    if (!definition.simpleDefinition) {
                        ArrayLinkedVariables definitionVariables = definition.variables;
                        int definitionIndex = definitionVariables.head;

                        for(int definitionCounter = 0; definitionIndex != -1 && definitionCounter < definitionVariables.size; ++definitionCounter) {
                            SolverVariable definitionVariable = this.cache.indexedVariables[definitionVariables.variableIds[definitionIndex]];
                            float value = definitionVariables.values[definitionIndex];
                            this.addOrRemove(definitionVariable, value * amount);
                            definitionIndex = definitionVariables.nextIndices[definitionIndex];
                        }
                    }

                    target.constantValue += definition.constantValue * amount;
                    definition.variable.removeFromRow(target);
                    // the list changed, so start over from the head
                    break;
                }

                index = this.nextIndices[index];
                ++counter;
            }
        }

    }

    /**
     * Position counts entries in list order, that is by ascending id, not by array slot; returns
     * null past the end.
     */
    final SolverVariable getVariableAt(int position) {
        int index = this.head;

        for(int counter = 0; index != -1 && counter < this.size; ++counter) {
            if (counter == position) {
                return this.cache.indexedVariables[this.variableIds[index]];
            }

            index = this.nextIndices[index];
        }

        return null;
    }

    /**
     * Same walk as getVariableAt; returns 0 when position is past the end.
     */
    final float getAmountAt(int position) {
        int index = this.head;

        for(int counter = 0; index != -1 && counter < this.size; ++counter) {
            if (counter == position) {
                return this.values[index];
            }

            index = this.nextIndices[index];
        }

        return 0.0F;
    }

    /**
     * Returns 0 for an absent variable, which cannot be told apart from an entry that pickPivot
     * rounded to zero.
     */
    public final float getAmount(SolverVariable variable) {
        int index = this.head;

        for(int counter = 0; index != -1 && counter < this.size; ++counter) {
            if (this.variableIds[index] == variable.id) {
                return this.values[index];
            }

            index = this.nextIndices[index];
        }

        return 0.0F;
    }

    /**
     * Each entry renders as " -> value : variable" in list order; an empty list gives an empty
     * string.
     */
    @Override
    public String toString() {
        String result = "";
        int index = this.head;

        for(int counter = 0; index != -1 && counter < this.size; ++counter) {
            result = result + " -> ";
            result = result + this.values[index] + " : ";
            result = result + this.cache.indexedVariables[this.variableIds[index]];
            index = this.nextIndices[index];
        }

        return result;
    }
}
