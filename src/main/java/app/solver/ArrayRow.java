/*
 * Holds one linear equation as variable = constantValue + sum of coefficient times variable, with
 * the terms kept in an ArrayLinkedVariables over the given cache; a row with no variable reads as
 * 0 = constant + terms. Builder methods add error pairs and inequality terms. pivot solves the row
 * for a chosen term. removeVariable and updateFromRow substitute known values or other rows'
 * definitions and flag the row and the LinearSystem when the terms run out.
 */
package app.solver;

import app.util.StringConcat;

import K1.m_2;

import java.util.ArrayList;

public class ArrayRow {
    public SolverVariable variable = null;
    public float constantValue = 0.0f;
    public final ArrayList items = new ArrayList<>();
    public boolean isSimpleDefinition = false;
    public final ArrayLinkedVariables variables;

    public ArrayRow(m_2 cache) {
        this.variables = new ArrayLinkedVariables(this, cache);
    }

    /**
     * Adds two fresh error variables of the given strength, with coefficients +1 and -1.
     */
    public final void createRowError(LinearSystem linearSystem, int strength) {
        SolverVariable errorVariable = linearSystem.createErrorVariable(strength);
        this.variables.put(errorVariable, 1.0f);
        this.variables.put(linearSystem.createErrorVariable(strength), -1.0f);
    }

    /**
     * Encodes a = b + margin + c for the three variables in order, whatever the sign of margin. A
     * negative margin flips every sign and stores its magnitude, so margin -5 gives 0 = 5 + a - b
     * - c. A zero margin leaves constantValue as it was.
     */
    public final void createRowGreaterThan(SolverVariable solverVariable, SolverVariable solverVariable2, SolverVariable solverVariable3, int margin) {
        boolean inverted = false;
        if (margin != 0) {
            if (margin < 0) {
                margin = -margin;
                inverted = true;
            }
            this.constantValue = margin;
        }
        if (inverted) {
            this.variables.put(solverVariable, 1.0f);
            this.variables.put(solverVariable2, -1.0f);
            this.variables.put(solverVariable3, -1.0f);
        } else {
            this.variables.put(solverVariable, -1.0f);
            this.variables.put(solverVariable2, 1.0f);
            this.variables.put(solverVariable3, 1.0f);
        }
    }

    /**
     * Encodes a = b + margin - c the same way; margin 4 gives 0 = 4 - a + b - c.
     */
    public final void createRowLowerThan(SolverVariable solverVariable, SolverVariable solverVariable2, SolverVariable solverVariable3, int margin) {
        boolean inverted = false;
        if (margin != 0) {
            if (margin < 0) {
                margin = -margin;
                inverted = true;
            }
            this.constantValue = margin;
        }
        if (inverted) {
            this.variables.put(solverVariable, 1.0f);
            this.variables.put(solverVariable2, -1.0f);
            this.variables.put(solverVariable3, 1.0f);
        } else {
            this.variables.put(solverVariable, -1.0f);
            this.variables.put(solverVariable2, 1.0f);
            this.variables.put(solverVariable3, -1.0f);
        }
    }

    public SolverVariable chooseSubject(boolean[] excluded) {
        return pickPivotCandidate(excluded, null);
    }

    public boolean isEmpty() {
        return this.variable == null && this.constantValue == 0.0f && this.variables.getCurrentSize() == 0;
    }

    /**
     * Picks the most negative coefficient among terms with mType 3 or 4, skipping ids flagged in
     * excluded and the given variable. Ties keep the lower id, and null means none qualifies. For
     * example, -1 (type 3), -3 (type 2) and -2 (type 4) pick the -2 term.
     */
    public final SolverVariable pickPivotCandidate(boolean[] excluded, SolverVariable solverVariable) {
        int count = this.variables.getCurrentSize();
        SolverVariable candidate = null;
        float lowest = 0.0f;
        for (int index = 0; index < count; index++) {
            float value = this.variables.getVariableValue(index);
            if (value < 0.0f) {
                SolverVariable current = this.variables.getVariable(index);
                if ((excluded == null || !excluded[current.id]) && current != solverVariable) {
                    int type = current.mType;
                    if ((type == 3 || type == 4) && value < lowest) {
                        lowest = value;
                        candidate = current;
                    }
                }
            }
        }
        return candidate;
    }

    /**
     * Any current variable moves into the terms with coefficient -1, the subject's term is
     * removed, and its negated coefficient divides the constant and every other coefficient. For
     * example, 0 = 6 - 2x + 4y pivoted on x gives factor 2 and x = 3 + 2y. The subject is expected
     * to be a term here, since its coefficient becomes the divisor.
     */
    public final void pivot(SolverVariable solverVariable) {
        SolverVariable previous = this.variable;
        if (previous != null) {
            this.variables.put(previous, -1.0f);
            this.variable.definitionId = -1;
            this.variable = null;
        }
        float factor = this.variables.remove(solverVariable, true) * -1.0f;
        this.variable = solverVariable;
        // A factor of 1 means the terms already have the right scale.
        if (factor == 1.0f) {
            return;
        }
        this.constantValue /= factor;
        ArrayLinkedVariables linkedVariables = this.variables;
        int current = linkedVariables.size;
        for (int counter = 0; current != -1 && counter < linkedVariables.currentSize; current = linkedVariables.indices[current], counter++) {
            linkedVariables.values[current] /= factor;
        }
    }

    /**
     * Folds a variable that has a final value into the constant: coefficient 2, computedValue 10
     * and constant 3 give constant 23. Null or non-final variables are left alone.
     */
    public final void removeVariable(LinearSystem linearSystem, SolverVariable solverVariable, boolean removeFromDefinition) {
        if (solverVariable == null || !solverVariable.isFinalValue) {
            return;
        }
        float value = this.variables.get(solverVariable);
        this.constantValue = (solverVariable.computedValue * value) + this.constantValue;
        this.variables.remove(solverVariable, removeFromDefinition);
        if (removeFromDefinition) {
            solverVariable.removeFromRow(this);
        }
        if (this.variables.getCurrentSize() == 0) {
            this.isSimpleDefinition = true;
            linearSystem.hasSimpleDefinition = true;
        }
    }

    /**
     * Replaces arrayRow's variable here by its definition. That variable's coefficient m is
     * removed, each of arrayRow's terms is added scaled by m, and m times its constant joins this
     * constant. For example, 3x with x = 2 + y gives +3y and +6; terms cancelling below 0.001 drop
     * out through add.
     */
    public void updateFromRow(LinearSystem linearSystem, ArrayRow arrayRow, boolean removeFromDefinition) {
        ArrayLinkedVariables linkedVariables = this.variables;
        float multiplier = linkedVariables.get(arrayRow.variable);
        linkedVariables.remove(arrayRow.variable, removeFromDefinition);
        ArrayLinkedVariables otherVariables = arrayRow.variables;
        int count = otherVariables.getCurrentSize();
        for (int index = 0; index < count; index++) {
            SolverVariable otherVariable = otherVariables.getVariable(index);
            linkedVariables.add(otherVariable, otherVariables.get(otherVariable) * multiplier, removeFromDefinition);
        }
        this.constantValue = (arrayRow.constantValue * multiplier) + this.constantValue;
        if (removeFromDefinition) {
            arrayRow.variable.removeFromRow(this);
        }
        // Unlike removeVariable, only a row that has a variable is flagged here.
        if (this.variable != null && this.variables.getCurrentSize() == 0) {
            this.isSimpleDefinition = true;
            linearSystem.hasSimpleDefinition = true;
        }
    }

    @Override
    public String toString() {
        // Renders rows like "x = 3.0 + 2.0 y - z". A leading minus gets no space before it, a
        // coefficient of 1 is omitted, and a row with no constant and no terms ends in "0.0".
        String text = StringConcat.concat(this.variable == null ? "0" : "" + this.variable, " = ");
        boolean hasTerms = true;
        if (this.constantValue != 0.0f) {
            text = text + this.constantValue;
        } else {
            hasTerms = false;
        }
        int currentSize = this.variables.getCurrentSize();
        for (int index = 0; index < currentSize; index++) {
            SolverVariable current = this.variables.getVariable(index);
            if (current != null) {
                float value = this.variables.getVariableValue(index);
                if (value != 0.0f) {
                    String name = current.toString();
                    if (hasTerms) {
                        if (value > 0.0f) {
                            text = StringConcat.concat(text, " + ");
                        } else {
                            text = StringConcat.concat(text, " - ");
                            value *= -1.0f;
                        }
                    } else if (value < 0.0f) {
                        text = StringConcat.concat(text, "- ");
                        value *= -1.0f;
                    }
                    if (value == 1.0f) {
                        text = StringConcat.concat(text, name);
                    } else {
                        text = text + value + " " + name;
                    }
                    hasTerms = true;
                }
            }
        }
        return !hasTerms ? StringConcat.concat(text, "0.0") : text;
    }
}
