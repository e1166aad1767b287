/*
 * Stores a row's sparse coefficients as a singly linked list threaded through parallel arrays:
 * variables holds each entry's id, values its coefficient and indices the slot of the next entry.
 * The list stays in ascending id order, because each insertion links the new slot after the last
 * entry with a smaller id. Slots freed by remove are marked -1 and reused before the arrays
 * double. Ids are turned back into SolverVariable objects by indexing the cache's t field, read as
 * an array.
 */
package app.solver;

import app.util.StringConcat;

import K1.m_2;

import java.util.Arrays;

public final class ArrayLinkedVariables {
    /**
     * Number of live entries; every list walk also stops after this many steps.
     */
    public int currentSize = 0;
    public int capacity = 8;
    public int[] variables = new int[8];
    public int[] indices = new int[8];
    public float[] values = new float[8];
    // index of the first entry of the linked list, -1 when empty
    public int size = -1;
    /**
     * While full is false this is the highest slot handed out so far. Once full is true it names
     * the slot most recently freed (or the last slot), which the next insertion tries first.
     */
    public int tail = -1;
    /**
     * Set once sequential allocation runs past the array end; from then on new slots come from
     * freed ones, found via tail or by scanning for -1.
     */
    public boolean full = false;
    public final ArrayRow row;
    public final m_2 cache;

    public ArrayLinkedVariables(ArrayRow arrayRow, m_2 cache) {
        this.row = arrayRow;
        this.cache = cache;
    }

    /**
     * Adds value to the variable's coefficient, inserting it if absent. Values between -0.001 and
     * 0.001 are ignored, and a sum landing in that band is snapped to zero and unlinked. For
     * example, stored 0.5 plus -0.4995 gives 0.0005, which drops the entry and lowers usageCount.
     * removeFromRow is called only when removeFromDefinition is true.
     */
    public final void add(SolverVariable solverVariable, float value, boolean removeFromDefinition) {
        if (value > -0.001f && value < 0.001f) {
            return;
        }
        int current = this.size;
        ArrayRow arrayRow = this.row;
        if (current != -1) {
            int previous = -1;
            // previous ends as the last node whose id is smaller than the new one, the spot that
            // keeps ascending order; it stays -1 when every stored id is larger.
            for (int counter = 0; current != -1 && counter < this.currentSize; current = this.indices[current], counter++) {
                int storedId = this.variables[current];
                int variableId = solverVariable.id;
                if (storedId == variableId) {
                    float[] valueArray = this.values;
                    float newValue = valueArray[current] + value;
                    if (newValue > -0.001f && newValue < 0.001f) {
                        newValue = 0.0f;
                    }
                    valueArray[current] = newValue;
                    if (newValue == 0.0f) {
                        if (current == this.size) {
                            this.size = this.indices[current];
                        } else {
                            int[] nextArray = this.indices;
                            nextArray[previous] = nextArray[current];
                        }
                        if (removeFromDefinition) {
                            solverVariable.removeFromRow(arrayRow);
                        }
                        if (this.full) {
                            this.tail = current;
                        }
                        solverVariable.usageCount--;
                        this.currentSize--;
                        return;
                    }
                    return;
                }
                if (storedId < variableId) {
                    previous = current;
                }
            }
            int lastSlot = this.tail;
            // The next unused slot while not full. When full, this is the slot at tail if remove
            // marked it -1, or else the array length, which forces the scan below. With 8 slots
            // used and slot 3 removed, tail is 3 and available becomes 3.
            int available = this.full ? this.variables[lastSlot] != -1 ? this.variables.length : lastSlot : lastSlot + 1;
            int[] variableArray = this.variables;
            // The scan for a -1 marker runs only when the count shows room is left. Zero-filled
            // fresh slots hold no -1, so only removed slots are found.
            if (available >= variableArray.length && this.currentSize < variableArray.length) {
                int slot = 0;
                while (true) {
                    if (slot >= variableArray.length) {
                        break;
                    }
                    if (variableArray[slot] == -1) {
                        available = slot;
                        break;
                    }
                    slot++;
                }
            }
            int[] variableArray2 = this.variables;
            // No free slot: capacity doubles (8 to 16), and the entry takes the old array length
            // as its slot. copyOf keeps the old entries and link indices.
            if (available >= variableArray2.length) {
                available = variableArray2.length;
                int newCapacity = this.capacity * 2;
                this.capacity = newCapacity;
                this.full = false;
                this.tail = available - 1;
                this.values = Arrays.copyOf(this.values, newCapacity);
                this.variables = Arrays.copyOf(this.variables, this.capacity);
                this.indices = Arrays.copyOf(this.indices, this.capacity);
            }
            this.variables[available] = solverVariable.id;
            this.values[available] = value;
            // Links after previous, or becomes the new head when no smaller id exists.
            if (previous != -1) {
                int[] nextArray = this.indices;
                nextArray[available] = nextArray[previous];
                nextArray[previous] = available;
            } else {
                this.indices[available] = this.size;
                this.size = available;
            }
            solverVariable.usageCount++;
            solverVariable.addToRow(arrayRow);
            this.currentSize++;
            // Only sequential allocation advances tail; once full, tail is the reuse hint and is
            // left alone.
            if (!this.full) {
                this.tail++;
            }
            int[] variableArray3 = this.variables;
            if (this.tail >= variableArray3.length) {
                this.full = true;
                this.tail = variableArray3.length - 1;
            }
            return;
        }
        // Empty list: the entry always goes into slot 0 as the sole node.
        this.size = 0;
        this.values[0] = value;
        this.variables[0] = solverVariable.id;
        this.indices[0] = -1;
        solverVariable.usageCount++;
        solverVariable.addToRow(arrayRow);
        this.currentSize++;
        if (this.full) {
            return;
        }
        int newTail = this.tail + 1;
        this.tail = newTail;
        if (newTail >= this.variables.length) {
            this.full = true;
            this.tail = this.variables.length - 1;
        }
    }

    /**
     * Calls removeFromRow for each listed variable and resets the list to empty, skipping null
     * cache lookups. The arrays keep their grown capacity, and insertion restarts at slot 0
     * because tail is -1.
     */
    public final void clear() {
        int current = this.size;
        for (int counter = 0; current != -1 && counter < this.currentSize; counter++) {
            SolverVariable solverVariable = ((SolverVariable[]) this.cache.t)[this.variables[current]];
            if (solverVariable != null) {
                solverVariable.removeFromRow(this.row);
            }
            current = this.indices[current];
        }
        this.size = -1;
        this.tail = -1;
        this.full = false;
        this.currentSize = 0;
    }

    /**
     * Linear walk from the head. An absent variable reads as 0, as a zero coefficient would, which
     * is never stored because add snaps it away and put removes it.
     */
    public final float get(SolverVariable solverVariable) {
        int current = this.size;
        int counter = 0;
        while (current != -1 && counter < this.currentSize) {
            if (this.variables[current] == solverVariable.id) {
                return this.values[current];
            }
            current = this.indices[current];
            counter++;
        }
        return 0.0f;
    }

    public final int getCurrentSize() {
        return this.currentSize;
    }

    /**
     * Returns the entry at a list position in ascending id order, walking from the head on every
     * call. A position at or past currentSize gives null.
     */
    public final SolverVariable getVariable(int position) {
        int current = this.size;
        for (int counter = 0; current != -1 && counter < this.currentSize; counter++) {
            if (counter == position) {
                return ((SolverVariable[]) this.cache.t)[this.variables[current]];
            }
            current = this.indices[current];
        }
        return null;
    }

    public final float getVariableValue(int position) {
        int current = this.size;
        for (int counter = 0; current != -1 && counter < this.currentSize; counter++) {
            if (counter == position) {
                return this.values[current];
            }
            current = this.indices[current];
        }
        return 0.0f;
    }

    /**
     * Sets the coefficient outright. A value of 0 removes the entry, an existing id is overwritten
     * without touching usageCount, and any other value is inserted in id order. Unlike add, no
     * near-zero threshold applies.
     */
    public final void put(SolverVariable solverVariable, float value) {
        if (value == 0.0f) {
            remove(solverVariable, true);
            return;
        }
        int current = this.size;
        ArrayRow arrayRow = this.row;
        if (current == -1) {
            this.size = 0;
            this.values[0] = value;
            this.variables[0] = solverVariable.id;
            this.indices[0] = -1;
            solverVariable.usageCount++;
            solverVariable.addToRow(arrayRow);
            this.currentSize++;
            if (this.full) {
                return;
            }
            int newTail = this.tail + 1;
            this.tail = newTail;
            if (newTail >= this.variables.length) {
                this.full = true;
                this.tail = this.variables.length - 1;
                return;
            }
            return;
        }
        int previous = -1;
        int counter = 0;
        while (current != -1 && counter < this.currentSize) {
            int storedId = this.variables[current];
            int variableId = solverVariable.id;
            if (storedId == variableId) {
                this.values[current] = value;
                return;
            }
            if (storedId < variableId) {
                previous = current;
            }
            current = this.indices[current];
            counter++;
        }
        int lastSlot = this.tail;
        int available = this.full ? this.variables[lastSlot] != -1 ? this.variables.length : lastSlot : lastSlot + 1;
        int[] variableArray = this.variables;
        if (available >= variableArray.length && this.currentSize < variableArray.length) {
            int slot = 0;
            while (true) {
                if (slot >= variableArray.length) {
                    break;
                }
                if (variableArray[slot] == -1) {
                    available = slot;
                    break;
                }
                slot++;
            }
        }
        int[] variableArray2 = this.variables;
        if (available >= variableArray2.length) {
            available = variableArray2.length;
            int newCapacity = this.capacity * 2;
            this.capacity = newCapacity;
            this.full = false;
            this.tail = available - 1;
            this.values = Arrays.copyOf(this.values, newCapacity);
            this.variables = Arrays.copyOf(this.variables, this.capacity);
            this.indices = Arrays.copyOf(this.indices, this.capacity);
        }
        this.variables[available] = solverVariable.id;
        this.values[available] = value;
        if (previous != -1) {
            int[] nextArray = this.indices;
            nextArray[available] = nextArray[previous];
            nextArray[previous] = available;
        } else {
            this.indices[available] = this.size;
            this.size = available;
        }
        solverVariable.usageCount++;
        solverVariable.addToRow(arrayRow);
        int newSize = this.currentSize + 1;
        this.currentSize = newSize;
        if (!this.full) {
            this.tail++;
        }
        int[] variableArray3 = this.variables;
        // Also marks full when the count reaches the array length, even if tail has not reached
        // the end.
        if (newSize >= variableArray3.length) {
            this.full = true;
        }
        if (this.tail >= variableArray3.length) {
            this.full = true;
            this.tail = variableArray3.length - 1;
        }
    }

    /**
     * Unlinks the variable and returns its coefficient, or 0 when it is absent. The slot is marked
     * -1 for reuse, and when full, tail points at it so the next insertion takes it first.
     */
    public final float remove(SolverVariable solverVariable, boolean removeFromDefinition) {
        int current = this.size;
        if (current == -1) {
            return 0.0f;
        }
        int previous = -1;
        for (int counter = 0; current != -1 && counter < this.currentSize; counter++) {
            if (this.variables[current] == solverVariable.id) {
                if (current == this.size) {
                    this.size = this.indices[current];
                } else {
                    int[] nextArray = this.indices;
                    nextArray[previous] = nextArray[current];
                }
                if (removeFromDefinition) {
                    solverVariable.removeFromRow(this.row);
                }
                solverVariable.usageCount--;
                this.currentSize--;
                this.variables[current] = -1;
                if (this.full) {
                    this.tail = current;
                }
                // values is left untouched, so the removed coefficient is still readable here.
                return this.values[current];
            }
            int next = this.indices[current];
            previous = current;
            current = next;
        }
        return 0.0f;
    }

    @Override
    public final String toString() {
        // Writes " -> value : variable" per entry in id order; an empty list gives an empty
        // string.
        String string = "";
        int current = this.size;
        for (int counter = 0; current != -1 && counter < this.currentSize; counter++) {
            String entry = StringConcat.concat(string, " -> ") + this.values[current] + " : ";
            string = entry + ((SolverVariable[]) this.cache.t)[this.variables[current]];
            current = this.indices[current];
        }
        return string;
    }
}
