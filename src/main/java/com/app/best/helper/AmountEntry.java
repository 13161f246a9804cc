/*
 * Holds one row of the amount preset table: an id read back from SQLite, the amount kept as text,
 * and a short display code, filled and read through the setters and getters.
 */
package com.app.best.helper;

public class AmountEntry {
    /**
     * Stays 0 for entries built in memory, because inserts never write it and the table assigns
     * its own id.
     */
    private int id;
    private String amount, code;

    public AmountEntry() {
    }

    public AmountEntry(int id, String amount, String code) {
        this.id = id;
        this.amount = amount;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
