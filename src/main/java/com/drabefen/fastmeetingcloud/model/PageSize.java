/*
 * Tracks a current page and a page total that move together.
 */
package com.drabefen.fastmeetingcloud.model;

public class PageSize {
    public PageSize(int curent, int total) {
        this.curent = curent;
        this.total = total;
    }

    private int curent;
    private int total;
    /**
     * Adds a page and moves to it by raising both counts by one, so current 2 of 5 becomes 3 of 6.
     * deleteOnePage does the reverse and enforces no lower bound.
     */
    public void addOnePage(){
        curent++;
        total++;
    }
    public void deleteOnePage(){
        curent--;
        total--;
    }
    public PageSize(){

    }
    public int getCurent() {
        return curent;
    }

    public int getTotal() {
        return total;
    }

    public void setCurent(int curent) {
        this.curent = curent;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
