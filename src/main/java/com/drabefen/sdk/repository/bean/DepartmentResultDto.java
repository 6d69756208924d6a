package com.drabefen.sdk.repository.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The web API's reply with the company's department tree: result code (1 success) and the root
 * department.
 */
public class DepartmentResultDto {
    /**
     * The JSON key resCode lands in the field named code; renaming the field is harmless, but
     * changing the annotation breaks parsing.
     */
    @SerializedName("resCode")
    private int code;
    private SubDepartments result;

    public int getCode() {
        return code;
    }

    public SubDepartments getResult() {
        return result;
    }

    /**
     * A department with its sub-departments; the number of its users is filled in by the app.
     */
    public static class SubDepartments {
        private int depId;
        private String depName;
        /**
         * Null when the answer omits the list, e.g. for a leaf; recurse with a null check.
         */
        private ArrayList<SubDepartments> subDepartments;
        /**
         * Not filled from the answer; stays 0 until the app calls setCurrentDepartmentNumber.
         */
        private int currentDepartmentNumber;

        public int getDepId() {
            return depId;
        }

        public String getDepName() {
            return depName;
        }

        public void setDepName(String depName) {
            this.depName = depName;
        }

        public ArrayList<SubDepartments> getSubDepartments() {
            return subDepartments;
        }

        public int getCurrentDepartmentNumber() {
            return currentDepartmentNumber;
        }

        public void setCurrentDepartmentNumber(int currentDepartmentNumber) {
            this.currentDepartmentNumber = currentDepartmentNumber;
        }
    }
}
