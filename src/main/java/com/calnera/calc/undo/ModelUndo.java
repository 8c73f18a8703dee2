/*
 * Immutable snapshot of an expression and its cursor; only classes in the undo package can
 * construct one.
 */
package com.calnera.calc.undo;

public class ModelUndo {
    private final String calculation;
    private final int position;

    ModelUndo(String calculation, int position){
        this.calculation = calculation;
        this.position = position;
    }

    public String calculation(){
        return  calculation;
    }

    public int position(){
        return  position;
    }
}
