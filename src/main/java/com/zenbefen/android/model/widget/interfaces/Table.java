/*
 * Keeps the table widget's columns, rows and options, and builds the text writes for a selection
 * or a move. Both builders wrap the text in a WriteValueAction with the table as its widget, so
 * the write carries the table's id and pin.
 */
package com.zenbefen.android.model.widget.interfaces;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;

import java.util.ArrayList;

/**
 * Rows of named values; rows may be selected with a tap and reordered by dragging. Its writes are
 * "select id", "deselect id" and "order from to".
 */
public class Table extends Widget {

    private String[] columns = new String[0];
    private ArrayList<Row> rows = new ArrayList<>();
    private boolean clickableRows = true;
    private boolean reorderingAllowed;
    /**
     * Starts at -1, the value meaning no row.
     */
    private int currentRowIndex = -1;

    public String[] getColumns() {
        return columns;
    }

    public ArrayList<Row> getRows() {
        return rows;
    }

    public boolean isClickableRows() {
        return clickableRows;
    }

    public boolean isReorderingAllowed() {
        return reorderingAllowed;
    }

    /**
     * The id of the row to show, -1 for none.
     */
    public int getCurrentRowIndex() {
        return currentRowIndex;
    }

    public static ServerAction createSelectionWrite(Table table, int projectId, Row row) {
        // Reads the row's flag as it is now, so call setSelected first; a selected row of id 7
        // gives "select 7", else "deselect 7".
        return new WriteValueAction(projectId, table, (row.isSelected() ? "select " : "deselect ") + row.getId());
    }

    public static ServerAction createPositionChangeWrite(Table table, int projectId, int from, int to) {
        // The numbers go out as given: a move from 2 to 5 gives "order 2 5".
        return new WriteValueAction(projectId, table, "order " + from + " " + to);
    }

    /**
     * A row, equal to another of the same id.
     */
    public static class Row {

        private int id;
        private String name;
        private String value;
        private boolean selected;

        public Row(int id, String name, String value) {
            this.id = id;
            this.name = name;
            this.value = value;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public boolean equals(Object other) {
            // Only the id counts, so a row with a new name, value or selection still equals its
            // old self, and rows.indexOf or remove find it by id.
            return other instanceof Row && ((Row) other).id == id;
        }

        @Override
        public int hashCode() {
            // Uses the id, matching equals, so equal rows hash alike.
            return id;
        }
    }
}
