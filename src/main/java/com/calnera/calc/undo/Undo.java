/*
 * Undo history of expression states: the newest saved state sits in item and older ones go on a
 * list capped at 2000, oldest dropped first.
 */
package com.calnera.calc.undo;

import com.calnera.calc.Utils;

import java.util.ArrayList;
import java.util.List;

public class Undo {
    private ModelUndo item;
    private final List<ModelUndo> list = new ArrayList<>();

    /**
     * Pops the newest listed state and makes it current, so the value held in item when called is
     * never returned; null when empty.
     */
    public ModelUndo getUndo(){
        int size = list.size();
        if(size > 0) {
            item = list.get(size - 1);
            list.remove(size - 1);
            return item;
        } else {
            return null;
        }
    }

    /**
     * Input containing those markers, empty text or a cursor at or below 0 is not saved.
     */
    public void addUndo(String s, int cursor){
        if (s.contains("Solove")) return;
        if (s.contains("→")) return;
        if (s.contains("?")) return;
        if (Utils.isEmty(s)) return;
        if(cursor <= 0) return;
        if(item == null){
            item = new ModelUndo(s, cursor);
        } else {
            list.add(item);
            item = new ModelUndo(s, cursor);
        }
        if(list.size() > 2000){
            list.remove(0);
        }
    }
}
